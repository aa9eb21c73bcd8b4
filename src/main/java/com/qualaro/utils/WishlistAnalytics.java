/*
 * Sends wishlist "added" and "removed" events through AnalyticsUtils.trackEvent, each carrying the
 * item's product id and name. init must run first: until it stores the configured tool, trackEvent
 * has none and writes nothing. The track* methods forward to the two log* methods, so each event
 * name and its payload are set in one place.
 */
package com.qualaro.utils;

import android.content.Context;

import app.settings.CartItem;

import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONObject;

/** Wishlist events (added, removed), under the names their callers use. */
public class WishlistAnalytics {

    /** Starts analytics with the settings the app config stored. */
    public static void init() {
        AnalyticsUtils.initAnalytics(MyApplicationKt.app, MyApplicationKt.app.getAnalyticsSettings());
    }

    public static void logAddedToWishlist(CartItem item, Context context) {
        AnalyticsUtils.trackEvent("Wishlist Added", properties(item), context);
    }

    public static void trackAdded(CartItem item, Context context) {
        logAddedToWishlist(item, context);
    }

    public static void trackAddedToWishlist(CartItem item, Context context) {
        logAddedToWishlist(item, context);
    }

    public static void logRemovedFromWishlist(CartItem item, Context context) {
        AnalyticsUtils.trackEvent("Wishlist Removed", properties(item), context);
    }

    public static void trackRemoved(CartItem item, Context context) {
        logRemovedFromWishlist(item, context);
    }

    public static void trackRemovedFromWishlist(CartItem item, Context context) {
        logRemovedFromWishlist(item, context);
    }

    /**
     * Builds the payload shared by both events. A null product id or name leaves that key out,
     * because JSONObject.put with a null value removes the mapping.
     */
    private static JSONObject properties(CartItem item) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Product Id", item.productID);
            properties.put("Name", item.name);
        } catch (Exception e) {
            // string values are always accepted
        }
        return properties;
    }
}
