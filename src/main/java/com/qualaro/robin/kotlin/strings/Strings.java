/*
 * Static getters, each returning one fixed text key for the account page's orders, address and
 * rewards labels. Nothing is stored, so every call returns the same literal.
 */
package com.qualaro.robin.kotlin.strings;

/** Keys of the my account page's texts. */
public final class Strings {

    /**
     * No instance can be made from outside; callers go through the static getters.
     */
    private Strings() {
    }

    public static String getMyOrdersTitle() {
        return "my_account_page_title_my_orders";
    }

    public static String getDateLabel() {
        return "my_account_page_label_date";
    }

    public static String getTotalLabel() {
        return "my_account_page_label_total";
    }

    public static String getOrderIdLabel() {
        return "my_account_page_label_order_id";
    }

    public static String getOrderStatusLabel() {
        return "my_account_page_label_order_status";
    }

    public static String getMyAddressLabel() {
        return "my_account_page_label_my_address";
    }

    public static String getMyRewardsTitle() {
        return "my_account_page_title_my_rewards";
    }
}
