package com.qualaro.utils;

import app.settings.CartItem;

import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONObject;

/** The "added to wishlist" event of a product, under the names its callers use. */
public class CartAnalytics {

    /**
     * Sent as "Wishlist Item", separate from the "Wishlist Added" event of WishlistAnalytics.
     */
    public static void trackWishlistItem(CartItem item) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Product Id", item.productID);
            properties.put("Name", item.name);
        } catch (Exception e) {
            // string values are always accepted
        }
        // The application context is passed because the callers supply none.
        AnalyticsUtils.trackEvent("Wishlist Item", properties, MyApplicationKt.app);
    }

    /**
     * Every alias below sends the same single event.
     */
    public static void logWishlistAdd(CartItem item) {
        trackWishlistItem(item);
    }

    public static void logAddedToWishlist(CartItem item) {
        trackWishlistItem(item);
    }

    public static void logWishlistItem(CartItem item) {
        trackWishlistItem(item);
    }
}
