/*
 * Holds one bottom bar tab's settings as text: icon and selected icon, title and its translation
 * key, the page handle, and the blog handle, type and address. Icon, title, translation key and
 * blog handle have getters; the page handle, selected icon, blog type and blog address can only be
 * set here.
 */
package app.settings;

/** A tab of the bottom navigation bar. */
public class BottomBarAttributes {
    private String icon;
    private String page_handle;
    private String selected_icon;
    private String title;
    private String translate_key;
    private String blog_handle;
    private String blog_type;
    private String blog_url;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setPage_handle(String page_handle) { this.page_handle = page_handle; }
    public void setSelected_icon(String selected_icon) { this.selected_icon = selected_icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTranslate_key() { return translate_key; }
    public void setTranslate_key(String translate_key) { this.translate_key = translate_key; }
    public String getBlog_handle() { return blog_handle; }
    public void setBlog_handle(String blog_handle) { this.blog_handle = blog_handle; }
    public void setBlog_type(String blog_type) { this.blog_type = blog_type; }
    public void setBlog_url(String blog_url) { this.blog_url = blog_url; }
}
