/*
 * Holds one store-page widget's settings as setters fill them: visibility, id, type, name, title
 * JSON, config JSON, data array, and start and end times as text. Only show, title and type have
 * getters here.
 */
package app.settings;

import org.json.JSONArray;
import org.json.JSONObject;

/** A widget (add-on) of a store page. */
public class AddOnWidget {
    private boolean show;
    /**
     * The setter stores the given array reference, so later changes to that array show here too.
     */
    private JSONArray dataJSONArray;
    private int addOnId;
    private JSONObject title;
    private String addonName;
    private boolean showTitle;
    private JSONObject addOnConfig;
    /**
     * Start and end times are kept as raw strings; nothing here parses or compares them.
     */
    private String widgetStarttime;
    private String widgetEndtime;
    private int addOnType;

    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
    public void setDataJSONArray(JSONArray dataJSONArray) { this.dataJSONArray = dataJSONArray; }
    public void setAddOnId(int addOnId) { this.addOnId = addOnId; }
    public JSONObject getTitle() { return title; }
    public void setTitle(JSONObject title) { this.title = title; }
    public void setAddonName(String addonName) { this.addonName = addonName; }
    public void setShowTitle(boolean showTitle) { this.showTitle = showTitle; }
    public void setAddOnConfig(JSONObject addOnConfig) { this.addOnConfig = addOnConfig; }
    public void setWidgetStarttime(String widgetStarttime) { this.widgetStarttime = widgetStarttime; }
    public void setWidgetEndtime(String widgetEndtime) { this.widgetEndtime = widgetEndtime; }
    public int getAddOnType() { return addOnType; }
    public void setAddOnType(int addOnType) { this.addOnType = addOnType; }
}
