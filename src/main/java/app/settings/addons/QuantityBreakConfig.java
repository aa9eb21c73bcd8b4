package app.settings.addons;

/** Quantity-break add-on settings. */
public class QuantityBreakConfig {
    /**
     * Static and false until set; every reader shares the one value.
     */
    public static boolean groupProductType;
}
