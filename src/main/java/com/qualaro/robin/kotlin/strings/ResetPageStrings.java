/*
 * Holds four fixed key strings for the password reset page; they are assigned once in the static
 * initializer on first use and returned through getters on the single INSTANCE.
 */
package com.qualaro.robin.kotlin.strings;

public final class ResetPageStrings {
    private static final String resetPageTitle;
    private static final String passwordDescriptionMessage;
    private static final String resetButtonTitle;
    private static final String emailNotExistMessage;
    public static final ResetPageStrings INSTANCE;

    private ResetPageStrings() {
    }

    public final String getEmailNotExistMessage() {
        return emailNotExistMessage;
    }

    public final String getPasswordDescriptionMessage() {
        return passwordDescriptionMessage;
    }

    public final String getResetButtonTitle() {
        return resetButtonTitle;
    }

    public final String getResetPageTitle() {
        return resetPageTitle;
    }

    static {
        resetPageTitle = "reset_page_title";
        // The two alert messages share reset_page_alert_msg_, while the title and button keys use
        // reset_page_ directly.
        passwordDescriptionMessage = "reset_page_alert_msg_password_description";
        resetButtonTitle = "reset_page_button_title";
        emailNotExistMessage = "reset_page_alert_msg_email_not_exist";
        INSTANCE = new ResetPageStrings();
    }
}
