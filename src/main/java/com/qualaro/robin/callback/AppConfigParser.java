/*
 * Converts JSON from the store configuration and catalogue responses into model objects and into
 * global settings held in static fields. applyAppConfig is the main entry point: it copies feature
 * flags, colours, currency formatting, deep-link mappings and default-page options into AppState,
 * AppConfig and related holders, stores the pages object, and finally builds the category tree
 * through parseCategories. parsePage reads the pages object and the bottom-bar object that
 * applyAppConfig stored, so it only returns a filled page after applyAppConfig has run. The list
 * parsers map one response array into model objects; several of them catch and record errors per
 * element, so a malformed entry is dropped while its neighbours survive. parseFilters merges the
 * new filter list with the selections already held in FilterActivity.currentFilters before
 * replacing that list.
 */
package com.qualaro.robin.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.Html;

import app.settings.addons.ChatSdk;
import app.settings.addons.Initializer;
import app.settings.addons.QuantityBreakConfig;
import app.settings.AddOnWidget;
import app.settings.AppConfig;
import app.settings.AppNotification;
import app.settings.AppState;
import app.settings.BlogArticle;
import app.settings.BottomBarAttributes;
import app.settings.CartItem;
import app.settings.Category;
import app.settings.Collection;
import app.settings.Country;
import app.settings.DeepLinkMapping;
import app.settings.DeliveryAvailability;
import app.settings.Filter;
import app.settings.Filter.FilterRange;
import app.settings.Filter.FilterValue;
import app.settings.PageLink;
import app.settings.ProductReview;
import app.settings.QuantityDiscount;
import app.settings.SliderItem;
import app.settings.StorePage;

import com.shopleandco.R;
import com.qualaro.robin.activity.FilterActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.storage.Preferences;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.LocalizationUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static, and apart from cartStorage the class holds no state of its own; results
 * go either to the return value or into static fields of other classes.
 */
public class AppConfigParser {

    /**
     * Holds the wishlist store most recently created by parseProducts; each product parsed with a
     * non-null context replaces it with a fresh instance.
     */
    static WishlistStore cartStorage;

    /**
     * Walks the category tree depth first and replaces each name with the translation of its
     * translation key. A category with an empty key, or whose translation comes back empty, keeps
     * its current name. Categories are changed in place and collected into a new list in the same
     * order. An exception on one category is recorded, and that category is still added with
     * whatever name it had, so the returned list always has as many entries as the input.
     */
    private static List<Category> translateCategories(List<Category> categories) {
        List<Category> updated = new ArrayList<>();
        for (Category cat : categories) {
            try {
                // A null translation key throws here; the catch below records it and the category
                // keeps its untranslated name.
                if (cat.getTranslationKey().length() > 0) {
                    String translatedName = LocalizationUtils.translate(cat.getTranslationKey());
                    if (translatedName.length() > 0) {
                        cat.setName(translatedName);
                    }
                }
                // The children go through this same method and the returned list replaces the
                // child list, so every depth of the tree is translated, not only the roots.
                if (cat.getChildArray().size() > 0) {
                    cat.setChildArray(translateCategories(cat.getChildArray()));
                }
            } catch (Exception e) {
                MyApplicationKt.recordException(e, false);
                e.printStackTrace();
            }
            // Kept outside the try so that a category whose translation fails is still returned
            // rather than dropped from the tree.
            updated.add(cat);
        }
        return updated;
    }

    /**
     * Maps each element of "articles" to a BlogArticle. optString turns a missing field into an
     * empty string instead of throwing, so articles with partial data are still kept. If
     * "articles" is missing or is not an array, the error is only printed and the empty fallback
     * array makes the result an empty list.
     */
    public static List<BlogArticle> parseBlogArticles(JSONObject data) {
        List<BlogArticle> blogArticles = new ArrayList<>();
        JSONArray blogArticlesArray = new JSONArray();
        try {
            blogArticlesArray = data.getJSONArray("articles");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // An element that is not a JSON object makes getJSONObject throw, which ends the loop;
            // articles parsed before it are still returned.
            for (int i = 0; i < blogArticlesArray.length(); i++) {
                JSONObject blogArticlesObject = blogArticlesArray.getJSONObject(i);
                BlogArticle blogArticle = new BlogArticle();
                blogArticle.setType(blogArticlesObject.optString("type"));
                blogArticle.setBlog_handle(blogArticlesObject.optString("blog_handle"));
                blogArticle.setBlog_id(blogArticlesObject.optString("blog_id"));
                blogArticle.setName(blogArticlesObject.optString("name"));
                blogArticle.setArticle_handle(blogArticlesObject.optString("article_handle"));
                blogArticles.add(blogArticle);
            }
        } catch (JSONException e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return blogArticles;
    }

    /**
     * Reads the three colours in "config" into static fields of SliderItem, which every slider
     * instance shares, and then builds one item per entry of "items". Every key is read with
     * getString, so each one is required: a missing key throws, is recorded, and the items built
     * before it are returned. Because the colours are static, the latest call to this method
     * decides them for all sliders.
     */
    private static List<SliderItem> parseSliderItems(JSONObject page) {
        List<SliderItem> sliderItemList = new ArrayList<>();
        try {
            JSONObject config = page.getJSONObject("config");
            // The colours are written before the items loop, so a block with a valid config but a
            // broken items array still changes the shared colours.
            SliderItem.bgColor = config.getString("bg_color");
            SliderItem.textColor = config.getString("text_color");
            SliderItem.tintColor = config.getString("tint_color");
            JSONArray sliderItems = page.getJSONArray("items");
            for (int i = 0; i < sliderItems.length(); i++) {
                JSONObject sliderObject = sliderItems.getJSONObject(i);
                SliderItem sliderItem = new SliderItem();
                sliderItem.setImageUrl(sliderObject.getString("image"));
                sliderItem.setPageHandle(sliderObject.getString("page_handle"));
                sliderItem.setTitle(sliderObject.getString("title"));
                sliderItemList.add(sliderItem);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return sliderItemList;
    }

    /**
     * Builds one BottomBarAttributes per entry of "tabs". Icon, page handle, selected icon, title
     * and translate key are required; the three blog keys are optional. A failure on any tab stops
     * the loop and returns the tabs already parsed, so a bad tab also hides every tab after it.
     */
    private static ArrayList<BottomBarAttributes> parseBottomBarTabs(JSONObject page) {
        ArrayList<BottomBarAttributes> bottomNavigationBarPagesList = new ArrayList<>();
        try {
            JSONArray bottomBarPages = page.getJSONArray("tabs");
            for (int i = 0; i < bottomBarPages.length(); i++) {
                BottomBarAttributes bottomBarData = new BottomBarAttributes();
                JSONObject tabObject = bottomBarPages.getJSONObject(i);
                bottomBarData.setIcon(tabObject.getString("android_icon"));
                bottomBarData.setPage_handle(tabObject.getString("page_handle"));
                bottomBarData.setSelected_icon(tabObject.getString("selected_icon"));
                bottomBarData.setTitle(tabObject.getString("title"));
                bottomBarData.setTranslate_key(tabObject.getString("translate_key"));
                if (tabObject.has("blog_handle")) {
                    bottomBarData.setBlog_handle(tabObject.getString("blog_handle"));
                }
                if (tabObject.has("blog_type")) {
                    bottomBarData.setBlog_type(tabObject.getString("blog_type"));
                }
                // A tab carrying "blog_url" is also published through
                // AppConfig.bottomBarAttribute; when several tabs have one, the last such tab in
                // the array is the one kept there.
                if (tabObject.has("blog_url")) {
                    bottomBarData.setBlog_url(tabObject.getString("blog_url"));
                    AppConfig.bottomBarAttribute = bottomBarData;
                }
                bottomNavigationBarPagesList.add(bottomBarData);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return bottomNavigationBarPagesList;
    }

    /**
     * Builds the tree of active categories and stores its root list in AppState; nothing is
     * returned. Rows are parsed into Category objects with inactive rows dropped, the list is
     * sorted using the natural order of Category, and then each category is attached to its parent
     * by id or, when its parent id is "-1", collected as a root. AppState.setCategories is only
     * reached if the outer try does not fail, so a broken response leaves the previously stored
     * categories in place.
     */
    public static void parseCategories(JSONObject categoriesJson) {
        // Defaults to translated names; only an explicit true in the response switches to the raw
        // names.
        boolean skipTranslation = false;
        List<Category> catList = new ArrayList<>();
        HashMap<String, Integer> positionById = new HashMap<>();
        // Lets the linking pass find a parent by id. A later row with the same categoryId
        // overwrites the earlier one here, so children are attached to the last row carrying that
        // id.
        HashMap<String, Category> categoryById = new HashMap<>();
        List<Category> rootCategories = new ArrayList<>();

        try {
            if (categoriesJson.has("skip_translation")) {
                skipTranslation = categoriesJson.getBoolean("skip_translation");
            }
            if (categoriesJson.has("results")) {
                JSONArray results = categoriesJson.getJSONArray("results");
                // Advances only for rows that are kept, so it numbers the stored categories rather
                // than array positions; rows [active, inactive, active] get indexes 0 and 1.
                int count = 0;
                for (int i = 0; i < results.length(); i++) {
                    try {
                        JSONObject row = (JSONObject) results.get(i);
                        Category category = new Category();
                        // isActive is read before anything else so that inactive rows are skipped
                        // without touching the other required fields; a row lacking isActive
                        // throws and is skipped too.
                        category.setIsActive(row.getBoolean("isActive"));
                        if (!category.getIsActive()) {
                            continue;
                        }
                        // These seven keys are all required; a row missing any of them is recorded
                        // and left out, and its id never enters the lookup maps.
                        category.setParentId(row.getString("parentId"));
                        category.setAlias(row.getString("alias"));
                        category.setType(row.getString("type"));
                        category.setCategoryId(row.getString("categoryId"));
                        category.setValue(row.getString("value"));
                        category.setDesc(row.getString("description"));
                        category.setImageUrl(row.getString("image"));
                        if (category.getImageUrl() == null) {
                            category.setImageUrl("");
                        }
                        // With skip_translation set, the raw name has HTML markup and entities
                        // resolved by Html.fromHtml and is passed through StringUtils.sanitize,
                        // and the translation key is set to an empty string so that
                        // translateCategories later leaves the name alone. Otherwise the optional
                        // translate_key is stored and LocalizationUtils.translateName chooses the
                        // name from the row.
                        if (skipTranslation) {
                            category.setTranslationKey("");
                            category.setName(StringUtils.sanitize(Html.fromHtml(row.getString("name")).toString()));
                        } else {
                            if (row.has("translate_key")) {
                                category.setTranslationKey(row.getString("translate_key"));
                            }
                            category.setName(LocalizationUtils.translateName(row));
                        }
                        // sort is optional; without it the category keeps the sort order it was
                        // created with, and that value still takes part in the sort below.
                        if (row.has("sort")) {
                            category.setSortOrder(row.getInt("sort"));
                        }
                        positionById.put(category.getCategoryId(), count);
                        categoryById.put(category.getCategoryId(), category);
                        count++;
                        catList.add(category);
                    } catch (Exception e) {
                        MyApplicationKt.recordException(e, false);
                        e.printStackTrace();
                    }
                }
                // Sorting happens before the linking pass, so children are handed to addChild in
                // sorted order and the root list is built in sorted order as well.
                Collections.sort(catList);
            }
            for (Category category : catList) {
                try {
                    // A category whose parent id is neither "-1" nor the id of a kept category,
                    // for example because its parent row was inactive or malformed, is left out of
                    // the tree entirely.
                    if (!category.getParentId().equals("-1")) {
                        if (categoryById.containsKey(category.getParentId())) {
                            categoryById.get(category.getParentId()).addChild(category);
                        }
                    } else {
                        rootCategories.add(category);
                    }
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
            // Only the roots are stored; the rest of the tree is reachable through each root's
            // children.
            AppState.setCategories(rootCategories);
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Maps each element of "collections" to a Collection using optString, so missing fields become
     * empty strings. A missing or non-array "collections" key yields an empty list, and that error
     * is only printed, not recorded.
     */
    public static List<Collection> parseCollections(JSONObject data) {
        List<Collection> collections = new ArrayList<>();
        JSONArray collectionsArray = new JSONArray();
        try {
            collectionsArray = data.getJSONArray("collections");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A non-object element stops the loop; the collections parsed before it are returned.
            for (int i = 0; i < collectionsArray.length(); i++) {
                JSONObject collectionsObject = collectionsArray.getJSONObject(i);
                Collection collection = new Collection();
                collection.setTitle(collectionsObject.optString("title"));
                collection.setCategory_id(collectionsObject.optString("category_id"));
                collection.setHandle(collectionsObject.optString("handle"));
                collection.setImage_link(collectionsObject.optString("image_link"));
                collection.setLink(collectionsObject.optString("link"));
                collections.add(collection);
            }
        } catch (JSONException e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return collections;
    }

    /**
     * Builds countries with their provinces. Name, code and the provinces array are required on
     * every country, and name and code on every province. Any malformed entry throws out of both
     * loops at once, so the countries collected before it are returned and the remaining ones are
     * dropped.
     */
    public static List<Country> parseCountries(JSONObject data) {
        List<Country> countries = new ArrayList<>();
        try {
            JSONArray countriesData = data.getJSONArray("countries");
            for (int i = 0; i < countriesData.length(); i++) {
                Country country = new Country();
                country.setName(countriesData.getJSONObject(i).getString("name"));
                country.setCode(countriesData.getJSONObject(i).getString("code"));
                JSONArray provincesArray = countriesData.getJSONObject(i).getJSONArray("provinces");
                // A fresh province list per country, so provinces never leak from one country into
                // the next.
                ArrayList<Country.Province> provincesList = new ArrayList<>();
                for (int p = 0; p < provincesArray.length(); p++) {
                    String provinceName = provincesArray.getJSONObject(p).getString("name");
                    String code = provincesArray.getJSONObject(p).getString("code");
                    provincesList.add(new Country.Province(provinceName, code));
                }
                country.setProvincesList(provincesList);
                countries.add(country);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Maps each element of "data" to a DeliveryAvailability with a required available flag and
     * message. The first malformed element ends parsing and the entries before it are returned; a
     * missing "data" array gives an empty list.
     */
    public static List<DeliveryAvailability> parseDeliveryAvailability(JSONObject jsonObject) {
        List<DeliveryAvailability> deliveryAvailabilityList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataAvailability = dataArray.getJSONObject(i);
                DeliveryAvailability deliveryAvailability = new DeliveryAvailability();
                deliveryAvailability.setAvailable(dataAvailability.getBoolean("available"));
                deliveryAvailability.setMessage(dataAvailability.getString("message"));
                deliveryAvailabilityList.add(deliveryAvailability);
            }
        } catch (JSONException e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return deliveryAvailabilityList;
    }

    /**
     * Calls parseFilters only for a non-empty "filters" array, so a response without filters
     * leaves FilterActivity.currentFilters as it was instead of replacing it with an empty list.
     */
    public static void parseFiltersIfPresent(JSONObject filterResponse) {
        try {
            if (filterResponse.has("filters") && filterResponse.getJSONArray("filters").length() > 0) {
                parseFilters(filterResponse);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the filter list from the response and ends by replacing
     * FilterActivity.currentFilters with it. Each filter needs a title, an alias and a values
     * array; a filter of type "slider" also reads its range. After parsing, the previous state is
     * carried over: a selected slider range from the old list is copied onto new slider filters,
     * and each value's selected flag is copied from the old value with the same alias. The
     * replacement is the last step because both merge passes read the old list.
     */
    public static void parseFilters(JSONObject filterResponse) {
        List<Filter> filters = new ArrayList<>();
        try {
            JSONArray filtersArray = filterResponse.getJSONArray("filters");
            for (int i = 0; i < filtersArray.length(); i++) {
                try {
                    JSONObject filterObject = (JSONObject) filtersArray.get(i);
                    List<FilterValue> filterValueList = new ArrayList<>();
                    Filter filter = new Filter();
                    filter.setFilterTitle(filterObject.getString("title"));
                    filter.setFilterAlias(filterObject.getString("alias"));
                    try {
                        // Only the "slider" type is stored on the filter; for any other type
                        // string the filter keeps the type it was created with.
                        if (filterObject.has("type") && filterObject.getString("type").equals("slider")) {
                            filter.setType(filterObject.getString("type"));
                            if (filterObject.has("range")) {
                                JSONObject filterRangeObject = filterObject.getJSONObject("range");
                                FilterRange filterRange = new FilterRange();
                                // The selected bounds start at the full range, so min 10 and max
                                // 500 give a selection of 10 to 500 until a previous selection is
                                // merged in below. A missing min or max leaves that bound at the
                                // FilterRange default.
                                if (filterRangeObject.has("min")) {
                                    filterRange.setMin(filterRangeObject.getDouble("min"));
                                    filterRange.setSelectedMin(filterRangeObject.getDouble("min"));
                                }
                                if (filterRangeObject.has("max")) {
                                    filterRange.setMax(filterRangeObject.getDouble("max"));
                                    filterRange.setSelectedMax(filterRangeObject.getDouble("max"));
                                }
                                filter.setRange(filterRange);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray valuesArray = filterObject.getJSONArray("values");
                    for (int j = 0; j < valuesArray.length(); j++) {
                        try {
                            JSONObject filterValueObject = (JSONObject) valuesArray.get(j);
                            FilterValue filterValue = new FilterValue();
                            // The display name falls back from name to title to an empty string.
                            // Alias and count are required, and a value missing either is recorded
                            // and skipped on its own while the other values of the filter are
                            // kept.
                            if (filterValueObject.has("name")) {
                                filterValue.setName(filterValueObject.getString("name"));
                            } else if (filterValueObject.has("title")) {
                                filterValue.setName(filterValueObject.getString("title"));
                            } else {
                                filterValue.setName("");
                            }
                            filterValue.setAlias(filterValueObject.getString("alias"));
                            filterValue.setCount(filterValueObject.getInt("count"));
                            filterValueList.add(filterValue);
                        } catch (Exception e) {
                            MyApplicationKt.recordException(e, false);
                            e.printStackTrace();
                        }
                    }
                    // A filter with at least one value is kept. A filter without values is kept
                    // only when it is a slider whose min and max differ; a range of 0 to 0 offers
                    // nothing to pick and is dropped. No other valueless filter is added.
                    if (filterValueList.size() > 0) {
                        filter.setFilterValues(filterValueList);
                        filters.add(filter);
                    } else {
                        if (filter.getType().equals("slider") && filter.getRange().getMin() != filter.getRange().getMax()) {
                            filters.add(filter);
                        }
                    }
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        try {
            // Every new slider filter receives the range of any old slider filter whose range is
            // selected, matching on the type alone and not on the alias. If the old list holds
            // several selected sliders, the last one in the old list is the range that remains.
            for (int i = 0; i < FilterActivity.currentFilters.size(); i++) {
                for (int j = 0; j < filters.size(); j++) {
                    if (FilterActivity.currentFilters.get(i).getType().equals("slider")
                            && filters.get(j).getType().equals("slider")
                            && FilterActivity.currentFilters.get(i).getRange().isRangeSelected()) {
                        filters.get(j).setRange(FilterActivity.currentFilters.get(i).getRange());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For each new and old filter pair whose aliases match ignoring case, each new value
            // takes the selected flag of the old value with the same alias. Values that are new in
            // this response keep their default selection, and old values absent from the response
            // are discarded.
            for (Filter newFilters : filters) {
                for (Filter prevFilters : FilterActivity.currentFilters) {
                    if (newFilters.getFilterAlias().equalsIgnoreCase(prevFilters.getFilterAlias())) {
                        for (FilterValue newFilterValue : newFilters.getFilterValues()) {
                            for (FilterValue prevFilterValue : prevFilters.getFilterValues()) {
                                if (newFilterValue.getAlias().equalsIgnoreCase(prevFilterValue.getAlias())) {
                                    newFilterValue.setSelected(prevFilterValue.isSelected());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        // Assigned only now, so the two merge passes above still see the previous selection.
        FilterActivity.currentFilters = filters;
    }

    /**
     * Returns each element of "keywords" in its string form, so a number such as 42 becomes "42".
     * A missing key gives an empty list. When "keywords" exists but is not an array, getJSONArray
     * throws to the caller, which is why the method declares JSONException; errors inside the loop
     * are recorded instead and the strings collected so far are returned.
     */
    public static List<String> parseKeywords(JSONObject jsonObject) throws JSONException {
        List<String> keywords = new ArrayList<>();
        if (jsonObject.has("keywords")) {
            JSONArray keywordsArray = jsonObject.getJSONArray("keywords");
            try {
                for (int i = 0; i < keywordsArray.length(); i++) {
                    keywords.add(keywordsArray.get(i).toString());
                }
            } catch (JSONException e) {
                MyApplicationKt.recordException(e, false);
                e.printStackTrace();
            }
        }
        return keywords;
    }

    /**
     * Maps each element of "data" to an AppNotification. Title, message, type and value are
     * required and imageurl is optional. The first malformed notification ends parsing, and the
     * notifications before it are returned.
     */
    public static List<AppNotification> parseNotifications(JSONObject jsonObject) {
        List<AppNotification> notifications = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                AppNotification notification = new AppNotification();
                JSONObject notificationData = dataArray.getJSONObject(i);
                notification.setNotificationTitle(notificationData.getString("title"));
                notification.setNotificationMessage(notificationData.getString("message"));
                notification.setNotificationType(notificationData.getString("type"));
                notification.setNotificationValue(notificationData.getString("value"));
                if (notificationData.has("imageurl")) {
                    notification.setNotificationImage(notificationData.getString("imageurl"));
                }
                notifications.add(notification);
            }
        } catch (JSONException e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return notifications;
    }

    /**
     * Builds a StorePage for one page key out of the pages object that applyAppConfig stored. An
     * empty StorePage comes back when no pages object is stored, when the key is absent or when
     * its title cannot be read. Otherwise the title is set (translated when a translation exists),
     * followed by bottom bar, web page, drawer, toolbar, floating button and the list of visible
     * add-on widgets. A failure in the main block keeps the fields already set and skips the rest,
     * including the widget list.
     */
    public static StorePage parsePage(String page) {
        JSONObject pagesJsonObject = AppState.getPagesJSONObject();
        List<AddOnWidget> addonList = new ArrayList<>();
        StorePage storePage = new StorePage();
        if (pagesJsonObject == null) {
            return storePage;
        }
        try {
            if (pagesJsonObject.has(page)) {
                storePage.setPageTitle(pagesJsonObject.getJSONObject(page).getString("title"));
            } else {
                return storePage;
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
            return storePage;
        }

        try {
            // The title is written under "name" into the stored page object before that object is
            // handed to translateName. The change stays in the shared JSON, so later calls see it
            // too. An empty translation keeps the untranslated title.
            pagesJsonObject.getJSONObject(page).put("name", storePage.getPageTitle());
            String pageTitleTransl = LocalizationUtils.translateName(pagesJsonObject.getJSONObject(page));
            if (pageTitleTransl.length() > 0) {
                storePage.setPageTitle(pageTitleTransl);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }

        try {
            // bgColor is required; without it the exception skips every step below, including the
            // widget list.
            storePage.setBgColor(pagesJsonObject.getJSONObject(page).getString("bgColor"));
            // A page's own bottom_bar decides visibility and supplies a list built by
            // parseSliderItems, which also overwrites the colours shared by all SliderItem
            // instances with that block's config.
            if (pagesJsonObject.getJSONObject(page).has("bottom_bar")) {
                boolean bottomBarEnabled = pagesJsonObject.getJSONObject(page).getJSONObject("bottom_bar").getBoolean("android_enabled");
                storePage.setShowBottomBar(bottomBarEnabled);
                storePage.setBottomNavigationBarList(
                        parseSliderItems(pagesJsonObject.getJSONObject(page).getJSONObject("bottom_bar")));
            } else {
                storePage.setShowBottomBar(false);
            }

            // The global bottom bar stored by applyAppConfig is checked after the page's own one,
            // so when it has android_enabled it decides visibility, and its tabs provide the tab
            // list. The hide-title setting is written into AppState as a side effect of building
            // any page.
            JSONObject tabAttributes = AppState.bottomBarObject;
            if (tabAttributes != null) {
                if (tabAttributes.has("android_enabled")) {
                    storePage.setShowBottomBar(AppState.bottomBarObject.getBoolean("android_enabled"));
                    if (AppState.bottomBarObject.has("tabs")) {
                        storePage.setBottomBarAttributeList(parseBottomBarTabs(AppState.bottomBarObject));
                    }
                }
                if (AppState.bottomBarObject.has("android_hidetitle_visible")) {
                    AppState.bottomBarHideTitleVisible = AppState.bottomBarObject.getBoolean("android_hidetitle_visible");
                }
            }

            // An enabled webpage requires url and deeplink_enabled, while legacy_mode_enabled is
            // optional. When "webpage" is missing altogether the page keeps its default web-page
            // flag.
            if (pagesJsonObject.getJSONObject(page).has("webpage")) {
                if (pagesJsonObject.getJSONObject(page).getJSONObject("webpage").getBoolean("enabled")) {
                    storePage.setWebPage(true);
                    if (pagesJsonObject.getJSONObject(page).getJSONObject("webpage").has("legacy_mode_enabled")) {
                        storePage.setLegacyWebview(pagesJsonObject.getJSONObject(page).getJSONObject("webpage").getBoolean("legacy_mode_enabled"));
                    }
                    storePage.setWebUrl(pagesJsonObject.getJSONObject(page).getJSONObject("webpage").getString("url"));
                    storePage.setDeeplinkEnabled(pagesJsonObject.getJSONObject(page).getJSONObject("webpage").getBoolean("deeplink_enabled"));
                } else {
                    storePage.setWebPage(false);
                }
            }

            // Drawer Enabled Check & Toolbar
            if (pagesJsonObject.getJSONObject(page).has("show_drawer")) {
                // show_toolbar is only read when show_drawer exists, and in that case it is
                // required.
                storePage.setDrawerEnabled(pagesJsonObject.getJSONObject(page).getBoolean("show_drawer"));
                storePage.setToolbarEnabled(pagesJsonObject.getJSONObject(page).getBoolean("show_toolbar"));
            }
            // FAB Buttons
            if (pagesJsonObject.getJSONObject(page).has("fab")) {
                // The floating-button JSON is stored only when its enabled flag is true; a
                // disabled or absent block leaves the page without one.
                if (pagesJsonObject.getJSONObject(page).getJSONObject("fab").getBoolean("enabled")) {
                    storePage.setFabJSON(pagesJsonObject.getJSONObject(page).getJSONObject("fab"));
                }
            }
            // Toolbar Attr
            storePage.setToolbarProperties(pagesJsonObject.getJSONObject(page).getJSONObject("toolbar"));

            // Addons
            JSONArray addons = pagesJsonObject.getJSONObject(page).getJSONArray("addons");
            // Getting here needs both the "toolbar" object and the "addons" array read just above;
            // a missing one skips the loop and leaves the page without its widget list.
            for (int i = 0; i < addons.length(); i++) {
                try {
                    AddOnWidget widget = new AddOnWidget();
                    JSONObject addon = addons.getJSONObject(i);
                    String type = addon.getString("type");
                    // Only types listed in AppConfig.AddOnTypeList are considered, and only
                    // widgets with show true and a data array are added. A kept widget also needs
                    // title (with its showTitle flag), name and config; a missing key drops only
                    // that widget, because the catch sits inside the loop.
                    if (AppConfig.AddOnTypeList.contains(type)) {
                        widget.setShow(addon.getBoolean("show"));
                        if (widget.isShow()) {
                            if (addon.has("data")) {
                                widget.setDataJSONArray(addon.getJSONArray("data"));
                                if (addon.has("id")) {
                                    widget.setAddOnId(addon.getInt("id"));
                                }
                                widget.setTitle(addon.getJSONObject("title"));
                                widget.setAddonName(addon.getString("name"));
                                widget.setShowTitle(widget.getTitle().getBoolean("showTitle"));
                                widget.setAddOnConfig(addon.getJSONObject("config"));

                                // The start and end times are optional, and a failure on either is
                                // only printed so the widget is still added.
                                try {
                                    if (addon.has("widget_start_time")) {
                                        widget.setWidgetStarttime(addon.getString("widget_start_time"));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    if (addon.has("widget_end_time")) {
                                        widget.setWidgetEndtime(addon.getString("widget_end_time"));
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                                // Maps the type string to its AppConfig add-on constant. A type
                                // that passed the AddOnTypeList check but has no branch here is
                                // still added, with its add-on type left unset.
                                if (type.equals("slider")) {
                                    widget.setAddOnType(AppConfig.SLIDER_ADDON);
                                } else if (type.equals("grid")) {
                                    widget.setAddOnType(AppConfig.PRODUCT_GRID_ADDON);
                                } else if (type.equals("recent")) {
                                    widget.setAddOnType(AppConfig.RECENT_ADDON);
                                } else if (type.equals("categoryGrid")) {
                                    widget.setAddOnType(AppConfig.IMAGE_GRID);
                                } else if (type.equals("smartBanner")) {
                                    widget.setAddOnType(AppConfig.BANNER_ADDON);
                                } else if (type.equals("footerView")) {
                                    widget.setAddOnType(AppConfig.FOOTERVIEW_ADDON);
                                } else if (type.equals("space")) {
                                    widget.setAddOnType(AppConfig.SPACE_ADDON);
                                } else if (type.equals("simpleList")) {
                                    widget.setAddOnType(AppConfig.SIMPLELIST_ADDON);
                                } else if (type.equals("horizontalProductsList")) {
                                    widget.setAddOnType(AppConfig.HORIZONTAL_PRODUCTS_LIST);
                                } else if (type.equals("horizontalDynamicList")) {
                                    widget.setAddOnType(AppConfig.HORIZONTAL_DYNAMIC_LIST);
                                } else if (type.equals("header")) {
                                    widget.setAddOnType(AppConfig.HEADER_ADDON);
                                } else if (type.equals("categoryTree")) {
                                    widget.setAddOnType(AppConfig.TREEVIEW_ADDON);
                                } else if (type.equals("html")) {
                                    widget.setAddOnType(AppConfig.HTML_ADDON);
                                } else if (type.equals("crumbview")) {
                                    widget.setAddOnType(AppConfig.BREADCRUMB_ADDON);
                                } else if (type.equals("video")) {
                                    widget.setAddOnType(AppConfig.VIDEO_BANNER);
                                } else if (type.equals("countdown_timer")) {
                                    widget.setAddOnType(AppConfig.COUNTDOWN_TIMER);
                                } else if (type.equals("video_list")) {
                                    widget.setAddOnType(AppConfig.VIDEO_LIST);
                                }
                                addonList.add(widget);
                            }
                        }
                    }
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
            // Reached only when every required read above succeeded; otherwise the page keeps its
            // default widget list.
            storePage.setWidgetList(addonList);
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return storePage;
    }

    /**
     * Maps each element of "pages" to a PageLink using optString, so missing fields become empty
     * strings. A missing or non-array "pages" key yields an empty list; a non-object element ends
     * the loop early.
     */
    public static List<PageLink> parsePageLinks(JSONObject data) {
        List<PageLink> pages = new ArrayList<>();
        JSONArray pagesArray = new JSONArray();
        try {
            pagesArray = data.getJSONArray("pages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < pagesArray.length(); i++) {
                JSONObject pagesObject = pagesArray.getJSONObject(i);
                PageLink page = new PageLink();
                page.setType(pagesObject.optString("type"));
                page.setName(pagesObject.optString("name"));
                page.setPage_url(pagesObject.optString("page_url"));
                pages.add(page);
            }
        } catch (JSONException e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * Collects review data into a CartItem. Zero rating, zero counts and an empty review list are
     * set first, so these defaults are returned when "rating" is missing or unparsable. The rating
     * arrives as a string and is parsed as a float. The rating count is never changed from zero
     * here.
     */
    public static CartItem parseReviewSummary(JSONObject data) {
        CartItem cartItem = new CartItem();
        cartItem.setAverageRating(0.0F);
        cartItem.setRatingCount(0);
        cartItem.setReviewCount(0);
        cartItem.setReviews(new ArrayList<>());
        try {
            cartItem.setAverageRating(Float.parseFloat(data.getString("rating")));
            List<ProductReview> productReviews = new ArrayList<>();
            // The reviews array is looked up again on every pass. If "reviews" is absent, the
            // exception skips setReviews and the count, leaving the empty list and zero count
            // while the parsed average rating stays.
            for (int i = 0; i < data.getJSONArray("reviews").length(); i++) {
                try {
                    JSONObject oneReview = data.getJSONArray("reviews").getJSONObject(i);
                    ProductReview productReview = new ProductReview();
                    // Customer name, content, date and rating are required and title is optional;
                    // a review missing a required key is recorded and skipped on its own.
                    productReview.setCustomerName(oneReview.getString("customer_name"));
                    productReview.setReviewContent(oneReview.getString("content"));
                    if (oneReview.has("title")) {
                        productReview.setReviewTitle(oneReview.getString("title"));
                    }
                    productReview.setTimestamp(oneReview.getString("date"));
                    productReview.setRating((float) oneReview.getDouble("rating"));
                    productReviews.add(productReview);
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
            cartItem.setReviews(productReviews);
            // review_count is a numeric string when present. Without it the count is the number of
            // reviews that parsed, so three valid reviews out of four give 3. An unparsable count
            // throws after the reviews were stored, leaving the count at zero.
            if (data.has("review_count")) {
                cartItem.setReviewCount(Integer.parseInt(data.getString("review_count")));
            } else {
                cartItem.setReviewCount(productReviews.size());
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return cartItem;
    }

    /**
     * Builds one CartItem per variant, with optional product_id, variant_id (stored as the option
     * string), inventory_quantity and price. Quantity and price are read as strings and then
     * parsed, so a non-numeric value throws and only that variant is skipped. Stock is marked
     * available only when the quantity is above zero; without inventory_quantity the check uses
     * whatever quantity the CartItem starts with.
     */
    public static List<CartItem> parseVariants(JSONArray variantList) {
        List<CartItem> cartItems = new ArrayList<>();
        try {
            for (int i = 0; i < variantList.length(); i++) {
                try {
                    JSONObject variantObjectData = (JSONObject) variantList.get(i);
                    CartItem cartItem = new CartItem();
                    if (variantObjectData.has("product_id")) {
                        cartItem.setProductID(variantObjectData.optString("product_id"));
                    }
                    if (variantObjectData.has("variant_id")) {
                        cartItem.setOptionString(variantObjectData.optString("variant_id"));
                    }
                    if (variantObjectData.has("inventory_quantity")) {
                        cartItem.setAvailableQuantity(Integer.valueOf(variantObjectData.optString("inventory_quantity")));
                    }
                    if (variantObjectData.has("price")) {
                        cartItem.setSellingPrice(Float.valueOf(variantObjectData.optString("price")));
                    }
                    if (cartItem.getAvailableQuantity() > 0) {
                        cartItem.setIsStockAvailable(true);
                    } else {
                        cartItem.setIsStockAvailable(false);
                    }
                    cartItems.add(cartItem);
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return cartItems;
    }

    /**
     * Converts product JSON into CartItems. productName, imageUrl and sellingPrice are required,
     * and a product missing one is recorded and skipped. The retail price defaults to the selling
     * price and is never left below it. The name may be replaced by a translation, quantity
     * discounts are parsed, and when a context is given the quantity already in the cart is looked
     * up through WishlistUtils.
     */
    public static List<CartItem> parseProducts(JSONArray productArray, Context context) {
        List<CartItem> cartItems = new ArrayList<>();
        try {
            for (int i = 0; i < productArray.length(); i++) {
                try {
                    JSONObject item = (JSONObject) productArray.get(i);
                    CartItem cartItem = new CartItem();
                    cartItem.setName(StringUtils.sanitize(item.getString("productName")));
                    cartItem.setImageUrl(item.getString("imageUrl"));
                    if (item.has("vendor")) {
                        cartItem.setVendor(item.getString("vendor"));
                    }
                    if (item.has("sub_title")) {
                        cartItem.setSubTitle(item.getString("sub_title"));
                    }
                    if (item.has("option_value")) {
                        cartItem.setOptionTitle(item.getString("option_value"));
                    }
                    if (item.has("option_string")) {
                        cartItem.setOptionString(item.getString("option_string"));
                    }
                    cartItem.setSellingPrice((float) item.getDouble("sellingPrice"));
                    // Keeps a copy of the selling price as parsed, separate from the selling price
                    // field itself.
                    cartItem.setOriginalSellingPrice(cartItem.getSellingPrice());
                    if (!item.has("retailPrice")) {
                        cartItem.setRetailPrice(cartItem.getSellingPrice());
                    } else {
                        cartItem.setRetailPrice((float) item.getDouble("retailPrice"));
                    }
                    // Clamps the retail price: a retail of 80 with a selling price of 100 becomes
                    // 100, so retail is never lower than selling.
                    if (cartItem.retailPrice < cartItem.sellingPrice) {
                        cartItem.retailPrice = cartItem.sellingPrice;
                    }
                    // productId wins over id; with neither key the product id is left unset.
                    if (item.has("productId")) {
                        cartItem.setProductID(item.getString("productId"));
                    } else if (item.has("id")) {
                        cartItem.setProductID(item.getString("id"));
                    }
                    if (!item.has("url")) {
                        cartItem.setProductURL("");
                    } else {
                        cartItem.setProductURL(item.getString("url"));
                    }
                    // A product with options gets the plus/minus view turned off, and one without
                    // options gets it on; when the key is absent both keep their defaults.
                    if (item.has("hasOptions")) {
                        cartItem.setHasOptions(item.getBoolean("hasOptions"));
                        cartItem.setEnablePlusMinusView(!item.getBoolean("hasOptions"));
                    }
                    // Stock is decided twice and the available_quantity block runs last, so it
                    // sets the final quantity and flag. Quantity 5 with available_quantity 0 ends
                    // out of stock with quantity 0; quantity 0 with no available_quantity ends in
                    // stock, with quantity still 0.
                    if (!item.has("quantity")) {
                        cartItem.setIsStockAvailable(true);
                    } else {
                        cartItem.setAvailableQuantity(item.getInt("quantity"));
                        if (cartItem.getAvailableQuantity() > 0) {
                            cartItem.setIsStockAvailable(true);
                        } else {
                            cartItem.setIsStockAvailable(false);
                        }
                    }
                    if (!item.has("available_quantity")) {
                        cartItem.setIsStockAvailable(true);
                    } else {
                        cartItem.setAvailableQuantity(item.getInt("available_quantity"));
                        if (cartItem.getAvailableQuantity() > 0) {
                            cartItem.setIsStockAvailable(true);
                        } else {
                            cartItem.setIsStockAvailable(false);
                        }
                    }
                    if (item.has("shippingTime")) {
                        cartItem.setShippingTime(item.getString("shippingTime"));
                    }

                    if (item.has("productType"))
                        cartItem.setProductType(item.getString("productType"));

                    // translateOrDefault receives the parsed name as its fallback; an exception
                    // here keeps the untranslated name and the product is still processed.
                    try {
                        if (item.has("translate_key")) {
                            cartItem.setName(LocalizationUtils.translateOrDefault(item.getString("translate_key"), cartItem.getName()));
                        }
                    } catch (Exception e) {
                        MyApplicationKt.recordException(e, false);
                        e.printStackTrace();
                    }
                    try {
                        // Each discount carries its quantity and price as strings; the price goes
                        // through PriceFormatter.normalizePrice before Float.valueOf. A malformed
                        // discount throws out of this try, and since the add call sits inside it,
                        // the whole product is then left out of the result.
                        if (item.has("discounts")) {
                            ArrayList<QuantityDiscount> discountList = new ArrayList<>();
                            JSONArray discountArray = item.getJSONArray("discounts");
                            for (int k = 0; k < discountArray.length(); k++) {
                                QuantityDiscount quantityDiscount = new QuantityDiscount();
                                JSONObject jsonDiscount = (JSONObject) discountArray.get(k);
                                quantityDiscount.setDiscountQuantity(Integer.parseInt(jsonDiscount.getString("quantity")));
                                quantityDiscount.setDiscountPrice(Float.valueOf(PriceFormatter.normalizePrice(jsonDiscount.getString("price"))));
                                discountList.add(quantityDiscount);
                            }
                            cartItem.setDiscountArrayList(discountList);
                        }
                        // A new WishlistStore is created for every product and stored in the
                        // static field; with a null context the cart quantity lookup is skipped.
                        if (context != null) {
                            cartStorage = new WishlistStore(context);
                            cartItem.setQuantity(WishlistUtils.getCartQuantity(cartItem, cartStorage));
                        }
                        cartItems.add(cartItem);
                    } catch (Exception e) {
                        MyApplicationKt.recordException(e, false);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return cartItems;
    }

    /**
     * Applies the main app configuration to global static state and returns whether setup went
     * through. It returns false for null data, or when a key read without a guard is missing, such
     * as app id, platform, storeUrl, name, isActive, isTrial, priceFormat or pages; settings
     * applied before that point stay applied. A forced update or an inactive store makes it return
     * true early, before the default pages, icons, colours, currency, deep links, pages and
     * categories are applied, and the force-update and store-active flags tell those cases apart.
     * The flags block must run before the addonconfig block, which reads the chat and placeholder
     * flags set there.
     */
    public static boolean applyAppConfig(JSONObject data, Context context) {
        if (data == null) {
            return false;
        }
        try {
            // Kept outside the flags block because the cart-page fallback near the end reads it
            // again.
            JSONObject addonflags = null;
            // The lower-case key is preferred; without it the camel-case key is required, and
            // missing both ends the method with false.
            if (data.has("appid")) {
                AppConfig.APP_ID = data.getString("appid");
            } else {
                AppConfig.APP_ID = data.getString("appId");
            }
            // Reset before the flags are read, so a config without addonflags, or one whose flags
            // block fails early, never forces an update.
            AppConfig.SHOULD_FORCE_UDPATE = false;
            Boolean isBrandPlaceholderEnabled = false;
            if (data.has("addonflags")) {
                try {
                    // The four flags just below are required; if any is missing, the rest of the
                    // flags block is skipped, including isForceUpdate. That failure is caught
                    // here, so parsing of the wider config continues.
                    addonflags = data.getJSONObject("addonflags");
                    AppState.abandonedCartEnabled = addonflags.getBoolean("abandonedCartEnabled");
                    AppState.rateUsEnabled = addonflags.getBoolean("rateUsEnabled");
                    AppState.sortFilterEnabled = addonflags.getBoolean("sortFilterEnabled");
                    AppState.suggestionsEnabled = addonflags.getBoolean("suggestionsEnabled");
                    // Each optional flag only overwrites AppState when its key is present, so an
                    // absent key keeps whatever value the field already held.
                    if (addonflags.has("liveVideoRealTimeViewerCountEnabled")) {
                        AppState.liveVideoRealTimeViewerCountEnabled = addonflags.getBoolean("liveVideoRealTimeViewerCountEnabled");
                    }
                    if (addonflags.has("shopifyEmiEnabled")) {
                        AppState.isShopifyEmiEnabled = addonflags.getBoolean("shopifyEmiEnabled");
                    }
                    if (addonflags.has("restrictCartLimitEnabled")) {
                        AppState.restrictCartLimitEnabled = addonflags.getBoolean("restrictCartLimitEnabled");
                    }
                    if (addonflags.has("priceTestingEnabled")) {
                        AppState.isPriceTestingEnabled = addonflags.getBoolean("priceTestingEnabled");
                    }
                    if (addonflags.has("redirectHomeAfterPaymentEnabled")) {
                        AppState.redirectHomeAfterPaymentEnabled = addonflags.getBoolean("redirectHomeAfterPaymentEnabled");
                    }
                    if (addonflags.has("cartBottomSheetEnabled")) {
                        AppState.cartBottomSheetEnabled = addonflags.getBoolean("cartBottomSheetEnabled");
                    }
                    if (addonflags.has("shippingProtectionEnabled")) {
                        AppState.isShippingProtectionEnabled = addonflags.getBoolean("shippingProtectionEnabled");
                    }
                    if( addonflags.has("swapMyShopifyDomain")){
                        AppState.swapMyShopifyDomain = addonflags.getBoolean("swapMyShopifyDomain");
                    }
                    if (addonflags.has("cleverTapEnabled")) {
                        AppState.cleverTapEnabled = addonflags.getBoolean("cleverTapEnabled");
                    }
                    if (addonflags.has("deliveryOptionsEnabled")) {
                        AppState.zapietDeliveryOptionsEnabled = addonflags.getBoolean("deliveryOptionsEnabled");
                    }
                    if (addonflags.has("nativeCheckoutProcessEnabled")) {
                        AppState.nativeCheckoutEnabled = addonflags.getBoolean("nativeCheckoutProcessEnabled");
                    }
                    if (addonflags.has("agePopupEnabled")) {
                        AppState.agePopupEnabled = addonflags.getBoolean("agePopupEnabled");
                    }
                    if (addonflags.has("deliveryRegionEnabled")) {
                        AppState.deliveryRegionEnabled = addonflags.getBoolean("deliveryRegionEnabled");
                    }
                    if (addonflags.has("deliverySlotEnabled")) {
                        AppState.deliverySlotEnabled = addonflags.getBoolean("deliverySlotEnabled");
                    }
                    if (addonflags.has("disablePlusMinusForMultipleVariants")) {
                        AppState.disablePlusMinusForMultipleVariants = addonflags.getBoolean("disablePlusMinusForMultipleVariants");
                    }
                    if (addonflags.has("webAppleGooglePayEnabled")) {
                        AppState.webAppleGooglePayEnabled = addonflags.getBoolean("webAppleGooglePayEnabled");
                    }
                    if (addonflags.has("rewardEnabled")) {
                        AppState.loyaltyRewardEnabled = addonflags.getBoolean("rewardEnabled");
                    }
                    if (addonflags.has("showLineItemCount")) {
                        AppState.showLineItemCount = addonflags.getBoolean("showLineItemCount");
                    }

                    if (addonflags.has("branchSDKEnabled")) {
                        AppState.branchSDKEnabled = addonflags.getBoolean("branchSDKEnabled");
                    }
                    if (addonflags.has("customerChatEnabled")) {
                        AppState.chatEnabled = addonflags.getBoolean("customerChatEnabled");
                    }
                    if (addonflags.has("viaEnabled")) {
                        AppState.viaEnabled = addonflags.getBoolean("viaEnabled");
                    }
                    if (addonflags.has("postAffiliateProEnabled")) {
                        AppState.postAffiliateProEnabled = addonflags.getBoolean("postAffiliateProEnabled");
                    }
                    if (addonflags.has("quantityBreaksEnabled")) {
                        AppState.quantityBreaksEnabled = addonflags.getBoolean("quantityBreaksEnabled");
                    }
                    if (addonflags.has("blogEnabled")) {
                        AppState.blogEnabled = addonflags.getBoolean("blogEnabled");
                    }
                    if (addonflags.has("fbLoginEnabled")) {
                        AppState.fbLoginEnabled = addonflags.getBoolean("fbLoginEnabled");
                    }
                    if (addonflags.has("googleLoginEnabled")) {
                        AppState.googleLoginEnabled = addonflags.getBoolean("googleLoginEnabled");
                    }
                    if (addonflags.has("shareCollectionEnabled")) {
                        AppState.shareCollectionEnabled = addonflags.getBoolean("shareCollectionEnabled");
                    }
                    if (addonflags.has("browserDeeplinkEnabled")) {
                        AppState.browserDeeplinkEnabled = addonflags.getBoolean("browserDeeplinkEnabled");
                    }
                    if (addonflags.has("refreshCartEnabled")) {
                        AppState.refreshCartEnabled = addonflags.getBoolean("refreshCartEnabled");
                    }
                    if (addonflags.has("productReviewsEnabled")) {
                        AppState.productReviewsEnabled = addonflags.getBoolean("productReviewsEnabled");
                    }
                    if (addonflags.has("customProductOptionsEnabled")) {
                        AppState.customProductOptionsEnabled = addonflags.getBoolean("customProductOptionsEnabled");
                    }
                    if (addonflags.has("multiVendorCheckoutEnabled")) {
                        AppState.multiVendorCheckoutEnabled = addonflags.getBoolean("multiVendorCheckoutEnabled");
                    }
                    if (addonflags.has("multiLanguageEnabled")) {
                        AppState.multiLanguageEnabled = addonflags.getBoolean("multiLanguageEnabled");
                    }
                    if (addonflags.has("multiCurrencyEnabled")) {
                        AppState.multiCurrencyEnabled = addonflags.getBoolean("multiCurrencyEnabled");
                    }
                    if (addonflags.has("crossSellEnabled")) {
                        AppState.crossSellEnabled = addonflags.getBoolean("crossSellEnabled");
                    }
                    if (addonflags.has("imageSearchEnabled")) {
                        AppState.imageSearchEnabled = addonflags.getBoolean("imageSearchEnabled");
                    }
                    if (addonflags.has("firebaseAnalyticsEnabled")) {
                        AppState.firebaseAnalyticsEnabled = addonflags.getBoolean("firebaseAnalyticsEnabled");
                    }
                    if (addonflags.has("orderNoteEnabled")) {
                        AppState.orderNotesEnabled = addonflags.getBoolean("orderNoteEnabled");
                    }
                    if (addonflags.has("guestCheckoutEnabled")) {
                        AppState.guestCheckoutEnabled = addonflags.getBoolean("guestCheckoutEnabled");
                    }
                    if (addonflags.has("pullToRefreshEnabled")) {
                        AppConfig.PULL_TO_REFRESH_ENABLED = addonflags.getBoolean("pullToRefreshEnabled");
                    }

                    if (addonflags.has("autoApplyCouponEnabled")) {
                        AppState.autoApplyCouponEnabled = addonflags.getBoolean("autoApplyCouponEnabled");
                    }
                    if (addonflags.has("christmasModeEnabled")) {
                        AppState.christmasEnabled = addonflags.getBoolean("christmasModeEnabled");
                    }
                    if (addonflags.has("valentinesDayEnabled")) {
                        AppState.valentineEnabled = addonflags.getBoolean("valentinesDayEnabled");
                    }
                    if (addonflags.has("flitsEnabled")) {
                        AppState.flitsEnabled = addonflags.getBoolean("flitsEnabled");
                    }
                    if (addonflags.has("rewardifyEnabled")) {
                        AppState.rewardifyFlagEnabled = addonflags.getBoolean("rewardifyEnabled");
                    }
                    if (addonflags.has("backToStockAlertEnaled")) {
                        AppState.bactToStockFlagEnabled = addonflags.getBoolean("backToStockAlertEnaled");
                    }
                    if (addonflags.has("productGridWishlistEnabled")) {
                        AppState.productWishlistFlagEnabled = addonflags.getBoolean("productGridWishlistEnabled");
                    }

                    if (addonflags.has("reorderEnabled")) {
                        AppState.reorderEnabled = addonflags.getBoolean("reorderEnabled");
                    }
                    if (addonflags.has("appsflyerEnabled")) {
                        AppConfig.APPSFLYER_ENABLED = addonflags.getBoolean("appsflyerEnabled");
                    }
                    // The placeholder flag is read as a string, and any non-empty value turns it
                    // on; the content of that value is not inspected.
                    if (addonflags.has("brandPlaceholderEnabled")) {
                        if (addonflags.getString("brandPlaceholderEnabled").length() > 0) {
                            isBrandPlaceholderEnabled = true;
                        }
                    }

                    if (addonflags.has("playAudioVideoBannerWidget")) {
                        AppState.playAudioVideoBannerWidget = addonflags.getBoolean("playAudioVideoBannerWidget");
                    }
                    if (addonflags.has("zipcodeValidatorEnabled")) {
                        AppState.zipcodeValidatorEnabled = addonflags.getBoolean("zipcodeValidatorEnabled");
                    }
                    if (addonflags.has("boldSubscriptionEnabled")) {
                        AppState.boldSubscriptionEnabled = addonflags.getBoolean("boldSubscriptionEnabled");
                    }
                    if (addonflags.has("related_products_enabled")) {
                        AppState.relatedProductsEnabled = addonflags.getBoolean("related_products_enabled");
                    }

                    if (addonflags.has("wishlistEnabled")) {
                        AppState.isWishlistEnabled = addonflags.getBoolean("wishlistEnabled");
                    }
                    if (addonflags.has("loyaltyProgramEnabled")) {
                        AppState.loyaltyProgramEnabled = addonflags.getBoolean("loyaltyProgramEnabled");
                    }
                    if (addonflags.has("askQuestionEnabled")) {
                        AppState.askQuestionEnabled = addonflags.getBoolean("askQuestionEnabled");
                    }
                    if (addonflags.has("customRegistrationUrlEnabled")) {
                        AppState.customRegistrationUrlEnabled = addonflags.getBoolean("customRegistrationUrlEnabled");
                    }
                    if (addonflags.has("onboardPageEnabled")) {
                        AppState.onboardPageEnabled = addonflags.getBoolean("onboardPageEnabled");
                    }
                    if (addonflags.has("switch_search_suggestion_section")) {
                        AppState.switch_search_suggestion_section = addonflags.getBoolean("switch_search_suggestion_section");
                    }

                    if (addonflags.has("androidSentry")) {
                        AppState.androidSentry = addonflags.getBoolean("androidSentry");
                    }

                    if (addonflags.has("android_new_live_video_design_enabled")) {
                        AppState.android_new_live_video_design_enabled = addonflags.getBoolean("android_new_live_video_design_enabled");
                    }
                    // Preview mode forces the new live video design on, whatever the flag said.
                    if (AppConfig.HAS_PREVIEW_MODE_ENABLED) {
                        AppState.android_new_live_video_design_enabled = true;
                    }
                    if (addonflags.has("savedSearchNotifEnabled")) {
                        AppState.savedSearchNotifEnabled = addonflags.getBoolean("savedSearchNotifEnabled");
                    }
                    if (addonflags.has("productPriceFormatEnglish")) {
                        AppState.productPriceFormatEnglishEnabled = addonflags.getBoolean("productPriceFormatEnglish");
                    }
                    if (addonflags.has("reviewsWebview")) {
                        AppState.reviewsWebView = addonflags.getBoolean("reviewsWebview");
                    }
                    if (addonflags.has("writeReviewDisabled")) {
                        AppState.writeReviewDisabled = addonflags.getBoolean("writeReviewDisabled");
                    }
                    if (addonflags.has("variantsAsPopupEnabled")) {
                        AppState.variantsAsPopupEnabled = addonflags.getBoolean("variantsAsPopupEnabled");
                    }
                    if (addonflags.has("need_phone_number_for_registration")) {
                        AppState.needPhoneNumberForRegistration = addonflags.getBoolean("need_phone_number_for_registration");
                    }

                    // When wishlist_at_top is absent it follows plus_minus_at_top. Errors in this
                    // pair are only printed and do not stop the flags block.
                    try {
                        if (addonflags.has("plus_minus_at_top")) {
                            AppState.plus_minus_at_top = addonflags.getBoolean("plus_minus_at_top");
                        }
                        if (addonflags.has("wishlist_at_top")) {
                            AppState.wishlist_at_top = addonflags.getBoolean("wishlist_at_top");
                        } else {
                            AppState.wishlist_at_top = AppState.plus_minus_at_top;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // isForceUpdate is required and read last, so any failure earlier in the block
                    // leaves the force-update flag false.
                    AppConfig.SHOULD_FORCE_UDPATE = addonflags.getBoolean("isForceUpdate");
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }

                // Only true is written to preferences; a false flag writes nothing, so a value
                // stored earlier stays as it is.
                if (AppState.nativeCheckoutEnabled) {
                    Preferences.putBoolean("NativeCheckoutPrefs", true);
                }
            }

            // Fonts are set up from the whole config object before the other top-level settings.
            AppConfig.initFonts(data, context);
            if (data.has("default_country")) {
                AppConfig.DEFAULT_COUNTRY = data.getString("default_country");
            }
            if (data.has("text_zipcode_enabled")) {
                AppState.textZipcodeEnabled = data.getBoolean("text_zipcode_enabled");
            }
            if (data.has("force_default_country")) {
                AppConfig.FORCE_DEFAULT_COUNTRY = data.getBoolean("force_default_country");
            }
            if (data.has("default_language")) {
                AppState.defaultLanguage = data.getString("default_language");
            }
            if (data.has("iso_currency_code")) {
                AppState.isoCurrencyCode = data.getString("iso_currency_code");
            }
            // A stored currency selection overrides the configured currency code
            try {
                // A non-empty stored currency choice takes precedence over the configured ISO
                // code, so a selection made earlier survives a config reload.
                String boldCurrencyCode = Preferences.getString("selected_currency_code");
                if (!boldCurrencyCode.isEmpty()) {
                    AppState.isoCurrencyCode = boldCurrencyCode;
                }
            } catch (Exception e) {
                MyApplicationKt.recordException(e, false);
                e.printStackTrace();
            }

            if (data.has("storedata")) {
                // In preview mode the package name and the iOS app id keep their existing values.
                if (!AppConfig.HAS_PREVIEW_MODE_ENABLED) {
                    if (data.getJSONObject("storedata").has("android_package_name")) {
                        AppConfig.PACKAGE_NAME = data.getJSONObject("storedata").getString("android_package_name");
                    }
                    if (data.getJSONObject("storedata").has("ios_appid")) {
                        AppConfig.IOS_APP_ID = data.getJSONObject("storedata").getString("ios_appid");
                    }
                }
            }
            if (data.has("logo")) {
                AppConfig.APP_LOGO_URL = data.getString("logo");
            }
            AppConfig.ImageUrls.init(data);

            // The same addonconfig object is stored in both AppState and AppConfig. Unlike the
            // flags block, most errors inside this block are not caught locally, so a missing
            // required key here makes the whole method return false.
            if (data.has("addonconfig")) {
                AppState.addonConfigJson = data.getJSONObject("addonconfig");
                AppConfig.ADD_ON_CONFIG = data.getJSONObject("addonconfig");

                // Chat is set up only when the customerChatEnabled flag was read as true above;
                // tool and android_key are required once it is, while the icon URL is optional.
                if (AppState.addonConfigJson.has("chat") && AppState.chatEnabled) {
                    ChatSdk.setTool(AppState.addonConfigJson.getJSONObject("chat").getString("tool"));
                    ChatSdk.androidKey = AppState.addonConfigJson.getJSONObject("chat").getString("android_key");
                    if (AppState.addonConfigJson.getJSONObject("chat").has("chaticon_img_url")) {
                        ChatSdk.chatIconUrl = AppState.addonConfigJson.getJSONObject("chat").getString("chaticon_img_url");
                    }
                    ChatSdk.initialize();
                }
                if (AppState.addonConfigJson.has("custom_registration_url")) {
                    AppConfig.CUSTOM_REGISTRATION_URL = AppState.addonConfigJson.getString("custom_registration_url");
                    // URL-based registration is switched on exactly when the configured URL is
                    // non-empty.
                    AppConfig.URL_BASED_REGISTRATION_ENABLED = AppConfig.CUSTOM_REGISTRATION_URL.length() > 0;
                }
                // Runs after addonConfigJson has been assigned.
                Initializer.initialize();
                if (AppState.addonConfigJson.has("product_image")) {
                    // When product_image exists, both aspect_ratio and aspect_fill are required.
                    AppConfig.PRODUCT_IMG_ASPECT_RATIO = (float) AppState.addonConfigJson.getJSONObject("product_image").getDouble("aspect_ratio");
                    AppConfig.PRODUCT_IMG_ASPECT_FILL = AppState.addonConfigJson.getJSONObject("product_image").getBoolean("aspect_fill");
                }
                if (AppState.addonConfigJson.has("pages")) {
                    AppState.customPageJavascript = AppState.addonConfigJson.getJSONObject("pages").getString("custom_script");
                }
                if (AppState.addonConfigJson.has("restricted_cart_limit")) {
                    AppState.restricted_cart_limit = AppState.addonConfigJson.getInt("restricted_cart_limit");
                }
                // Brand Placeholder
                AppState.globalPlaceholderURL = null;
                // The placeholder URL was reset to null just above, so it is set only when the
                // flag string was non-empty and the config holds a non-empty URL; otherwise no
                // placeholder from an earlier load remains.
                if (isBrandPlaceholderEnabled) {
                    if (AppState.addonConfigJson.has("global_placeholder_url") && AppState.addonConfigJson.getString("global_placeholder_url").length() > 0) {
                        AppState.globalPlaceholderURL = AppState.addonConfigJson.getString("global_placeholder_url");
                    }
                }
                if (AppState.addonConfigJson.has("deeplinks")) {
                    if (AppState.addonConfigJson.getJSONObject("deeplinks").has("invalid_keywords")) {
                        AppState.invalidDeeplinkKeywords = AppState.addonConfigJson.getJSONObject("deeplinks").getString("invalid_keywords");
                    }
                    if (AppState.addonConfigJson.getJSONObject("deeplinks").has("auto_mapp")) {
                        AppConfig.AUTO_MAPP_ENABLED_KARTROCKET = AppState.addonConfigJson.getJSONObject("deeplinks").getBoolean("auto_mapp");
                    }
                }
                if (AppState.addonConfigJson.has("quantity_break") && AppState.addonConfigJson.getJSONObject("quantity_break").has("group_product_type")) {
                    QuantityBreakConfig.groupProductType = AppState.addonConfigJson.getJSONObject("quantity_break").getBoolean("group_product_type");
                }
                if (AppState.addonConfigJson.has("postAffiliatePro") && AppState.addonConfigJson.getJSONObject("postAffiliatePro").has("appTrackingLink")) {
                    AppState.postAffiliateProAppTrackingLink = AppState.addonConfigJson.getJSONObject("postAffiliatePro").getString("appTrackingLink");
                }
                if (AppState.addonConfigJson.has("social_login") && AppState.addonConfigJson.getJSONObject("social_login").has("google_client_id")) {
                    AppState.google_client_id = AppState.addonConfigJson.getJSONObject("social_login").getString("google_client_id");
                }
                // The bottom bar comes from the top-level config, yet it is only updated while
                // addonconfig exists; without addonconfig the previously stored object stays.
                // parsePage reads it later.
                if (data.has("bottom_bar")) {
                    AppState.bottomBarObject = data.getJSONObject("bottom_bar");
                } else {
                    AppState.bottomBarObject = null;
                }
                // The bottom toolbar and discount text are reset to null when absent, while
                // onboard_page, custom_registration, webview and blynk keep their previous values
                // when missing.
                if (AppState.addonConfigJson.has("bottom_toolbar")) {
                    AppState.bottomSheetObject = AppState.addonConfigJson.getJSONObject("bottom_toolbar");
                } else {
                    AppState.bottomSheetObject = null;
                }
                if (AppState.addonConfigJson.has("discount_text")) {
                    AppState.discountText = AppState.addonConfigJson.getJSONObject("discount_text");
                } else {
                    AppState.discountText = null;
                }
                if (AppState.addonConfigJson.has("onboard_page")) {
                    AppState.onBoardPage = AppState.addonConfigJson.getJSONObject("onboard_page");
                }
                if (AppState.addonConfigJson.has("custom_registration")) {
                    AppState.customRegistration = AppState.addonConfigJson.getJSONObject("custom_registration");
                }
                if (AppState.addonConfigJson.has("webview")) {
                    AppState.webView = AppState.addonConfigJson.getJSONObject("webview");
                }
                if (AppState.addonConfigJson.has("blynk")) {
                    AppState.blynk = AppState.addonConfigJson.getJSONObject("blynk");
                    if (AppState.blynk.has("hide_outofstock_variants")) {
                        AppState.hide_outofstock_variants = AppState.blynk.getBoolean("hide_outofstock_variants");
                    }
                }
            }
            if (data.has("shopify_auto_login")) {
                AppState.shopifyAutoLogin = data.getJSONObject("shopify_auto_login");
            }
            // These top-level keys are required; a missing one makes the method return false.
            AppConfig.STORE_PLATFORM = data.getString("platform");
            AppConfig.STORE_URL = data.getString("storeUrl");
            AppConfig.APP_NAME = data.getString("name");
            // Only lower-cased and trimmed, so inner spaces remain: " Demo Store " becomes "demo
            // store".
            AppConfig.APP_NAME_NO_SPACE = data.getString("name").toLowerCase().trim();
            AppConfig.STORE_IS_ACTIVE = data.getBoolean("isActive");
            if (data.has("maintenanceMode")) {
                AppConfig.MAINTENANCE_MODE_ON = data.getBoolean("maintenanceMode");
            } else {
                AppConfig.MAINTENANCE_MODE_ON = false;
            }
            AppConfig.STORE_IS_TRIAL = data.getBoolean("isTrial");

            // The installed version code is what the force-update check compares against the
            // minimum version.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Integer versionCode = packageInfo.versionCode;
            // An update is forced only outside preview mode and when the installed code is below
            // forcedupdate.minVersion; version 41 with minVersion 42 returns true here. An
            // inactive store also returns true at this point, and nothing after this is applied in
            // either case.
            if (AppConfig.SHOULD_FORCE_UDPATE
                    && !AppConfig.HAS_PREVIEW_MODE_ENABLED
                    && versionCode < AppState.addonConfigJson.getJSONObject("forcedupdate").getInt("minVersion")) {
                return true;
            } else if (!AppConfig.STORE_IS_ACTIVE) {
                return true;
            }
            // When default-pages is absent, the object from the previous load stays in use for
            // every check below.
            if (data.has("default-pages")) {
                AppConfig.DEFAULT_PAGES_JSON = data.getJSONObject("default-pages");
            }
            try {
                // The account-page logo is optional at every level, and a failure here is only
                // printed.
                if (AppConfig.DEFAULT_PAGES_JSON.has("account-page")) {
                    if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("account-page").has("config")) {
                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("account-page").getJSONObject("config").has("logo_url")) {
                            AppConfig.MY_ACCOUNT_LOGO_URL = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("account-page").getJSONObject("config").getString("logo_url");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * Product Page Flags
             */
            if (AppConfig.DEFAULT_PAGES_JSON.has("product-page")) {
                // Only sets the flag when it exists; the same key is read again further down
                // through a path that tolerates a missing product-page.
                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").has("flags")) {
                    if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").getJSONObject("flags").has("auto_select_optionvalues")) {
                        AppState.autoSelectOptionValues = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").getJSONObject("flags").getBoolean("auto_select_optionvalues");
                    }
                }

                try {
                    JSONObject productPageData = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page");
                    if (productPageData.has("widgets")) {
                        // Maximum cart quantity
                        JSONObject widgets = productPageData.getJSONObject("widgets");
                        if (widgets.has("max_quantity")) {
                            // max_quantity is optional, and a malformed widgets object is only
                            // printed, not fatal.
                            AppConfig.MAX_CART_QUANTITY = widgets.getInt("max_quantity");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (AppConfig.DEFAULT_PAGES_JSON.has("order_summary_page")) {
                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").has("flags")) {
                    if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("flags").has("hide_couponcode_box")) {
                        AppConfig.ORDERSUMMARY_HIDE_COUPONCODE_BOX = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("flags").getBoolean("hide_couponcode_box");
                    }
                }
            }
            // When cart_page exists its flags object is required, and so is the sales-channel flag
            // for whichever of the two platform names compared here matches; other platforms read
            // neither. If cart_page has a config object, route_cart in it is required.
            if (AppConfig.DEFAULT_PAGES_JSON.has("cart_page")) {
                if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                    AppState.shopifyMobileSalesChannelEnabled = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags")
                            .getBoolean("shopify_mchannel_enabled");
                } else if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
                    AppState.krMobileSalesChannelEnabled = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("kr_mapp_enabled");
                }
                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").has("disable_shipping_method")) {
                    AppConfig.DISABLE_SHIPPING_RATES = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("disable_shipping_method");
                }
                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").has("alternate_checkout_flow")) {
                    AppConfig.ALTERNATE_CHECKOUT_FLOW = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("alternate_checkout_flow");
                }
                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").has("hide_couponcode_box")) {
                    AppConfig.HIDE_COUPONCODE_BOX = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("hide_couponcode_box");
                }
                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").has("config")) {
                    if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").has("plus_minus_button_color")) {
                        AppConfig.PLUS_MINUS_BUTTON_COLOR = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").getString("plus_minus_button_color");
                    }
                    if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").has("add_notes_character_max")) {
                        AppConfig.ADD_NOTES_CHARACTER_MAX = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").getInt("add_notes_character_max");
                    }
                    AppConfig.ROUTE_WOOCOMMERCE_CART = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").getString("route_cart");
                }
            } else {
                // if cart_page is missing shopifyMobileSalesChannelEnabled and krMobileSalesChannelEnabled default is true
                if (addonflags != null && addonflags.has("shopifyMobileSalesChannelEnabled")) {
                    AppState.shopifyMobileSalesChannelEnabled = addonflags.getBoolean("shopifyMobileSalesChannelEnabled");
                } else {
                    AppState.shopifyMobileSalesChannelEnabled = true;
                    AppState.krMobileSalesChannelEnabled = true;

                    AppConfig.ROUTE_WOOCOMMERCE_CART = "cart";
                }
            }
            // Shopify - Show options in dropdown view
            JSONObject productPage = AppConfig.DEFAULT_PAGES_JSON.optJSONObject("product-page");
            JSONObject jsonFlags = productPage != null && productPage.has("flags") ? productPage.getJSONObject("flags") : new JSONObject();
            if (jsonFlags.has("auto_select_optionvalues")) {
                AppState.autoSelectOptionValues = jsonFlags.getBoolean("auto_select_optionvalues");
            }
            if (jsonFlags.has("showShopifyOptionsInDropdown")) {
                AppState.showShopifyOptionsInDropdown = jsonFlags.getBoolean("showShopifyOptionsInDropdown");
            }
            // Icons
            if (data.has("icons")) {
                try {
                    // Every icon key is optional, and a malformed icons block is only printed so
                    // the rest of the config still applies.
                    AppConfig.ICONS = data.getJSONObject("icons");
                    if (AppConfig.ICONS.has("android")) {
                        AppConfig.ANDROID_ICONS = AppConfig.ICONS.getJSONObject("android");
                        if (AppConfig.ANDROID_ICONS.has("empty_state_cart_page")) {
                            AppConfig.EMPTY_STATE_CART_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_cart_page");
                        }
                        if (AppConfig.ANDROID_ICONS.has("empty_state_search_results_page")) {
                            AppConfig.EMPTY_STATE_SEARCH_RESULTS_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_search_results_page");
                        }
                        if (AppConfig.ANDROID_ICONS.has("empty_state_wishlist_page")) {
                            AppConfig.EMPTY_STATE_WISHLIST_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_wishlist_page");
                        }
                        if (AppConfig.ANDROID_ICONS.has("empty_state_notification_page")) {
                            AppConfig.EMPTY_STATE_NOTIFICATION_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_notification_page");
                        }
                        // Out of stock Image Url
                        if (AppConfig.ANDROID_ICONS.has("out_of_stock")) {
                            AppConfig.OUT_OF_STOCK_IMAGE_URL = AppConfig.ANDROID_ICONS.getString("out_of_stock");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Font Size Values
            if (data.has("font_size")) {
                // Both font sizes are optional, but a font_size value that is not an object makes
                // the method return false.
                AppConfig.FONT_SIZE = data.getJSONObject("font_size");
                if (AppConfig.FONT_SIZE.has("selling_price_label")) {
                    AppConfig.SELLING_PRICE_LABEL = AppConfig.FONT_SIZE.getInt("selling_price_label");
                }
                if (AppConfig.FONT_SIZE.has("product_name_label")) {
                    AppConfig.PRODUCT_NAME_LABEL = AppConfig.FONT_SIZE.getInt("product_name_label");
                }
            }
            if (data.has("apidata")) {
                ApiDataConfig.load(data.getJSONObject("apidata"));
            }

            if (data.has("analytics")) {
                // Tool and android_key are required once analytics exists; an empty key clears the
                // tool as well, so a tool is never stored without a key. Both values go to the
                // "Analytics" preferences through commit, which writes synchronously.
                AppConfig.ANALYTICS = data.getJSONObject("analytics").getString("tool");
                AppConfig.ANALYTIC_KEY = data.getJSONObject("analytics").getString("android_key");
                if (AppConfig.ANALYTIC_KEY.length() == 0) {
                    AppConfig.ANALYTICS = "";
                }
                SharedPreferences.Editor editor = context.getSharedPreferences("Analytics", Context.MODE_PRIVATE).edit();
                editor.putString("Analytics", AppConfig.ANALYTICS);
                editor.putString("AnalyticId", AppConfig.ANALYTIC_KEY);
                editor.commit();
                // Facebook SDK
                if (data.getJSONObject("analytics").has("facebook_app_id")) {
                    // The SDK app id is only overwritten by a non-empty value, and the SDK flag is
                    // set true whenever an id is known, including one kept from an earlier load;
                    // this code never sets it false.
                    if (!data.getJSONObject("analytics").getString("facebook_app_id").isEmpty()) {
                        AppConfig.FACEBOOK_SDK_APPID = data.getJSONObject("analytics").getString("facebook_app_id");
                    }
                }
                if (AppConfig.FACEBOOK_SDK_APPID.length() > 0) {
                    AppConfig.FACEBOOK_SDK_ENABLED = true;
                }
                // initialize analytics
                AnalyticsUtils.initAnalytics(context.getApplicationContext(), MyApplicationKt.app.getAnalyticsSettings());
            }
            if (data.has("colors")) {
                // primary_color, toolbar_color, primary_color_dark and accent_color are required;
                // a missing one makes the method return false.
                AppConfig.PRIMARY_COLOR = data.getJSONObject("colors").getString("primary_color");
                // Optional Scenerio
                if (data.getJSONObject("colors").has("chat_button_color")) {
                    AppConfig.CHAT_BUTTON_COLOR = data.getJSONObject("colors").getString("chat_button_color");
                }
                if (data.getJSONObject("colors").has("review_star_color")) {
                    AppConfig.REVIEW_STAR_COLOR = data.getJSONObject("colors").getString("review_star_color");
                }
                AppConfig.TOOLBAR_COLOR = data.getJSONObject("colors").getString("toolbar_color");
                AppConfig.SYSTEM_BAR_COLOR = data.getJSONObject("colors").getString("primary_color_dark");
                AppConfig.ACCENT_COLOR = data.getJSONObject("colors").getString("accent_color");
                // Optional Style Colors
                try {
                    // Within this optional group both badge colours are required; if either is
                    // missing, every later colour in the group, fallbacks included, is skipped and
                    // keeps its earlier value.
                    AppConfig.BADGE_COLOR = data.getJSONObject("colors").getString("badge_color");
                    AppConfig.BADGE_TEXT_COLOR = data.getJSONObject("colors").getString("badge_text_color");
                    if (data.getJSONObject("colors").has("option_value_color")) {
                        AppConfig.OPTION_VALUE_COLOR = data.getJSONObject("colors").getString("option_value_color");
                    } else {
                        // Fallbacks for absent colours: option values use the primary colour,
                        // discount, vendor and buy button use the accent colour, sub-collections
                        // use the toolbar colour, and toolbar content uses white.
                        AppConfig.OPTION_VALUE_COLOR = AppConfig.PRIMARY_COLOR;
                    }
                    // Out of Stock Label Color
                    if (data.getJSONObject("colors").has("out_of_stock_color")) {
                        AppConfig.OUT_OF_STOCK_COLOR = data.getJSONObject("colors").getString("out_of_stock_color");
                    }
                    if (data.getJSONObject("colors").has("share_button_color")) {
                        AppConfig.SHARE_BUTTON_COLOR = data.getJSONObject("colors").getString("share_button_color");
                    }
                    if (data.getJSONObject("colors").has("discount_color")) {
                        AppConfig.DISCOUNT_TEXT_COLOR = data.getJSONObject("colors").getString("discount_color");
                    } else {
                        AppConfig.DISCOUNT_TEXT_COLOR = AppConfig.ACCENT_COLOR;
                    }

                    if (data.getJSONObject("colors").has("sub_collection_color")) {
                        AppConfig.SUB_COLLECTION_COLOR = data.getJSONObject("colors").getString("sub_collection_color");
                    } else {
                        AppConfig.SUB_COLLECTION_COLOR = AppConfig.TOOLBAR_COLOR;
                    }
                    if (data.getJSONObject("colors").has("vendor_color")) {
                        AppConfig.VENDOR_TEXT_COLOR = data.getJSONObject("colors").getString("vendor_color");
                    } else {
                        AppConfig.VENDOR_TEXT_COLOR = AppConfig.ACCENT_COLOR;
                    }
                    if (data.getJSONObject("colors").has("buy_button_color")) {
                        AppConfig.BUY_BUTTON_COLOR = data.getJSONObject("colors").getString("buy_button_color");
                    } else {
                        AppConfig.BUY_BUTTON_COLOR = AppConfig.ACCENT_COLOR;
                    }
                    if (data.getJSONObject("colors").has("toolbar_content_color")) {
                        AppConfig.TOOLBAR_CONTENT_COLOR = data.getJSONObject("colors").getString("toolbar_content_color");
                    } else {
                        AppConfig.TOOLBAR_CONTENT_COLOR = "#FFFFFF";
                    }
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
            // The four listed codes are replaced by their string resources; any other value is
            // used as the price symbol text itself.
            if (data.getString("priceFormat").equals("INR")) {
                AppState.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.INR));
            } else if (data.getString("priceFormat").equals("USD")) {
                AppState.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.USD));
            } else if (data.getString("priceFormat").equals("GBP")) {
                AppState.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.GBP));
            } else if (data.getString("priceFormat").equals("EUR")) {
                AppState.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.EUR));
            } else {
                AppState.setPriceFormat(data.getString("priceFormat"));
            }
            // The suffix is cleared first so an earlier setting does not linger. With priceSuffix
            // true the symbol moves from prefix to suffix, so a prefix symbol becomes the suffix
            // and the prefix becomes empty.
            AppState.setrPriceFormat("");
            if (data.has("priceSuffix") && data.getBoolean("priceSuffix")) {
                AppState.setrPriceFormat(AppState.getPriceFormat());
                AppState.setPriceFormat("");
            }
            // Currency comma and decimal places
            if (data.has("currency_comma_enabled")) {
                AppState.currency_comma_enabled = data.getBoolean("currency_comma_enabled");
            } else {
                AppState.currency_comma_enabled = false;
            }
            // Set to -1 when absent instead of keeping an earlier value.
            if (data.has("currency_decimal_places")) {
                AppState.currencyDecimalPlaces = data.getInt("currency_decimal_places");
            } else {
                AppState.currencyDecimalPlaces = -1;
            }
            // Custom grouping and decimal separators
            if (data.has("currency_grouping_separator")) {
                // Both separators are reset to empty strings when absent, so no separator from an
                // earlier load remains.
                PriceFormatter.groupingSeparator = data.getString("currency_grouping_separator");
            } else {
                PriceFormatter.groupingSeparator = "";
            }
            if (data.has("currency_decimal_separator")) {
                PriceFormatter.decimalSeparator = data.getString("currency_decimal_separator");
            } else {
                PriceFormatter.decimalSeparator = "";
            }
            if (data.has("deeplinking")) {
                // When deeplinking exists, its mappings array and every field of every mapping are
                // required; one bad mapping makes the method return false, and the list only
                // replaces AppState's mappings once all of them parsed.
                JSONArray deeplinks = data.getJSONObject("deeplinking").getJSONArray("mappings");
                List<DeepLinkMapping> mappings = new ArrayList<>();
                for (int i = 0; i < deeplinks.length(); i++) {
                    JSONObject deeplink = deeplinks.getJSONObject(i);
                    DeepLinkMapping mapping = new DeepLinkMapping();
                    mapping.setType(deeplink.getString("type"));
                    mapping.setValue(deeplink.getString("value"));
                    mapping.setName(deeplink.getString("title"));
                    mapping.setPath(deeplink.getString("path"));
                    mappings.add(mapping);
                }
                AppState.deepLinkMappings = mappings;
            }
            // pages is required and is stored before categories, which parsePage relies on.
            // Category errors are caught here, so a missing categories object does not change the
            // return value.
            AppState.setPagesJSONObject(data.getJSONObject("pages"));
            try {
                parseCategories(data.getJSONObject("categories"));
            } catch (Exception e) {
                MyApplicationKt.recordException(e, false);
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Settings applied before the failure stay in place; only the return value reports the
            // error.
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Works like parseVariants and also copies the three optional conditional delivery, pickup and
     * shipping booleans. Quantity and price strings that do not parse make only that entry be
     * skipped, and stock is available only for a quantity above zero.
     */
    public static List<CartItem> parseZapietProducts(JSONArray variantList) {
        List<CartItem> products = new ArrayList<>();
        try {
            for (int i = 0; i < variantList.length(); i++) {
                try {
                    JSONObject productObject = (JSONObject) variantList.get(i);
                    CartItem product = new CartItem();
                    if (productObject.has("product_id")) {
                        product.setProductID(productObject.optString("product_id"));
                    }
                    if (productObject.has("variant_id")) {
                        product.setOptionString(productObject.optString("variant_id"));
                    }
                    if (productObject.has("inventory_quantity")) {
                        product.setAvailableQuantity(Integer.valueOf(productObject.optString("inventory_quantity")));
                    }
                    if (productObject.has("price")) {
                        product.setSellingPrice(Float.valueOf(productObject.optString("price")));
                    }
                    if (productObject.has("zapietConditionalDelivery")) {
                        product.setZapietConditionalDelivery(productObject.getBoolean("zapietConditionalDelivery"));
                    }
                    if (productObject.has("zapietConditionalPickup")) {
                        product.setZapietConditionalPickup(productObject.getBoolean("zapietConditionalPickup"));
                    }
                    if (productObject.has("zapietConditionalShipping")) {
                        product.setZapietConditionalShipping(productObject.getBoolean("zapietConditionalShipping"));
                    }
                    if (product.getAvailableQuantity() > 0) {
                        product.setIsStockAvailable(true);
                    } else {
                        product.setIsStockAvailable(false);
                    }
                    products.add(product);
                } catch (Exception e) {
                    MyApplicationKt.recordException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
        return products;
    }


    /**
     * Runs translation again over the category tree held in AppState and stores the result back.
     * Because translateCategories keeps every category and changes them in place, the shape of the
     * tree stays the same; categories whose key was cleared under skip_translation keep their
     * names.
     */
    public static void translateStoredCategories() {
        try {
            AppState.setCategories(translateCategories(AppState.getCategories()));
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }
}
