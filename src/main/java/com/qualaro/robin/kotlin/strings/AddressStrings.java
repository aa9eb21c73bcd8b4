/*
 * Holds two fixed key strings for the address screens; the static initializer sets them when the
 * class is first used, then builds the single INSTANCE whose getters return them.
 */
package com.qualaro.robin.kotlin.strings;

public final class AddressStrings {
    private static final String removeAddressAlert;
    private static final String myAddressPageTitle;
    public static final AddressStrings INSTANCE;

    private AddressStrings() {
    }

    public final String getRemoveAddressAlert() {
        return removeAddressAlert;
    }

    public final String getMyAddressPageTitle() {
        return myAddressPageTitle;
    }

    static {
        removeAddressAlert = "address_page_alert_remove_address";
        myAddressPageTitle = "my_address_page_title";
        INSTANCE = new AddressStrings();
    }
}
