/*
 * Keeps three SQLite tables: cart, wishlist and address. Cart lines are keyed by the variant id
 * (CartItem.optionString) together with the text of the custom attributes. Adding the same pair
 * again raises that line's quantity instead of adding a row, while different attributes make
 * separate lines of the same variant. cartLines reads back the lines of one attribute text in the
 * order they were added. The wishlist holds one row per product. The address table is only deleted
 * from here. Any change of the schema version drops all three tables and their rows.
 */
package com.qualaro.robin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.settings.AppConfig;
import app.settings.CartItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local SQLite store of the cart (one line per variant and custom attributes, e.g. the live
 * video campaign_id), the wishlist and the saved addresses.
 */
public class WishlistStore extends SQLiteOpenHelper {
    /**
     * One database file holds all three tables.
     */
    private static final String DB_NAME = "qualaro_store.db";

    public WishlistStore(Context context) {
        // The schema version comes from AppConfig.SQLITE_VERSION, or 1 when it is null; raising it
        // triggers onUpgrade.
        super(context, DB_NAME, null, AppConfig.SQLITE_VERSION != null ? AppConfig.SQLITE_VERSION : 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // line_id grows with each insert and gives cartLines its order. custom_attributes holds
        // the text from attrString, "" when there are none.
        db.execSQL("CREATE TABLE cart (line_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, variant_id TEXT,"
                + " name TEXT, option_title TEXT, sku TEXT, barcode TEXT, image_url TEXT, vendor TEXT, quantity INTEGER,"
                + " available_quantity INTEGER, selling_price REAL, retail_price REAL, custom_attributes TEXT)");
        // product_id is the key, so the wishlist keeps a single row per product.
        db.execSQL("CREATE TABLE wishlist (product_id TEXT PRIMARY KEY, variant_id TEXT, name TEXT, image_url TEXT,"
                + " vendor TEXT, selling_price REAL, retail_price REAL)");
        db.execSQL("CREATE TABLE address (address_id TEXT PRIMARY KEY, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table without migrating, so an upgrade empties cart, wishlist and addresses
        // before onCreate rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS cart");
        db.execSQL("DROP TABLE IF EXISTS wishlist");
        db.execSQL("DROP TABLE IF EXISTS address");
        onCreate(db);
    }

    /** The custom attributes as stored with a cart line ("" for none). */
    public static String attrString(JSONObject attributes) {
        // Lines match on this exact text, so null attributes and "" give the same line.
        return attributes == null ? "" : attributes.toString();
    }

    /** The quantity of a variant in the cart, over all its lines. */
    public int cartQuantity(String variantId) {
        // Adds the quantities of every line of the variant, whatever their attributes; e.g. lines
        // of 2 and 3 give 5.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT SUM(quantity) FROM cart WHERE variant_id = ?", new String[]{variantId})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The quantity of the item's line (same variant and custom attributes). */
    public int lineQuantity(CartItem item) {
        // Matches one line by variant id and attribute text; with no such line the cursor is empty
        // and 0 is returned.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT quantity FROM cart WHERE variant_id = ? AND custom_attributes = ?",
                new String[]{item.optionString, attrString(item.customAttributes)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Adds the item's quantity to its line, or adds the line. */
    public void addCartLine(CartItem item) {
        // The current quantity decides between raising a line and inserting one.
        int quantity = lineQuantity(item);
        SQLiteDatabase db = getWritableDatabase();
        if (quantity > 0) {
            // Adds to the stored quantity, e.g. 2 stored and 3 added gives 5; the line's other
            // columns keep their first values.
            db.execSQL("UPDATE cart SET quantity = ? WHERE variant_id = ? AND custom_attributes = ?",
                    new Object[]{quantity + item.quantity, item.optionString, attrString(item.customAttributes)});
            return;
        }
        // No line yet, so a new row is written with all the item's fields.
        ContentValues values = new ContentValues();
        values.put("product_id", item.productID);
        values.put("variant_id", item.optionString);
        values.put("name", item.name);
        values.put("option_title", item.optionTitle);
        values.put("sku", item.sku);
        values.put("barcode", item.barcode);
        values.put("image_url", item.imageUrl);
        values.put("vendor", item.vendor);
        values.put("quantity", item.quantity);
        values.put("available_quantity", item.availableQuantity);
        values.put("selling_price", item.sellingPrice);
        values.put("retail_price", item.retailPrice);
        // Stored as text so that later lookups can compare it with attrString.
        values.put("custom_attributes", attrString(item.customAttributes));
        db.insert("cart", null, values);
    }

    public void removeCartLine(CartItem item) {
        // Deletes every row for the variant and attribute text, whatever its quantity.
        getWritableDatabase().delete("cart", "variant_id = ? AND custom_attributes = ?",
                new String[]{item.optionString, attrString(item.customAttributes)});
    }

    /** The cart lines stored with these custom attributes. */
    public List<CartItem> cartLines(String attributes) {
        List<CartItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT product_id, variant_id, name, option_title, sku, barcode, image_url, vendor, quantity,"
                        + " available_quantity, selling_price, retail_price, custom_attributes FROM cart"
                        + " WHERE custom_attributes = ? ORDER BY line_id", new String[]{attributes})) {
            while (c.moveToNext()) {
                CartItem item = new CartItem();
                item.productID = c.getString(0);
                item.optionString = c.getString(1);
                item.name = c.getString(2);
                item.optionTitle = c.getString(3);
                item.sku = c.getString(4);
                item.barcode = c.getString(5);
                item.imageUrl = c.getString(6);
                item.vendor = c.getString(7);
                item.quantity = c.getInt(8);
                item.availableQuantity = c.getInt(9);
                item.sellingPrice = c.getFloat(10);
                item.retailPrice = c.getFloat(11);
                try {
                    // Empty text stands for no attributes and gives null.
                    item.customAttributes = c.getString(12).isEmpty() ? null : new JSONObject(c.getString(12));
                } catch (JSONException e) {
                    // Text that does not parse as JSON also gives null attributes, so the line is
                    // still returned.
                    item.customAttributes = null;
                }
                items.add(item);
            }
        }
        return items;
    }

    public boolean inWishlist(String productId) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT 1 FROM wishlist WHERE product_id = ?", new String[]{productId})) {
            // True when at least one row matches.
            return c.moveToFirst();
        }
    }

    public void addWishlistItem(CartItem item) {
        ContentValues values = new ContentValues();
        values.put("product_id", item.productID);
        values.put("variant_id", item.optionString);
        values.put("name", item.name);
        values.put("image_url", item.imageUrl);
        values.put("vendor", item.vendor);
        values.put("selling_price", item.sellingPrice);
        values.put("retail_price", item.retailPrice);
        // CONFLICT_REPLACE overwrites a product already in the wishlist with these values instead
        // of failing.
        getWritableDatabase().insertWithOnConflict("wishlist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeWishlistItem(String productId) {
        getWritableDatabase().delete("wishlist", "product_id = ?", new String[]{productId});
    }

    public void clearWishlist() {
        // A null where clause deletes every row of the table.
        getWritableDatabase().delete("wishlist", null, null);
    }

    public void deleteAddress(String addressId) {
        getWritableDatabase().delete("address", "address_id = ?", new String[]{addressId});
    }

    public void clearAddresses() {
        getWritableDatabase().delete("address", null, null);
    }
}
