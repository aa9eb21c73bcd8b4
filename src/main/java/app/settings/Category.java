/*
 * Builds the category tree: each node holds its text fields, an active flag, a sort order and a
 * list of children that addChild extends. Nodes compare by sort order alone, so sorting a list of
 * siblings puts the lower sortOrder first. Under a stable sort such as Collections.sort, ties keep
 * their relative order.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

/** A node of the category tree; categories sort by their sort order. */
public class Category implements Comparable<Category> {
    private String categoryId = "";
    /**
     * The parent id defaults to "-1" until setParentId is called; the other text fields default to
     * empty strings.
     */
    private String parentId = "-1";
    private String name = "";
    private String translationKey = "";
    private String alias = "";
    private String type = "";
    private String value = "";
    private String desc = "";
    private String imageUrl = "";
    private boolean isActive;
    private int sortOrder;
    private List<Category> childArray = new ArrayList<>();

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTranslationKey() { return translationKey; }
    public void setTranslationKey(String translationKey) { this.translationKey = translationKey; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public boolean getIsActive() { return isActive; }
    public void setIsActive(boolean isActive) { this.isActive = isActive; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public List<Category> getChildArray() { return childArray; }
    public void setChildArray(List<Category> childArray) { this.childArray = childArray; }

    /**
     * Appends to whatever list childArray currently holds, so after setChildArray(null) this
     * throws NullPointerException.
     */
    public void addChild(Category child) {
        childArray.add(child);
    }

    @Override
    public int compareTo(Category other) {
        // Integer.compare avoids the overflow that subtraction could cause; for example, 2 against
        // 5 gives a negative value, so 2 sorts first. Two different categories with the same
        // sortOrder compare as 0.
        return Integer.compare(sortOrder, other.sortOrder);
    }
}
