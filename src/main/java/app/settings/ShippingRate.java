package app.settings;

/** A shipping rate offered for a checkout. */
public class ShippingRate {
    public String handle = "";
    public String title = "";
    public float price;

    /**
     * Leaves handle and title empty, not null, and price at 0.
     */
    public ShippingRate() {
    }

    public ShippingRate(String handle, String title, float price) {
        this.handle = handle;
        this.title = title;
        this.price = price;
    }
}
