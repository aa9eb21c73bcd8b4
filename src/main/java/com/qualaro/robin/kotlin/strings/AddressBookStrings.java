/*
 * Holds the address book's default-address text key, set once in the static block and read through
 * INSTANCE.defaultAddress().
 */
package com.qualaro.robin.kotlin.strings;

public final class AddressBookStrings {
    private static final String defaultAddress;
    public static final AddressBookStrings INSTANCE;

    private AddressBookStrings() {
    }

    public final String defaultAddress() {
        return defaultAddress;
    }

    static {
        defaultAddress = "address_book_page_label_default_address";
        INSTANCE = new AddressBookStrings();
    }
}
