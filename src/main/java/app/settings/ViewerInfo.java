package app.settings;

/** A viewer of a live video, written to the live database when they join. */
public class ViewerInfo {
    /**
     * Public fields and no constructor, so the database can fill them directly.
     */
    public String email;
    public String name;
}
