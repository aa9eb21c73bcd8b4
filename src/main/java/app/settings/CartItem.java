/*
 * Carries a product, one of its variants or a cart line in a single type. The identity, stock,
 * quantity and price fields are public and default to empty strings, 0 or 0f. Ratings, reviews,
 * discounts, the stock flag and the delivery flags are private behind accessors. A product lists
 * its variants as CartItems in variants, so the type nests inside itself.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A product, a product variant or a cart line. Java code sets the public fields directly. */
public class CartItem {
    public String name = "";
    public String productID = "";
    /** The variant id. */
    public String optionString = "";
    public String optionTitle = "";
    public String sku = "";
    public String barcode = "";
    public String imageUrl = "";
    public String vendor = "";
    /**
     * These boxed Integer and Float fields start at 0 and 0f, but because they are public, code
     * can set them to null. The getters then return null, and unboxing that value throws.
     */
    public Integer availableQuantity = 0;
    public Integer quantity = 0;
    public Float retailPrice = 0f;
    public Float sellingPrice = 0f;
    /**
     * Unlike the string fields, customAttributes starts null.
     */
    public JSONObject customAttributes;
    /**
     * Starts as an empty list, and each entry is itself a CartItem.
     */
    public List<CartItem> variants = new ArrayList<>();

    private float averageRating;
    private int ratingCount;
    private int reviewCount;
    private List<ProductReview> reviews = new ArrayList<>();
    /**
     * Set through setOriginalSellingPrice, but unlike sellingPrice it has no getter here.
     */
    private float originalSellingPrice;
    /**
     * A primitive, so it starts false: an item reads as out of stock until
     * setIsStockAvailable(true) is called.
     */
    private boolean isStockAvailable;
    private boolean hasOptions;
    private boolean enablePlusMinusView;
    private String subTitle = "";
    private String productURL = "";
    private String shippingTime = "";
    private String productType = "";
    private ArrayList<QuantityDiscount> discountArrayList = new ArrayList<>();
    /**
     * Three Zapiet flags, each false by default and only settable here.
     */
    private boolean zapietConditionalDelivery, zapietConditionalPickup, zapietConditionalShipping;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProductID() { return productID; }
    public void setProductID(String productID) { this.productID = productID; }
    public String getOptionString() { return optionString; }
    public void setOptionString(String optionString) { this.optionString = optionString; }
    public String getOptionTitle() { return optionTitle; }
    public void setOptionTitle(String optionTitle) { this.optionTitle = optionTitle; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }
    public Integer getAvailableQuantity() { return availableQuantity; }
    /**
     * Setters take int and float while the getters return Integer and Float. Values are boxed on
     * the way in, so a getter returns null only if its field was assigned null directly.
     */
    public void setAvailableQuantity(int availableQuantity) { this.availableQuantity = availableQuantity; }
    public Integer getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public Float getRetailPrice() { return retailPrice; }
    public void setRetailPrice(float retailPrice) { this.retailPrice = retailPrice; }
    public Float getSellingPrice() { return sellingPrice; }
    public void setSellingPrice(float sellingPrice) { this.sellingPrice = sellingPrice; }
    public JSONObject getCustomAttributes() { return customAttributes; }
    public void setCustomAttributes(JSONObject customAttributes) { this.customAttributes = customAttributes; }

    public float getAverageRating() { return averageRating; }
    public void setAverageRating(float averageRating) { this.averageRating = averageRating; }
    public void setRatingCount(int ratingCount) { this.ratingCount = ratingCount; }
    public int getReviewCount() { return reviewCount; }
    public void setReviewCount(int reviewCount) { this.reviewCount = reviewCount; }
    public List<ProductReview> getReviews() { return reviews; }
    /**
     * Stores the given list itself; passing null makes getReviews return null.
     */
    public void setReviews(List<ProductReview> reviews) { this.reviews = reviews; }
    public void setOriginalSellingPrice(float originalSellingPrice) { this.originalSellingPrice = originalSellingPrice; }
    public boolean getIsStockAvailable() { return isStockAvailable; }
    public void setIsStockAvailable(boolean isStockAvailable) { this.isStockAvailable = isStockAvailable; }
    public void setHasOptions(boolean hasOptions) { this.hasOptions = hasOptions; }
    public void setEnablePlusMinusView(boolean enablePlusMinusView) { this.enablePlusMinusView = enablePlusMinusView; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public void setProductURL(String productURL) { this.productURL = productURL; }
    public void setShippingTime(String shippingTime) { this.shippingTime = shippingTime; }
    public void setProductType(String productType) { this.productType = productType; }
    public ArrayList<QuantityDiscount> getDiscountArrayList() { return discountArrayList; }
    /**
     * Stores the given list as is; getDiscountArrayList returns that same list.
     */
    public void setDiscountArrayList(ArrayList<QuantityDiscount> discountArrayList) { this.discountArrayList = discountArrayList; }
    public void setZapietConditionalDelivery(boolean value) { this.zapietConditionalDelivery = value; }
    public void setZapietConditionalPickup(boolean value) { this.zapietConditionalPickup = value; }
    public void setZapietConditionalShipping(boolean value) { this.zapietConditionalShipping = value; }
}
