/*
 * Holds the fixed key strings for the live video sale screen: alert titles and messages, labels,
 * button captions and toasts. Each field is public and final, so callers can read it directly or
 * through its getter on INSTANCE, and both give the same reference. The static initializer assigns
 * every field once when the class is first used. Three of the fields are aliases that share
 * another field's value rather than holding a key of their own.
 */
package com.qualaro.robin.kotlin.strings;

public final class LiveVideoStrings {
    public static final String saleEndedAlertTitle;
    public static final String saleEndedAlertMessage;
    public static final String noLiveAlertTitle;
    public static final String noLiveAlertMessage;
    public static final String emptyCartMessage;
    public static final String swipeLeftToastMessage;
    public static final String price;
    public static final String priceRange;
    public static final String productListTitle;
    public static final String cartTitle;
    public static final String currentlyShowing;
    public static final String buyNowButton;
    public static final String viewCartButton;
    public static final String addToCartButton;
    public static final String outOfStockButton;
    public static final String addedToCartToast;
    public static final String paymentButton;
    public static final String watchLiveSaleButton;
    public static final String closeButton;
    public static final String checkoutOnLiveEndButton;
    /**
     * liveEndedTitle and liveEndedMessage have no getter and no key of their own; the static
     * initializer copies the sale-ended alert values into them, so they equal saleEndedAlertTitle
     * and saleEndedAlertMessage.
     */
    public static final String liveEndedTitle;
    public static final String liveEndedMessage;
    /**
     * Upper-case alias of addedToCartToast that callers reach only as a field; it holds the same
     * string object.
     */
    public static final String ADDED_TO_CART_TOAST;
    public static final LiveVideoStrings INSTANCE;

    /**
     * Private constructor: INSTANCE is the only object, and it carries no state of its own because
     * every getter reads a static field.
     */
    private LiveVideoStrings() {
    }

    public final String getSaleEndedAlertTitle() {
        return saleEndedAlertTitle;
    }

    public final String getNoLiveAlertMessage() {
        return noLiveAlertMessage;
    }

    public final String getSaleEndedAlertMessage() {
        return saleEndedAlertMessage;
    }

    public final String getNoLiveAlertTitle() {
        return noLiveAlertTitle;
    }

    public final String getAddedToCartToast() {
        return addedToCartToast;
    }

    public final String getAddToCartButton() {
        return addToCartButton;
    }

    public final String getBuyNowButton() {
        return buyNowButton;
    }

    public final String getCheckoutOnLiveEndButton() {
        return checkoutOnLiveEndButton;
    }

    public final String getCloseButton() {
        return closeButton;
    }

    public final String getOutOfStockButton() {
        return outOfStockButton;
    }

    public final String getPaymentButton() {
        return paymentButton;
    }

    public final String getViewCartButton() {
        return viewCartButton;
    }

    public final String getWatchLiveSaleButton() {
        return watchLiveSaleButton;
    }

    public final String getCurrentlyShowing() {
        return currentlyShowing;
    }

    public final String getPrice() {
        return price;
    }

    public final String getPriceRange() {
        return priceRange;
    }

    public final String getCartTitle() {
        return cartTitle;
    }

    public final String getProductListTitle() {
        return productListTitle;
    }

    public final String getEmptyCartMessage() {
        return emptyCartMessage;
    }

    public final String getSwipeLeftToastMessage() {
        return swipeLeftToastMessage;
    }

    static {
        saleEndedAlertTitle = "livevideo_page_alert_title_sale_ended";
        saleEndedAlertMessage = "livevideo_page_alert_msg_sale_ended";
        noLiveAlertTitle = "livevideo_page_alert_title_no_live";
        noLiveAlertMessage = "livevideo_page_alert_msg_no_live";
        emptyCartMessage = "livevideo_page_label_empty_cart_message";
        swipeLeftToastMessage = "livevideo_page_toast_msg_swipe_left";
        price = "livevideo_page_label_price";
        priceRange = "livevideo_page_label_price_range";
        productListTitle = "livevideo_page_label_product_list_title";
        cartTitle = "livevideo_page_label_cart_title";
        currentlyShowing = "livevideo_page_label_currently_showing";
        buyNowButton = "livevideo_page_button_buy_now";
        viewCartButton = "livevideo_page_button_view_cart";
        addToCartButton = "livevideo_page_button_add_to_cart";
        // This outOfStockButton is a live video key; ProductPageStrings holds its own two
        // out-of-stock keys with different values.
        outOfStockButton = "livevideo_page_button_out_of_stock";
        addedToCartToast = "livevideo_page_toast_added_to_cart";
        // The live screen's ended alert and the added-to-cart toast read these under other names.
        liveEndedTitle = saleEndedAlertTitle;
        liveEndedMessage = saleEndedAlertMessage;
        ADDED_TO_CART_TOAST = addedToCartToast;
        paymentButton = "livevideo_page_button_payment";
        watchLiveSaleButton = "livevideo_page_button_watch_livesale";
        closeButton = "livevideo_page_button_close";
        checkoutOnLiveEndButton = "livevideo_page_button_checkout_on_live_end";
        // INSTANCE is built last, after every field has been set.
        INSTANCE = new LiveVideoStrings();
    }
}
