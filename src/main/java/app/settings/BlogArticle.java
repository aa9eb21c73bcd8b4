/*
 * Holds one blog or article link as text: type, blog handle, blog id, name and article handle.
 * Type, blog handle and name can be read back here; the blog id and article handle can only be
 * set.
 */
package app.settings;

/** A blog or article link. */
public class BlogArticle {
    private String type;
    private String blog_handle;
    private String blog_id;
    private String name;
    private String article_handle;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBlog_handle() { return blog_handle; }
    public void setBlog_handle(String blog_handle) { this.blog_handle = blog_handle; }
    public void setBlog_id(String blog_id) { this.blog_id = blog_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setArticle_handle(String article_handle) { this.article_handle = article_handle; }
}
