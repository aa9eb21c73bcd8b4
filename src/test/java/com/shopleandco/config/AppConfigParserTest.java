/*
 * Unit tests for AppConfigParser's static parsers, run under Robolectric so that a Context is
 * available. Each test builds JSON with json(), which turns single quotes into double quotes,
 * feeds it to one parser, and checks the model objects returned or the static state filled in,
 * such as the AppState categories and FilterActivity.currentFilters.
 * LocalizationUtils.translations is a shared static that some tests set to check translate_key
 * lookups, so clear() resets it after every test.
 */
package com.shopleandco.config;

import android.content.Context;

import app.settings.AddOnWidget;
import app.settings.AppState;
import app.settings.CartItem;
import app.settings.Category;
import app.settings.Country;
import app.settings.Filter;
import app.settings.StorePage;

import com.qualaro.robin.activity.FilterActivity;
import com.qualaro.robin.callback.AppConfigParser;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.qualaro.utils.LocalizationUtils;
import com.qualaro.utils.PriceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each parser of AppConfigParser on small JSON. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject json(String text) throws Exception {
        // Lets the test JSON use single quotes; any apostrophe inside a value would also become a
        // double quote, so no value here contains one.
        return new JSONObject(text.replace('\'', '"'));
    }

    @After
    public void clear() {
        LocalizationUtils.translations = new JSONObject();
    }

    @Test
    public void parsePageKeepsTheShownKnownWidgets() throws Exception {
        // Three widgets: a shown slider, a hidden grid and a shown unknown type. Only the slider
        // is expected to remain.
        AppState.setPagesJSONObject(json("{'home':{'title':'Home','bgColor':'#fff','show_drawer':true,'show_toolbar':false,"
                + "'toolbar':{},'translate_key':'home_title','addons':["
                + "{'type':'slider','show':true,'data':[],'id':3,'name':'Top','title':{'showTitle':true},'config':{}},"
                + "{'type':'grid','show':false},{'type':'unknown','show':true}]}}"));
        // home_title maps to "Accueil", so the page title must come from the translation rather
        // than from "Home".
        LocalizationUtils.translations = json("{'home_title':'Accueil'}");

        StorePage page = AppConfigParser.parsePage("home");

        assertEquals("Accueil", page.getPageTitle());
        assertTrue(page.isDrawerEnabled());
        List<AddOnWidget> widgets = page.getWidgetList();
        assertEquals(1, widgets.size());
        assertEquals(1, widgets.get(0).getAddOnType());
        // An unknown page name still yields a page, with an empty title.
        assertEquals("", AppConfigParser.parsePage("missing").getPageTitle());
    }

    @Test
    public void parseProductsReadsPricesDiscountsAndCartQuantity() throws Exception {
        // Static separators are cleared so that values set by another test cannot change how the
        // discount price "$1,025.50" parses; it is still expected to read as 1025.5.
        PriceFormatter.groupingSeparator = "";
        PriceFormatter.decimalSeparator = "";
        CartItem line = new CartItem();
        line.optionString = "v1";
        line.quantity = 2;
        line.availableQuantity = 5;
        // A cart line for option v1 with quantity 2; the parsed product with the same
        // option_string is expected to take 2 from the cart, not the 4 in the JSON.
        WishlistUtils.addToCart(line, new WishlistStore(context), context);

        List<CartItem> products = AppConfigParser.parseProducts(new JSONArray(("[{'productName':' Tee  shirt ','imageUrl':'i',"
                + "'sellingPrice':30,'retailPrice':20,'productId':'p1','option_string':'v1','quantity':4,'translate_key':'tee',"
                + "'discounts':[{'quantity':'3','price':'$1,025.50'}]}]").replace('\'', '"')), context);

        CartItem product = products.get(0);
        // Outer spaces are trimmed and the double inner space becomes one.
        assertEquals("Tee shirt", product.getName());
        // retailPrice is expected to be 30, the JSON sellingPrice value, not the JSON retailPrice
        // of 20.
        assertEquals(30f, product.retailPrice, 0f);
        assertEquals(1025.5f, product.getDiscountArrayList().get(0).getDiscountPrice(), 0f);
        assertEquals(2, (int) product.getQuantity());
    }

    @Test
    public void variantReviewAndKeywordParsers() throws Exception {
        // Quantity and price come in as strings: "0" is expected to mean out of stock, and "9.5"
        // to become 9.5.
        List<CartItem> variants = AppConfigParser.parseVariants(new JSONArray("[{\"product_id\":\"p\",\"variant_id\":\"v\","
                + "\"inventory_quantity\":\"0\",\"price\":\"9.5\"}]"));
        assertEquals(9.5f, variants.get(0).getSellingPrice(), 0f);
        assertFalse(variants.get(0).getIsStockAvailable());

        // variant_id is expected to end up as the option string.
        List<CartItem> zapiet = AppConfigParser.parseZapietProducts(new JSONArray("[{\"variant_id\":\"v\"}]"));
        assertEquals("v", zapiet.get(0).getOptionString());

        // The rating string becomes 4.5, and the review count is the size of the reviews array,
        // here one.
        CartItem summary = AppConfigParser.parseReviewSummary(json("{'rating':'4.5','reviews':[{'customer_name':'Ann',"
                + "'content':'Good','date':'2024-01-01','rating':4}]}"));
        assertEquals(4.5f, summary.getAverageRating(), 0f);
        assertEquals(1, summary.getReviewCount());
        assertEquals("Ann", summary.getReviews().get(0).getCustomerName());

        // The number 7 in keywords is expected as the text "7", so the list holds only strings.
        assertEquals(List.of("red", "7"), AppConfigParser.parseKeywords(json("{'keywords':['red',7]}")));
    }

    @Test
    public void categoriesFormASortedTreeOfActiveRows() throws Exception {
        // Rows arrive out of order: parent "-1" marks a root, Boots is a child of Shoes, and the
        // inactive Old row is expected to be dropped.
        AppConfigParser.parseCategories(json("{'results':["
                + row("2", "-1", "Shoes", 2, true) + "," + row("1", "-1", "Hats", 1, true) + ","
                + row("3", "2", "Boots", 1, true) + "," + row("4", "2", "Old", 0, false) + "]}"));

        List<Category> roots = AppState.getCategories();
        // Hats comes first because of its sort value 1, ahead of Shoes at 2.
        assertEquals("Hats", roots.get(0).getName());
        assertEquals(1, roots.get(1).getChildArray().size());

        LocalizationUtils.translations = json("{'cat_3':'Bottes'}");
        // Re-translates the tree already stored, using each row's translate_key, here cat_3 for
        // Boots.
        AppConfigParser.translateStoredCategories();
        assertEquals("Bottes", AppState.getCategories().get(1).getChildArray().get(0).getName());
    }

    /**
     * One category row with the given fields; its translate_key is "cat_" followed by the id,
     * which the translation step above relies on.
     */
    private static String row(String id, String parent, String name, int sort, boolean active) {
        return ("{'isActive':" + active + ",'parentId':'" + parent + "','alias':'a','type':'t','categoryId':'" + id
                + "','value':'v','description':'','image':'','name':'" + name + "','translate_key':'cat_" + id
                + "','sort':" + sort + "}");
    }

    @Test
    public void parseFiltersKeepsTheUserSelections() throws Exception {
        String filters = "{'filters':[{'title':'Colour','alias':'colour','values':[{'name':'Red','alias':'red','count':2}]},"
                + "{'title':'Price','alias':'price','type':'slider','range':{'min':0,'max':100},'values':[]}]}";
        AppConfigParser.parseFilters(json(filters));
        // The user ticks Red and drags the price slider's max to 40.
        FilterActivity.currentFilters.get(0).getFilterValues().get(0).setSelected(true);
        FilterActivity.currentFilters.get(1).getRange().setSelectedMax(40);

        // An empty filter list must not wipe the stored selections.
        AppConfigParser.parseFiltersIfPresent(json("{'filters':[]}"));
        // Parsing the same filters again must carry both selections over.
        AppConfigParser.parseFilters(json(filters));

        List<Filter> current = FilterActivity.currentFilters;
        assertTrue(current.get(0).getFilterValues().get(0).isSelected());
        assertEquals(40, current.get(1).getRange().getSelectedMax(), 0);
    }

    @Test
    public void listParsers() throws Exception {
        assertEquals("news", AppConfigParser.parseBlogArticles(json("{'articles':[{'blog_handle':'news'}]}")).get(0).getBlog_handle());
        assertEquals("sale", AppConfigParser.parseCollections(json("{'collections':[{'handle':'sale'}]}")).get(0).getHandle());
        Country country = AppConfigParser.parseCountries(json("{'countries':[{'name':'India','code':'IN',"
                + "'provinces':[{'name':'Goa','code':'GA'}]}]}")).get(0);
        assertEquals("GA", country.getProvincesList().get(0).getCode());
        assertTrue(AppConfigParser.parseDeliveryAvailability(json("{'data':[{'available':true,'message':'ok'}]}")).get(0).isAvailable());
        // The second notification has no message and is expected to be dropped, which leaves one.
        assertEquals(1, AppConfigParser.parseNotifications(json("{'data':[{'title':'t','message':'m','type':'x','value':'v'},"
                + "{'title':'no message'}]}")).size());
        assertEquals("/about", AppConfigParser.parsePageLinks(json("{'pages':[{'page_url':'/about'}]}")).get(0).getPage_url());
        // A missing array key gives an empty list rather than an exception.
        assertTrue(AppConfigParser.parseBlogArticles(json("{}")).isEmpty());
        assertTrue(AppConfigParser.parseCollections(json("{}")).isEmpty());
        assertTrue(AppConfigParser.parsePageLinks(json("{}")).isEmpty());
    }
}
