/*
 * Holds an order's lines, shipping address, note and custom attributes together with the checkout
 * state the storefront returns: checkout id and URL, total, tax, discount, applied gift card and
 * shipping rates. It also holds the number, date and status a placed order carries. Plain getters
 * and setters expose each field, and calculateCartTotal derives the line total from the ordered
 * items and keeps it in cartTotal.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** An order: the cart being checked out (with its checkout state) or a placed order in a list. */
public class Order {
    /**
     * Starts as an empty list, so calculateCartTotal gives 0 before any items are set; the setter
     * stores the given list itself rather than a copy.
     */
    private List<CartItem> orderedItems = new ArrayList<>();
    private AddressModel shippingAddress = new AddressModel();
    private String note;
    private JSONObject customAttributes;
    private String checkoutID = "";
    private String shopifyCheckoutURL = "";
    /**
     * The money fields start at 0 rather than null, so code that formats them shows 0.00 until a
     * checkout fills them in; as boxed Floats, the setters can still put null in.
     */
    private Float totalPrice = 0f;
    private Float tax = 0f;
    private boolean inclusiveTax;
    private Float discountTotal = 0f;
    private String appliedGiftCardID = "";
    private List<?> shippingRates = new ArrayList<>();
    /**
     * Set only by calculateCartTotal, to the same value that method returns.
     */
    private float cartTotal;
    private String orderNumber = "";
    private String orderDate = "";
    private String orderStatus = "";
    private String orderStatusTranslateKey = "";

    public List<CartItem> getOrderedItems() { return orderedItems; }
    public void setOrderedItems(List<CartItem> orderedItems) { this.orderedItems = orderedItems; }
    public AddressModel getShippingAddress() { return shippingAddress; }
    public void setShippingAddress(AddressModel shippingAddress) { this.shippingAddress = shippingAddress; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public JSONObject getCustomAttributes() { return customAttributes; }
    public void setCustomAttributes(JSONObject customAttributes) { this.customAttributes = customAttributes; }
    public String getCheckoutID() { return checkoutID; }
    public void setCheckoutID(String checkoutID) { this.checkoutID = checkoutID; }
    public String getShopifyCheckoutURL() { return shopifyCheckoutURL; }
    public void setShopifyCheckoutURL(String shopifyCheckoutURL) { this.shopifyCheckoutURL = shopifyCheckoutURL; }
    public Float getTotalPrice() { return totalPrice; }
    public void setTotalPrice(Float totalPrice) { this.totalPrice = totalPrice; }
    public Float getTax() { return tax; }
    public void setTax(Float tax) { this.tax = tax; }
    public boolean getInclusiveTax() { return inclusiveTax; }
    public void setInclusiveTax(boolean inclusiveTax) { this.inclusiveTax = inclusiveTax; }
    public Float getDiscountTotal() { return discountTotal; }
    public void setDiscountTotal(Float discountTotal) { this.discountTotal = discountTotal; }
    public String getAppliedGiftCardID() { return appliedGiftCardID; }
    public void setAppliedGiftCardID(String appliedGiftCardID) { this.appliedGiftCardID = appliedGiftCardID; }
    public List<?> getShippingRates() { return shippingRates; }
    public void setShippingRates(List<?> shippingRates) { this.shippingRates = shippingRates; }
    public String getOrderNumber() { return orderNumber; }
    public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public String getOrderStatus() { return orderStatus; }
    public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
    public String getOrderStatusTranslateKey() { return orderStatusTranslateKey; }
    public void setOrderStatusTranslateKey(String key) { this.orderStatusTranslateKey = key; }

    /** The items' total: selling price times quantity over the ordered items. */
    public float calculateCartTotal() {
        // Adds each line's selling price times its quantity in float. For lines of 2 x 9.99 and 1
        // x 5.00 the total is 24.98, give or take float rounding. Tax, discounts and shipping are
        // not part of it, and an empty list gives 0.
        float total = 0f;
        for (CartItem item : orderedItems) {
            total += item.sellingPrice * item.quantity;
        }
        cartTotal = total;
        return cartTotal;
    }
}
