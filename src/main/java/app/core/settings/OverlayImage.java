package app.core.settings;

/**
 * An overlay image (watermark) for the live stream as the merchant dashboard stores it in the live
 * database under live_video_info/{app}/{live}/overlay_images/{key}: its address, and its position
 * and size in pixels, all as text.
 */
public class OverlayImage {
    /**
     * The field names are the database keys; renaming one leaves it null when read from the
     * database.
     */
    private String image_url;
    /**
     * Position and size are text, so readers must parse them and handle null or non-numeric
     * values.
     */
    private String x;
    private String y;
    private String height;
    private String width;

    public OverlayImage() {
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
