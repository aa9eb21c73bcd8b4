package com.qualaro.robin.storage;

import android.content.Context;

import app.settings.AppState;
import app.settings.CartItem;

/** Cart and wishlist operations on the local store, under the names their callers use. */
public class WishlistUtils {

    /** The quantity of the item's variant already in the cart. */
    public static int getCartQuantity(CartItem item, WishlistStore store) {
        // Counts the variant over all its cart lines, whatever their custom attributes.
        return store.cartQuantity(item.optionString);
    }

    /**
     * Adds the item to the cart when the stock allows its quantity on top of what the cart
     * holds; true when it was added.
     */
    public static boolean addToCart(CartItem item, WishlistStore cart, Context context) {
        // Only this line (same variant and attributes) is checked against the stock, not the
        // variant's other lines. For example, with stock 5 and 3 in the line, adding 3 makes 6 and
        // is refused.
        if (cart.lineQuantity(item) + item.quantity > item.availableQuantity) {
            return false;
        }
        cart.addCartLine(item);
        return true;
    }

    /**
     * Whether the item's line is already in the app's cart: its buy button then turns into
     * "view in cart".
     */
    public static boolean isAvailableForPurchase(CartItem item) {
        // Reads the app's current cart, not a store passed in.
        return AppState.getInstance().currentCart().lineQuantity(item) > 0;
    }

    public static boolean isInWishlist(String productId, WishlistStore store) {
        return store.inWishlist(productId);
    }

    /**
     * Same as isInWishlist.
     */
    public static boolean isProductInWishlist(String productId, WishlistStore store) {
        return isInWishlist(productId, store);
    }

    public static void addToWishlist(CartItem item, WishlistStore store) {
        store.addWishlistItem(item);
    }

    /**
     * Adds to the wishlist, not the cart.
     */
    public static void addItem(CartItem item, WishlistStore store) {
        addToWishlist(item, store);
    }

    public static void removeFromWishlist(String productId, WishlistStore store) {
        store.removeWishlistItem(productId);
    }

    /**
     * Removes from the wishlist only.
     */
    public static void removeItem(String productId, WishlistStore store) {
        removeFromWishlist(productId, store);
    }

    /** Empties the wishlist. */
    public static void clear(WishlistStore store) {
        store.clearWishlist();
    }

    public static void deleteAddress(String addressId, WishlistStore store) {
        store.deleteAddress(addressId);
    }
}
