/*
 * Turns the products array of a JSON answer into CartItems, each product carrying its variants as
 * child CartItems. parseProducts sets the product-level fields, then calls fill with the product's
 * key names (variant_id, variant_title, available_quantity) and again for each variant with id,
 * title and inventory_quantity, so both levels share the sku, barcode, price and quantity rules.
 * imageOf gives each variant the image whose id matches its image_id.
 */
package com.qualaro.robin.callback;

import app.settings.CartItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a live video answer (data.products, shaped as livevideo/ProductsItem) as
 * CartItems: one per product, its variants as CartItems too. A product without variants carries
 * its own variant id, prices, sku and stock. The campaign id, when given, goes into each item's
 * custom attributes.
 */
public class ProductParser {

    public static List<CartItem> parseProducts(JSONObject data, String campaignId) throws JSONException {
        List<CartItem> products = new ArrayList<>();
        JSONArray items = data.optJSONArray("products");
        // A missing or non-array products key gives an empty list rather than an error.
        if (items == null) return products;
        for (int i = 0; i < items.length(); i++) {
            // getJSONObject throws JSONException when an entry is not an object, so one bad
            // product ends the whole parse.
            JSONObject item = items.getJSONObject(i);
            CartItem product = new CartItem();
            product.name = item.optString("title");
            product.productID = item.optString("id");
            product.vendor = item.optString("vendor");
            JSONObject image = item.optJSONObject("image");
            product.imageUrl = image == null ? "" : image.optString("src");
            fill(product, item, "variant_id", "variant_title", "available_quantity");
            product.customAttributes = new JSONObject();
            if (campaignId != null && !campaignId.isEmpty()) product.customAttributes.put("campaign_id", campaignId);
            JSONArray variants = item.optJSONArray("variants");
            for (int v = 0; variants != null && v < variants.length(); v++) {
                JSONObject variantItem = variants.getJSONObject(v);
                CartItem variant = new CartItem();
                variant.name = product.name;
                variant.productID = product.productID;
                variant.vendor = product.vendor;
                variant.imageUrl = imageOf(item, variantItem.optString("image_id"), product.imageUrl);
                // All variants share the product's attributes object, so a later put on one of
                // them shows in the product and its other variants too.
                variant.customAttributes = product.customAttributes;
                fill(variant, variantItem, "id", "title", "inventory_quantity");
                product.variants.add(variant);
            }
            products.add(product);
        }
        return products;
    }

    private static void fill(CartItem cartItem, JSONObject item, String idKey, String titleKey, String stockKey) {
        cartItem.optionString = item.optString(idKey);
        cartItem.optionTitle = item.optString(titleKey);
        cartItem.sku = item.optString("sku");
        cartItem.barcode = item.optString("barcode");
        cartItem.availableQuantity = item.optInt(stockKey);
        // Every item starts at quantity 1, whatever the JSON holds.
        cartItem.quantity = 1;
        // A missing or non-numeric price becomes 0; a numeric string is parsed, e.g. "price":
        // "9.5" gives 9.5f.
        cartItem.sellingPrice = (float) item.optDouble("price", 0);
        cartItem.retailPrice = (float) item.optDouble("compare_at_price", 0);
    }

    /** The src of the product image with this id, or the fallback. */
    private static String imageOf(JSONObject item, String imageId, String fallback) {
        JSONArray images = item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            // Ids are compared as text, so a numeric id 42 in images matches an image_id of "42".
            if (image != null && image.optString("id").equals(imageId)) return image.optString("src");
        }
        return fallback;
    }
}
