package com.qualaro.robin.database;

import app.settings.AppState;
import app.settings.CartItem;

import com.qualaro.robin.storage.WishlistStore;

import java.util.List;

import org.json.JSONObject;

/**
 * The cart lines of one set of custom attributes (e.g. one live video's campaign_id), kept in the
 * app's cart store.
 */
public class QualaroTableHelper {

    /** Adds the item to the app's cart (one more of its line if it is there). */
    public static void addCartItem(CartItem item) {
        AppState.getInstance().currentCart().addCartLine(item);
    }

    public static void removeLiveVideoCartProduct(CartItem item) {
        AppState.getInstance().currentCart().removeCartLine(item);
    }

    /** The attributes as stored with a cart line. */
    public static String toAttrString(JSONObject attributes) {
        return WishlistStore.attrString(attributes);
    }

    /**
     * Gives the same string as toAttrString.
     */
    public static String getCustomAttrString(JSONObject attributes) {
        return toAttrString(attributes);
    }

    public static List<CartItem> getLiveVideoCartItems(WishlistStore store, String attributes) {
        return store.cartLines(attributes);
    }

    /**
     * Gives the same lines as getLiveVideoCartItems.
     */
    public static List<CartItem> getLiveVideoCartProducts(WishlistStore store, String attributes) {
        return getLiveVideoCartItems(store, attributes);
    }

    /** The number of items (quantities added up) in the lines with these attributes. */
    public static int getCartItemCount(WishlistStore store, String attributes) {
        // Lines with no match give 0; e.g. lines of quantity 2 and 3 give 5, not 2.
        int count = 0;
        for (CartItem item : store.cartLines(attributes)) {
            count += item.quantity;
        }
        return count;
    }
}
