/*
 * Holds one deep link mapping as four strings: the link path, and the type, value and name of its
 * destination. Each can be read and written.
 */
package app.settings;

/** A deep link path mapped to an app destination. */
public class DeepLinkMapping {
    private String type;
    private String value;
    private String name;
    private String path;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
