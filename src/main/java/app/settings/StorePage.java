/*
 * Describes one store page: its title and background colour, and whether a bottom bar shows, with
 * that bar's items and attributes. It also says whether the page is a web page, with its URL and a
 * legacy web view flag, and holds deep link, drawer and toolbar switches, the floating button and
 * toolbar JSON, and the widgets laid out on it. Many flags have setters only; getters exist for
 * the title, colour, web URL, drawer state and widget list.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** A page of the store: title, colours, bars and its widgets. */
public class StorePage {
    /**
     * The title starts empty rather than null, while bgColor, webUrl and both JSON fields stay
     * null until set.
     */
    private String pageTitle = "";
    private String bgColor;
    private boolean showBottomBar;
    /**
     * Both bar lists start empty; the setters store the caller's list itself, so later changes the
     * caller makes to it show up here.
     */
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
    public void setShowBottomBar(boolean showBottomBar) { this.showBottomBar = showBottomBar; }
    public void setBottomNavigationBarList(List<SliderItem> bottomNavigationBarList) { this.bottomNavigationBarList = bottomNavigationBarList; }
    public void setBottomBarAttributeList(ArrayList<BottomBarAttributes> bottomBarAttributeList) { this.bottomBarAttributeList = bottomBarAttributeList; }
    public void setWebPage(boolean webPage) { this.webPage = webPage; }
    public void setLegacyWebview(boolean legacyWebview) { this.legacyWebview = legacyWebview; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public void setDeeplinkEnabled(boolean deeplinkEnabled) { this.deeplinkEnabled = deeplinkEnabled; }
    public boolean isDrawerEnabled() { return drawerEnabled; }
    public void setDrawerEnabled(boolean drawerEnabled) { this.drawerEnabled = drawerEnabled; }
    public void setToolbarEnabled(boolean toolbarEnabled) { this.toolbarEnabled = toolbarEnabled; }
    public void setFabJSON(JSONObject fabJSON) { this.fabJSON = fabJSON; }
    public void setToolbarProperties(JSONObject toolbarProperties) { this.toolbarProperties = toolbarProperties; }
    public List<AddOnWidget> getWidgetList() { return widgetList; }
    public void setWidgetList(List<AddOnWidget> widgetList) { this.widgetList = widgetList; }
}
