package app.settings;

/** A price for buying at least a quantity. */
public class QuantityDiscount {
    /**
     * Only a setter: the quantity cannot be read back through this class.
     */
    private int discountQuantity;
    /**
     * Boxed, so null means no price has been set.
     */
    private Float discountPrice;

    public void setDiscountQuantity(int discountQuantity) { this.discountQuantity = discountQuantity; }
    public Float getDiscountPrice() { return discountPrice; }
    public void setDiscountPrice(Float discountPrice) { this.discountPrice = discountPrice; }
}
