/*
 * Holds one product review: the reviewer's name, title, content, a timestamp kept as a string, and
 * a float rating. Title and content have setters only, so other code reads just the name,
 * timestamp and rating through accessors.
 */
package app.settings;

/** A review of a product. */
public class ProductReview {
    private String customerName;
    private String reviewContent;
    private String reviewTitle;
    private String timestamp;
    private float rating;

    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setReviewContent(String reviewContent) { this.reviewContent = reviewContent; }
    public void setReviewTitle(String reviewTitle) { this.reviewTitle = reviewTitle; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
}
