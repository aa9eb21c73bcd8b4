package app.settings;

/** A shipping rate offered for a checkout. */
public class ShippingRate {
}
