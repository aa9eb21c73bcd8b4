/*
 * Holds three fixed key strings for the reorder screen; they are set in the static initializer and
 * returned by getters on the single INSTANCE.
 */
package com.qualaro.robin.kotlin.strings;

public final class ReorderStrings {
    private static final String selectItemsPageTitle;
    private static final String minimumReorderProductsMessage;
    private static final String selectAllButtonText;
    public static final ReorderStrings INSTANCE;

    private ReorderStrings() {
    }

    public final String getSelectAllButtonText() {
        return selectAllButtonText;
    }

    public final String getSelectItemsPageTitle() {
        return selectItemsPageTitle;
    }

    public final String getMinimumReorderProductsMessage() {
        return minimumReorderProductsMessage;
    }

    static {
        selectItemsPageTitle = "reorder_page_select_items_page_title";
        minimumReorderProductsMessage = "reorder_page_select_minimum_reorder_products_message";
        // All three keys share the reorder_page_ prefix, and this value writes selectall as one
        // word.
        selectAllButtonText = "reorder_page_button_selectall_text";
        INSTANCE = new ReorderStrings();
    }
}
