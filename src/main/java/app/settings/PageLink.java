/*
 * Holds a page link's type, display name and page URL as plain fields with getters and setters;
 * the snake_case page_url name carries into its accessors.
 */
package app.settings;

/** A link to a page. */
public class PageLink {
    private String type;
    private String name;
    private String page_url;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPage_url() { return page_url; }
    public void setPage_url(String page_url) { this.page_url = page_url; }
}
