package com.qualaro.utils;

import app.settings.AppState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices as text in the store's currency format: the currency text of AppState before and after
 * the amount, its decimal places and its separators.
 */
public class PriceFormatter {
    /** Set from the app config; "" means the default ("," grouping, "." decimals). */
    public static String groupingSeparator = "";
    /**
     * Only the first character of each separator is used when formatting.
     */
    public static String decimalSeparator = "";

    /** The amount with the currency text around it; "" for no amount. */
    public static String format(Float price) {
        if (price == null) {
            return "";
        }
        // Text before the amount from getPriceFormat(), text after it from getrPriceFormat().
        return AppState.getPriceFormat() + formatAmount(price) + AppState.getrPriceFormat();
    }

    public static String formatPrice(Float price) {
        return format(price);
    }

    public static String formatCurrency(Float price) {
        return format(price);
    }

    /** A discount percentage, rounded, e.g. "25% OFF". */
    public static String formatDiscount(Float discount) {
        // Math.round rounds halves up: 24.5 gives "25% OFF".
        return Math.round(discount) + "% OFF";
    }

    /** A price as the store writes it (currency text, separators) back to a plain number. */
    public static String normalizePrice(String price) {
        String decimal = decimalSeparator.isEmpty() ? "." : decimalSeparator;
        // The default grouping is the opposite of the decimal mark, so the two never coincide:
        // decimal "," implies grouping ".".
        String grouping = groupingSeparator.isEmpty() ? (",".equals(decimal) ? "." : ",") : groupingSeparator;
        // Grouping is removed before the decimal mark becomes ".". The other order would strip the
        // new point. For example, "$1.234,50" with decimal "," gives "$1234.50".
        String text = price.trim().replace(grouping, "").replace(decimal, ".");
        // Drops currency text and spaces, keeping digits, "." and "-".
        return text.replaceAll("[^0-9.\\-]", "");
    }

    private static String formatAmount(float price) {
        // A negative setting means none is configured, and 2 is used. For example, 2 gives
        // "#,##0.00" and 0 gives "#,##0" with no decimal point.
        int decimals = AppState.currencyDecimalPlaces >= 0 ? AppState.currencyDecimalPlaces : 2;
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        // US symbols as the base, so an unset separator stays "," or ".".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        if (!groupingSeparator.isEmpty()) {
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
        }
        if (!decimalSeparator.isEmpty()) {
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
        // Grouping is on when enabled by the flag or when a separator is configured. For example,
        // 1234.5 gives "1,234.50" with it and "1234.50" without.
        format.setGroupingUsed(AppState.currency_comma_enabled || !groupingSeparator.isEmpty());
        return format.format(price);
    }
}
