package app.settings;

/** A variant's live stock and prices under live_video_info/{app}/{live}/products/{k}/variants. */
public class FirebaseVariant {
    public String id;
    /**
     * Boxed, so it stays null until set and an unset quantity differs from zero stock.
     */
    public Integer inventory_quantity;
    public String price;
    public String compare_at_price;
}
