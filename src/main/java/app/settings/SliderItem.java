package app.settings;

/** An item of a slider or of a page's bottom bar; the colours are shared by all items. */
public class SliderItem {
    /**
     * Static: setting these colours changes them for every item of every slider and bottom bar at
     * once.
     */
    public static String bgColor, textColor, tintColor;

    private String imageUrl;
    private String pageHandle;
    private String title;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setPageHandle(String pageHandle) { this.pageHandle = pageHandle; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
