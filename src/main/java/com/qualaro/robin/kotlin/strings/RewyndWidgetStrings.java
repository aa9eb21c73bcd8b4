/*
 * Holds one fixed key string for view-all text, returned by the getter on the single INSTANCE
 * built in the static initializer.
 */
package com.qualaro.robin.kotlin.strings;

public final class RewyndWidgetStrings {
    private static final String viewAllText;
    public static final RewyndWidgetStrings INSTANCE;

    private RewyndWidgetStrings() {
    }

    public final String getViewAllText() {
        return viewAllText;
    }

    static {
        viewAllText = "module_rewynd_widget_text_view_all";
        INSTANCE = new RewyndWidgetStrings();
    }
}
