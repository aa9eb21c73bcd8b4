/*
 * Holds seven fixed key strings for the registration page: the title, a login hint and button, a
 * proceed button and three alert messages. All of them use the register_page_ prefix, are set once
 * in the static initializer, and are read through getters on INSTANCE.
 */
package com.qualaro.robin.kotlin.strings;

public final class RegisterStrings {
    private static final String registerPageTitle;
    private static final String loginHintLabel;
    private static final String loginButton;
    private static final String registerSuccessMessage;
    private static final String invalidEmailMessage;
    private static final String emptyFieldsMessage;
    private static final String proceedButton;
    public static final RegisterStrings INSTANCE;

    /**
     * Private so that INSTANCE, built in the static initializer after the fields, stays the only
     * object; the getters read static fields, so there is no per-instance state.
     */
    private RegisterStrings() {
    }

    public final String getEmptyFieldsMessage() {
        return emptyFieldsMessage;
    }

    public final String getInvalidEmailMessage() {
        return invalidEmailMessage;
    }

    public final String getRegisterSuccessMessage() {
        return registerSuccessMessage;
    }

    public final String getLoginButton() {
        return loginButton;
    }

    public final String getProceedButton() {
        return proceedButton;
    }

    public final String getLoginHintLabel() {
        return loginHintLabel;
    }

    public final String getRegisterPageTitle() {
        return registerPageTitle;
    }

    static {
        registerPageTitle = "register_page_title";
        loginHintLabel = "register_page_label_login_hint";
        loginButton = "register_page_button_login";
        // The three alert messages share the register_page_alert_msg_ prefix.
        registerSuccessMessage = "register_page_alert_msg_register_success";
        invalidEmailMessage = "register_page_alert_msg_invalid_email";
        emptyFieldsMessage = "register_page_alert_msg_empty_fields";
        proceedButton = "register_page_button_proceed";
        INSTANCE = new RegisterStrings();
    }
}
