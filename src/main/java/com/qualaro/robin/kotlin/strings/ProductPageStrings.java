/*
 * Holds the fixed key strings for the product detail page and its options popup: stock and
 * availability labels, notify-me messages, review prompts, cart feedback and section titles. The
 * fields are private and reached only through getters on INSTANCE, which the static initializer
 * creates after setting every field when the class is first used. The values use several prefixes,
 * among them options_page_, product_page_, product_detail_page_, static_key_ and
 * recommendations_page_, so a field's name does not predict its key.
 */
package com.qualaro.robin.kotlin.strings;

public final class ProductPageStrings {
    private static final String checkboxOptionPlaceholder;
    private static final String dropdownOptionPlaceholder;
    private static final String optionsPopupTitle;
    /**
     * Two out-of-stock keys sit side by side with different values: staticOutOfStockButton holds
     * static_key_out_of_stock_button and outOfStockButton holds
     * product_detail_page_label_out_of_stock_button, so swapping their getters changes which key a
     * caller receives.
     */
    private static final String staticOutOfStockButton;
    private static final String outOfStockButton;
    private static final String stockAvailableLabel;
    private static final String stockUnavailableLabel;
    private static final String descriptionTitle;
    private static final String productLabel;
    private static final String bulkDiscountsLabel;
    private static final String optionsLabel;
    private static final String deliveryInLabel;
    private static final String sizeChartText;
    private static final String notifyMeOutOfStockMessage;
    private static final String notifyMeEmailMessage;
    private static final String emailMeButton;
    private static final String addToCartSuccessMessage;
    private static final String viewCartText;
    private static final String availabilityText;
    private static final String brandText;
    private static final String rewardPointsText;
    private static final String skuText;
    private static final String barcodeText;
    private static final String crossSellTitle;
    private static final String recentProductTitle;
    private static final String completeSubscriptionText;
    private static final String preOrderText;
    private static final String submitReviewMessage;
    private static final String writeReviewText;
    public static final ProductPageStrings INSTANCE;

    /**
     * Private constructor: INSTANCE is the only object, and every getter returns a static field,
     * so every call returns the same values.
     */
    private ProductPageStrings() {
    }

    public final String getBrandText() {
        return brandText;
    }

    public final String getViewCartText() {
        return viewCartText;
    }

    public final String getWriteReviewText() {
        return writeReviewText;
    }

    public final String getCheckboxOptionPlaceholder() {
        return checkboxOptionPlaceholder;
    }

    public final String getDropdownOptionPlaceholder() {
        return dropdownOptionPlaceholder;
    }

    public final String getStaticOutOfStockButton() {
        return staticOutOfStockButton;
    }

    public final String getSubmitReviewMessage() {
        return submitReviewMessage;
    }

    public final String getAvailabilityText() {
        return availabilityText;
    }

    public final String getBarcodeText() {
        return barcodeText;
    }

    public final String getEmailMeButton() {
        return emailMeButton;
    }

    public final String getCompleteSubscriptionText() {
        return completeSubscriptionText;
    }

    public final String getCrossSellTitle() {
        return crossSellTitle;
    }

    public final String getDescriptionTitle() {
        return descriptionTitle;
    }

    public final String getProductLabel() {
        return productLabel;
    }

    public final String getStockAvailableLabel() {
        return stockAvailableLabel;
    }

    public final String getStockUnavailableLabel() {
        return stockUnavailableLabel;
    }

    public final String getBulkDiscountsLabel() {
        return bulkDiscountsLabel;
    }

    public final String getDeliveryInLabel() {
        return deliveryInLabel;
    }

    public final String getOptionsLabel() {
        return optionsLabel;
    }

    public final String getNotifyMeEmailMessage() {
        return notifyMeEmailMessage;
    }

    public final String getNotifyMeOutOfStockMessage() {
        return notifyMeOutOfStockMessage;
    }

    public final String getOptionsPopupTitle() {
        return optionsPopupTitle;
    }

    public final String getOutOfStockButton() {
        return outOfStockButton;
    }

    public final String getPreOrderText() {
        return preOrderText;
    }

    public final String getRecentProductTitle() {
        return recentProductTitle;
    }

    public final String getRewardPointsText() {
        return rewardPointsText;
    }

    public final String getSkuText() {
        return skuText;
    }

    public final String getAddToCartSuccessMessage() {
        return addToCartSuccessMessage;
    }

    public final String getSizeChartText() {
        return sizeChartText;
    }

    static {
        // Both placeholder keys use options_page_ rather than a product prefix, though they live
        // in this class.
        checkboxOptionPlaceholder = "options_page_label_checkbox_type_placeholder";
        dropdownOptionPlaceholder = "options_page_label_dropdown_type_placeholder";
        optionsPopupTitle = "product_page_options_label_popup_title";
        // No other value in this class starts with static_key_.
        staticOutOfStockButton = "static_key_out_of_stock_button";
        outOfStockButton = "product_detail_page_label_out_of_stock_button";
        stockAvailableLabel = "product_page_label_stock_available";
        stockUnavailableLabel = "product_page_label_stock_unavailable";
        descriptionTitle = "product_page_description_title";
        productLabel = "product_page_label_product";
        // This key and the options label spell the segment lable; the delivery label after them
        // also spells the page segment prodcut, so a search for product_page_ misses it.
        bulkDiscountsLabel = "product_page_lable_bulk_discounts";
        optionsLabel = "product_page_lable_options";
        deliveryInLabel = "prodcut_page_lable_delivery_in";
        sizeChartText = "product_page_text_size_chart";
        notifyMeOutOfStockMessage = "product_page_msg_notifyme_item_out_of_stock";
        // The value spells available as avalable and writes notifyme as one word; search for it
        // exactly as written.
        notifyMeEmailMessage = "product_page_msg_notifyme_email_when_stock_avalable";
        emailMeButton = "product_page_button_email_me";
        // From here on, most keys use product_detail_page_. The exceptions are crossSellTitle on
        // recommendations_page_, recentProductTitle on product_detail_ without page_, and
        // submitReviewMessage on product_page_alert_msg_.
        addToCartSuccessMessage = "product_detail_page_success_cart_msg";
        viewCartText = "product_detail_page_text_view_cart";
        availabilityText = "product_detail_page_availability";
        brandText = "product_detail_page_brand";
        // The values write rewardpoints here and crosssell below as single words, which matters
        // when searching for them.
        rewardPointsText = "product_detail_page_rewardpoints";
        skuText = "product_detail_page_sku";
        barcodeText = "product_detail_page_barcode";
        crossSellTitle = "recommendations_page_product_crosssell_title";
        recentProductTitle = "product_detail_recent_product_title";
        completeSubscriptionText = "product_detail_page_complete_subscription_text";
        preOrderText = "product_detail_page_pre_order_text";
        submitReviewMessage = "product_page_alert_msg_submit_review";
        writeReviewText = "product_detail_page_write_review";
        // INSTANCE is assigned last, after every field above has its value.
        INSTANCE = new ProductPageStrings();
    }
}
