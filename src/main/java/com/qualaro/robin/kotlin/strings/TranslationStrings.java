/*
 * Holds the yes and no button keys of alerts, set once in the static block and read through the
 * single INSTANCE's getters.
 */
package com.qualaro.robin.kotlin.strings;

/** Keys of the texts shared by every page's alerts. */
public final class TranslationStrings {
    private static final String alertPositiveYes;
    private static final String alertNegativeNo;
    public static final TranslationStrings INSTANCE;

    private TranslationStrings() {
    }

    public final String alertPositiveYes() {
        return alertPositiveYes;
    }

    public final String alertNegativeNo() {
        return alertNegativeNo;
    }

    static {
        alertPositiveYes = "alert_button_yes";
        alertNegativeNo = "alert_button_no";
        // The instance is made after both keys are assigned.
        INSTANCE = new TranslationStrings();
    }
}
