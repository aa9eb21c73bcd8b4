package app.settings;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** A page of the store: title, colours, bars and its widgets. */
public class StorePage {
    private String pageTitle = "";
    private String bgColor;
    private boolean showBottomBar;
    private List<SliderItem> bottomNavigationBarList = new ArrayList<>();
    private ArrayList<BottomBarAttributes> bottomBarAttributeList = new ArrayList<>();
    private boolean webPage;
    private boolean legacyWebview;
    private String webUrl;
    private boolean deeplinkEnabled;
    private boolean drawerEnabled;
    private boolean toolbarEnabled;
    private JSONObject fabJSON;
    private JSONObject toolbarProperties;
    private List<AddOnWidget> widgetList = new ArrayList<>();

    public String getPageTitle() { return pageTitle; }
    public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public boolean isShowBottomBar() { return showBottomBar; }
    public void setShowBottomBar(boolean showBottomBar) { this.showBottomBar = showBottomBar; }
    public List<SliderItem> getBottomNavigationBarList() { return bottomNavigationBarList; }
    public void setBottomNavigationBarList(List<SliderItem> bottomNavigationBarList) { this.bottomNavigationBarList = bottomNavigationBarList; }
    public ArrayList<BottomBarAttributes> getBottomBarAttributeList() { return bottomBarAttributeList; }
    public void setBottomBarAttributeList(ArrayList<BottomBarAttributes> bottomBarAttributeList) { this.bottomBarAttributeList = bottomBarAttributeList; }
    public boolean isWebPage() { return webPage; }
    public void setWebPage(boolean webPage) { this.webPage = webPage; }
    public boolean isLegacyWebview() { return legacyWebview; }
    public void setLegacyWebview(boolean legacyWebview) { this.legacyWebview = legacyWebview; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public boolean isDeeplinkEnabled() { return deeplinkEnabled; }
    public void setDeeplinkEnabled(boolean deeplinkEnabled) { this.deeplinkEnabled = deeplinkEnabled; }
    public boolean isDrawerEnabled() { return drawerEnabled; }
    public void setDrawerEnabled(boolean drawerEnabled) { this.drawerEnabled = drawerEnabled; }
    public boolean isToolbarEnabled() { return toolbarEnabled; }
    public void setToolbarEnabled(boolean toolbarEnabled) { this.toolbarEnabled = toolbarEnabled; }
    public JSONObject getFabJSON() { return fabJSON; }
    public void setFabJSON(JSONObject fabJSON) { this.fabJSON = fabJSON; }
    public JSONObject getToolbarProperties() { return toolbarProperties; }
    public void setToolbarProperties(JSONObject toolbarProperties) { this.toolbarProperties = toolbarProperties; }
    public List<AddOnWidget> getWidgetList() { return widgetList; }
    public void setWidgetList(List<AddOnWidget> widgetList) { this.widgetList = widgetList; }
}
