/*
 * Holds the fixed key strings for the order summary page: price breakup rows, address labels,
 * coupon and checkout messages, and buttons. The fields are private, so callers reach them only
 * through getters on INSTANCE, and each getter returns a static value that the static initializer
 * sets once when the class is first used. The keys do not share a single prefix, so a key cannot
 * be rebuilt from the field name plus a common prefix; the static initializer groups show the
 * variants.
 */
package com.qualaro.robin.kotlin.strings;

public final class OrderSummaryStrings {
    /**
     * The price breakup row keys include two for tax, one inclusive and one exclusive; nothing in
     * this class selects between them, so that choice rests with the caller.
     */
    private static final String priceBreakupShippingCharges;
    private static final String priceBreakupFinalPrice;
    private static final String priceBreakupCouponDiscount;
    private static final String priceBreakupTaxInclusive;
    private static final String priceBreakupTaxExclusive;
    private static final String chooseValidZipcodeAlert;
    private static final String makePaymentButton;
    private static final String invalidShippingAddressMessage;
    /**
     * Shipping, pickup and delivery address labels are three separate keys, each with its own
     * getter.
     */
    private static final String shippingAddressLabel;
    private static final String pickupAddressLabel;
    private static final String deliveryAddressLabel;
    private static final String changeAddressButton;
    /**
     * The coupon keys cover applying, applied, removing, removed and a remove error, plus an
     * automatic coupon success message; each is a distinct value.
     */
    private static final String autoCouponSuccessMessage;
    private static final String initiateCheckoutDetailsMessage;
    private static final String initiateCheckoutErrorMessage;
    private static final String removeButton;
    private static final String applyButton;
    private static final String applyCouponCodeMessage;
    private static final String couponRemovedMessage;
    private static final String couponCodeRemoveErrorMessage;
    private static final String couponAppliedMessage;
    private static final String itemInCartLabel;
    private static final String shippingMethodLabel;
    private static final String couponCodeHintMessage;
    private static final String pageTitle;
    private static final String removingCouponCodeMessage;
    private static final String invalidDiscountMessage;
    private static final String alertTitleMessage;
    private static final String completePaymentText;
    private static final String priceBreakupTitle;
    private static final String priceBreakupCartPrice;
    private static final String priceBreakupAutoDiscount;
    public static final OrderSummaryStrings INSTANCE;

    /**
     * Private constructor: INSTANCE, created at the end of the static initializer, is the only
     * object, and because every getter reads a static field the object carries no state of its
     * own.
     */
    private OrderSummaryStrings() {
    }

    public final String getPriceBreakupShippingCharges() {
        return priceBreakupShippingCharges;
    }

    public final String getPriceBreakupTaxExclusive() {
        return priceBreakupTaxExclusive;
    }

    public final String getPriceBreakupTaxInclusive() {
        return priceBreakupTaxInclusive;
    }

    public final String getPriceBreakupTitle() {
        return priceBreakupTitle;
    }

    public final String getPageTitle() {
        return pageTitle;
    }

    public final String getChooseValidZipcodeAlert() {
        return chooseValidZipcodeAlert;
    }

    public final String getItemInCartLabel() {
        return itemInCartLabel;
    }

    public final String getShippingMethodLabel() {
        return shippingMethodLabel;
    }

    public final String getApplyCouponCodeMessage() {
        return applyCouponCodeMessage;
    }

    public final String getCouponRemovedMessage() {
        return couponRemovedMessage;
    }

    public final String getCouponCodeRemoveErrorMessage() {
        return couponCodeRemoveErrorMessage;
    }

    public final String getInitiateCheckoutErrorMessage() {
        return initiateCheckoutErrorMessage;
    }

    public final String getInitiateCheckoutDetailsMessage() {
        return initiateCheckoutDetailsMessage;
    }

    public final String getInvalidDiscountMessage() {
        return invalidDiscountMessage;
    }

    public final String getInvalidShippingAddressMessage() {
        return invalidShippingAddressMessage;
    }

    public final String getRemovingCouponCodeMessage() {
        return removingCouponCodeMessage;
    }

    public final String getAlertTitleMessage() {
        return alertTitleMessage;
    }

    public final String getAutoCouponSuccessMessage() {
        return autoCouponSuccessMessage;
    }

    public final String getApplyButton() {
        return applyButton;
    }

    public final String getChangeAddressButton() {
        return changeAddressButton;
    }

    public final String getMakePaymentButton() {
        return makePaymentButton;
    }

    public final String getRemoveButton() {
        return removeButton;
    }

    public final String getCompletePaymentText() {
        return completePaymentText;
    }

    public final String getDeliveryAddressLabel() {
        return deliveryAddressLabel;
    }

    public final String getPickupAddressLabel() {
        return pickupAddressLabel;
    }

    public final String getShippingAddressLabel() {
        return shippingAddressLabel;
    }

    public final String getCouponAppliedMessage() {
        return couponAppliedMessage;
    }

    public final String getCouponCodeHintMessage() {
        return couponCodeHintMessage;
    }

    public final String getPriceBreakupAutoDiscount() {
        return priceBreakupAutoDiscount;
    }

    public final String getPriceBreakupCartPrice() {
        return priceBreakupCartPrice;
    }

    public final String getPriceBreakupCouponDiscount() {
        return priceBreakupCouponDiscount;
    }

    public final String getPriceBreakupFinalPrice() {
        return priceBreakupFinalPrice;
    }

    static {
        // These five price breakup keys use order_summary_page_, with an underscore between order
        // and summary. The auto coupon key, the complete payment key and the remaining price
        // breakup keys below use the same prefix.
        priceBreakupShippingCharges = "order_summary_page_price_breakup_shipping_charges";
        priceBreakupFinalPrice = "order_summary_page_price_breakup_final_price";
        priceBreakupCouponDiscount = "order_summary_page_price_breakup_coupon_discount";
        priceBreakupTaxInclusive = "order_summary_page_price_breakup_tax_inclusive";
        priceBreakupTaxExclusive = "order_summary_page_price_breakup_tax_exclusive";
        // Most of the remaining keys instead begin with ordersummary_page_, written as one word.
        chooseValidZipcodeAlert = "ordersummary_page_alert_choose_valid_zipcode";
        makePaymentButton = "ordersummary_page_button_make_payment";
        invalidShippingAddressMessage = "ordersummary_page_alert_msg_invalid_shipping_address";
        shippingAddressLabel = "ordersummary_page_label_shipping_address";
        pickupAddressLabel = "ordersummary_page_label_pickup_address";
        deliveryAddressLabel = "ordersummary_page_label_delivery_address";
        changeAddressButton = "ordersummary_page_button_change_address";
        autoCouponSuccessMessage = "order_summary_page_auto_coupon_success_message";
        // This value is spelled deatils; because the key is the exact string, look it up as
        // written rather than by the field name.
        initiateCheckoutDetailsMessage = "ordersummary_page_alert_msg_initiate_checkout_deatils";
        // This is the only key here that starts with generic_alert_msg_ instead of an order
        // summary prefix.
        initiateCheckoutErrorMessage = "generic_alert_msg_error_while_initiating_checkout";
        removeButton = "ordersummary_page_button_remove";
        applyButton = "ordersummary_page_button_apply";
        applyCouponCodeMessage = "ordersummary_page_alert_msg_apply_coupon_code";
        couponRemovedMessage = "ordersummary_page_alert_msg_coupon_removed";
        // The remove error, applied and hint keys use ordersummary_page_msg_ without alert_, while
        // the apply, removed and removing keys use ordersummary_page_alert_msg_.
        couponCodeRemoveErrorMessage = "ordersummary_page_msg_error_while_coupon_code_remove";
        couponAppliedMessage = "ordersummary_page_msg_coupon_applied";
        // These two begin with ordersummary_lable_, with no page_ segment and lable in place of
        // label.
        itemInCartLabel = "ordersummary_lable_item_in_cart";
        shippingMethodLabel = "ordersummary_lable_shipping_method";
        couponCodeHintMessage = "ordersummary_page_msg_coupon_code_hint";
        // The value ends in tilte, so a search for title will not find it.
        pageTitle = "ordersummary_page_tilte";
        removingCouponCodeMessage = "ordersummary_page_alert_msg_removing_coupon_code";
        // This value has mgs where the other alert messages have msg.
        invalidDiscountMessage = "ordersummary_page_alert_mgs_invalid_discount_message";
        alertTitleMessage = "ordersummary_page_alert_title_msg";
        completePaymentText = "order_summary_page_text_complete_payment";
        priceBreakupTitle = "order_summary_page_price_breakup_title";
        priceBreakupCartPrice = "order_summary_page_price_breakup_cart_price";
        priceBreakupAutoDiscount = "order_summary_page_price_breakup_auto_discount";
        // INSTANCE comes last, after all 32 fields are assigned.
        INSTANCE = new OrderSummaryStrings();
    }
}
