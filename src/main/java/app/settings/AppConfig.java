/*
 * Holds the app's global configuration as mutable static fields that other code reads directly,
 * plus small helpers over SharedPreferences. loadConstants fills identity, colour, key and
 * font-name fields from Android resources and derives several enable flags from them. initFonts
 * then resolves typefaces from a settings JSON and falls back to FONT_REGULAR and FONT_BOLD, so it
 * depends on loadConstants having run first. ImageUrls.init pulls empty-state image URLs from a
 * settings object. Display type, auto-login and notification state persist in the default
 * preferences, while campaign ids go to a separate private preferences file.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.shopleandco.R;
import com.qualaro.robin.kotlin.font.FontSettings;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every value here is shared process-wide and stays until code
 * reassigns it or the process ends.
 */
public class AppConfig {
    /**
     * Not final: loadConstants swaps it for a different host when preview mode is on, and any copy
     * taken before that call keeps the earlier host.
     */
    public static String BASE_API_URL = "https://api.storeapp.example";
    public static final int TYPE_LIST = 0;
    public static final int TYPE_GRID = 1;
    public static final int REQUEST_CODE = 1234;

    /**
     * Add-on type codes are not contiguous: 3, 5, 14, 18 and 20 are absent, and IMAGE_GRID (6) is
     * listed out of numeric order. Any switch over them has to match each value exactly.
     */
    public static final int SLIDER_ADDON = 1, PRODUCT_GRID_ADDON = 2, RECENT_ADDON = 4,
            BANNER_ADDON = 7, FOOTERVIEW_ADDON = 8, SPACE_ADDON = 9, SIMPLELIST_ADDON = 10,
            HORIZONTAL_PRODUCTS_LIST = 11, HORIZONTAL_DYNAMIC_LIST = 12, HEADER_ADDON = 13, IMAGE_GRID = 6,
            TREEVIEW_ADDON = 15, HTML_ADDON = 16, BREADCRUMB_ADDON = 17, VIDEO_BANNER = 19, COUNTDOWN_TIMER = 21, VIDEO_LIST = 22 ;


    /**
     * Fallback that getDisplayType returns when no value has been stored, so a fresh install shows
     * the grid layout (1).
     */
    public static final int DISPLAY_TYPE = TYPE_GRID;
    public static boolean STORE_IS_ACTIVE = true;
    public static boolean STORE_IS_TRIAL = false;
    public static boolean SHOULD_FORCE_UDPATE = false;
    public static boolean MAINTENANCE_MODE_ON = false;
    /**
     * No initializer, so these JSON holders and bottomBarAttribute are null until assigned;
     * readers must expect null.
     */
    public static JSONObject ADD_ON_CONFIG;
    public static JSONObject ICONS, ANDROID_ICONS, DEFAULT_PAGES_JSON, FONT_SIZE;
    public static BottomBarAttributes bottomBarAttribute;

    /**
     * Filled by loadConstants from a string resource parsed to an int; null before that.
     */
    public static Integer
            SQLITE_VERSION;


    /**
     * These start as empty strings and are overwritten from string resources in loadConstants.
     */
    public static String LIVE_FIREBASE_APPLICATION_ID = "";
    public static String LIVE_FIREBASE_API_KEY = "";
    public static String LIVE_FIREBASE_CHAT_LINK = "";

    /**
     * Null until initFonts runs. After that they are always non-null, because initFonts first
     * assigns the platform defaults.
     */
    public static Typeface TYPEFACE_DEFAULT, TYPEFACE_BOLD;

    /**
     * Font base names without extension; initFonts appends ".ttf" before looking them up in the
     * assets.
     */
    public static String FONT_REGULAR = "";
    public static String FONT_BOLD = "";

    /**
     * loadConstants fills the package, name and id fields and eight of these colours. The rest
     * keep their initializer (empty string, or "#232323" for SHARE_BUTTON_COLOR) or stay null
     * unless other code assigns them.
     */
    public static String
            PLUS_MINUS_BUTTON_COLOR = "",
            QUALARO_VERSION = "", APK_PACKAGE_NAME, APP_NAME, PACKAGE_NAME,
            APP_ID,
            TOOLBAR_COLOR,
            TOOLBAR_CONTENT_COLOR,
            SYSTEM_BAR_COLOR,
            BUY_BUTTON_COLOR,
            PRIMARY_COLOR,
            ACCENT_COLOR,
            PRIMARY_TEXT_COLOR,
            BADGE_COLOR,
            BADGE_TEXT_COLOR,
            VENDOR_TEXT_COLOR,
            DISCOUNT_TEXT_COLOR,
            CHAT_BUTTON_COLOR,
            SHARE_BUTTON_COLOR = "#232323",
            OPTION_VALUE_COLOR,
            APP_NAME_NO_SPACE, SUB_COLLECTION_COLOR, REVIEW_STAR_COLOR = "", OUT_OF_STOCK_COLOR = "", SUPPORT_MAIL,
            FACEBOOK_SDK_APPID = "",
            APPSFLYER_ID ="";

    /**
     * loadConstants can switch FACEBOOK_SDK_ENABLED and APPSFLYER_ENABLED on but never back off.
     * HAS_PREVIEW_MODE_ENABLED has no initializer, so it is false until loadConstants reads its
     * boolean resource.
     */
    public static boolean FACEBOOK_SDK_ENABLED = false, SHOULD_USE_STORE_ADDRESS = true, APPSFLYER_ENABLED = false, AUTO_MAPP_ENABLED_KARTROCKET = false, HAS_PREVIEW_MODE_ENABLED, PULL_TO_REFRESH_ENABLED = true, PRODUCT_IMG_ASPECT_FILL = false, PRODUCT_VIDEO_ASPECT_FILL = false, CART_IMG_ASPECT_FILL = false;

    public static float PRODUCT_IMG_ASPECT_RATIO = 1.25f;

    /**
     * Replaced in loadConstants by an integer resource; 0 before that call.
     */
    public static Integer SPLASH_LOADING_TIME = 0;

    public static boolean FORCE_DEFAULT_COUNTRY = false, URL_BASED_REGISTRATION_ENABLED = false;

    public static String CUSTOM_REGISTRATION_URL = "", DEFAULT_COUNTRY = "", APP_DOWNLOAD_URL = "", IOS_APP_ID = "", ANALYTICS = "", ANALYTIC_KEY = "";

    /**
     * Fixed string tags. Each value is distinct, so callers can compare them with equals to tell
     * flows apart.
     */
    public static final String
            FLOW_BROADCAST = "Broadcast", FLOW_COUPON = "Coupon", FLOW_LOAD_EVERYTHINGS = "LoadEveryThing", FLOW_REGISTER_CUSTOMER = "Customer", FLOW_REGISTER_SHOPIFY_CUSTOMER = "ShopifyCustomer", FLOW_UPDATE_CHECKOUT = "UpdateCheckout",
            FLOW_PAYMENT = "Payment", FLOW_LOGIN_WITH_FB = "LoginWithFb", FLOW_LOGIN_WITH_GOOGLE = "LoginWithGoogle", FLOW_LOGIN_FRAGMENT = "LoginFragment",
            FLOW_PUSH_NOTIFICATION = "PushNotification", FLOW_SUPER_FRAGMENT_REFRESH = "Refresh",
            FLOW_SUPER_FRAGMENT_LOAD_DATA = "LoadData", FLOW_QR_API = "FlowQrAPI", FLOW_TOOLBAR = "FlowToolbar", FLOW_FILTER_POPUP = "FilterPopup",
            FLOW_SUBMIT_REVIEW = "SubmitReview", FLOW_SORT_POPUP = "SortPopup", FLOW_CART_VALIDATEZIPCODE = "ValidateZipcode", FLOW_CART_STORE_CREDIT_CROSS_SELL = "StoreCreditAndCrossSell", FLOW_CART_INIT_DELIVERY_PLUGIN = "InitDeliveryPlugin";

    public static String
            STORE_PLATFORM = "",
            MY_ACCOUNT_LOGO_URL = "",
            EMPTY_STATE_CART_PAGE = "",
            EMPTY_STATE_SEARCH_RESULTS_PAGE = "",
            EMPTY_STATE_WISHLIST_PAGE = "",
            EMPTY_STATE_NOTIFICATION_PAGE = "";
    public static boolean OUT_OF_STOCK_IMAGE = false;
    public static String OUT_OF_STOCK_IMAGE_URL = "";

    public static boolean HIDE_OUT_OF_STOCK = false,
            ALTERNATE_CHECKOUT_FLOW = false, DISABLE_SHIPPING_RATES = false,
            HIDE_COUPONCODE_BOX = false;

    public static String APP_LOGO_URL = "";
    public static String PRODUCT_VIDEO_OVERLAY_IMAGE = "https://assets.storeapp.example/image/upload/v1559609149/video-play-icon.png";
    public static boolean ORDERSUMMARY_HIDE_COUPONCODE_BOX = false;

    /**
     * Boxed Integers: comparing two of them with == tests identity, not value, outside the small
     * cached range. MAX_CART_QUANTITY (100) stays inside that range; FREE_SHIPPING_THRESHOLD
     * (9999) does not.
     */
    public static Integer
            MAX_CART_QUANTITY = 100,
            FREE_SHIPPING_THRESHOLD = 9999,
            SHIPPING_CHARGES = 0,
            previousCartItemsCount = 0;

    // OPENCART URL, KEY & ROUTES
    public static String
            OPENCART_URL,
            OPENCART_KEY,
            OPENCART_ROUTE_CART = "/index.php?route=checkout/cart/add",
            OPENCART_ROUTE_CHECKOUT = "/index.php?route=checkout/cart",
            OPENCART_ROUTE_EMPTY_CART = "/index.php?route=checkout/cart&empty=1";

    // KARTROCKET URL & KEY
    public static String
            KR_STORE_BASE_URL,
            KR_STORE_KEY,
            KR_ROUTE_CHECKOUT = "/index.php?route=checkout/checkout&mapp=1",
            KR_ROUTE_CART = "/index.php?route=checkout/cart/addMultiple&mapp=1",
            KR_ROUTE_EMPTY_CART = "/index.php?route=checkout/cart&empty=1";

    // WOOCOMMERCE URL & KEY
    public static String WOOCOMMERCE_BASE_URL, WOO_ACCESS_KEY, WOO_ACCESS_SECRET;

    // Storehippo Url & Key
    public static String STOREHIPPO_URL, STOREHIPPO_KEY;
    /**
     * These routes have no leading slash, unlike the OpenCart and KR routes above, so they need a
     * base URL that ends with "/". W_ROUTE_GET_PRODUCT carries a %s placeholder for String.format;
     * for example, id 42 gives "wc-api/v3/products/42".
     */
    public static String W_ROUTE_CREATE_ORDER = "wc-api/v3/orders",
            W_ROUTE_GET_PRODUCT = "wc-api/v3/products/%s";

    public static String
            ROUTE_WOOCOMMERCE_CART = "", SHOPIFY_DOMAIN = "", SHOPIFY_STOREFRONT_ACCESSTOKEN = "", SHOPIFY_CHANNEL_ID = "", SHOPIFY_STORE_ID = "", STORE_URL,
            BUY_CLIENT_APP_ID = "YOUR_BUY_CLIENT_APP_ID";

    public static int ADD_NOTES_CHARACTER_MAX = 0;


    /**
     * Lower-case status strings; matching them against incoming data is case-sensitive unless the
     * caller normalises case.
     */
    public static final String
            orderStatusPending = "pending",
            orderStatusPaid = "paid",
            orderStatusDelivered = "delivered",
            orderStatusRefunded = "refunded",
            orderStatusVoided = "voided";
    public static final String
            zapietDelivery = "delivery",
            zapietPickup = "pickup",
            zapietShipping = "shipping";

    public static final String
            VIDEO_START = "start",
            VIDEO_STOP = "stop";

    /**
     * NOTIF_COUNT and NOTIF_STATUS below are default values for the preference reads, not
     * preference keys.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIF_COUNT = 0;
    public static final int NOTIF_STATUS = 1;

    /**
     * Reads the default preferences file; returns false when the key has never been written.
     */
    public static boolean getIsAutoLoginEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAutoLoginEnabled", false);
    }

    /**
     * commit() writes to disk synchronously on the calling thread, and its success result is
     * discarded. The other setters below behave the same way.
     */
    public static void setAutoLoginEnabled(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isAutoLoginEnabled", value).commit();
    }

    /**
     * Returns the stored value, or DISPLAY_TYPE (1) when nothing is stored. setDisplayType accepts
     * any int, so a caller can get back a value other than TYPE_LIST or TYPE_GRID.
     */
    public static int getDisplayType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("DisplayType", DISPLAY_TYPE);
    }

    public static void setDisplayType(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("DisplayType",
                                                                             value)
            .commit();
    }

    /**
     * Defaults to NOTIF_COUNT (0) when no count has been saved.
     */
    public static int getNotificationCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("notifCount", NOTIF_COUNT);
    }

    public static void setNotificationCount(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("notifCount", value)
            .commit();
    }

    /**
     * Defaults to NOTIF_STATUS (1) when no flag has been saved.
     */
    public static int getNotificationFlag(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("notifStatus", NOTIF_STATUS);
    }

    public static void setNotificationFlag(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("notifStatus", value)
            .commit();
    }

    /**
     * Returns an empty string, not null, when no campaign id has been saved.
     */
    public static String getNotificationCampaignId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("campaign_id", "");
    }

    public static void setNotificationCampaignId(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("campaign_id", value)
            .commit();
    }

    /**
     * Returns 0 when unset. The unit of the stored long is whatever the setter's caller passed in;
     * nothing here converts it.
     */
    public static long getNotificationCampaignIdTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("campaign_id_time", 0);
    }

    public static void setNotificationCampaignIdTime(Context context, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("campaign_id_time",
                                                                              value).commit();
    }

    /**
     * Must run before initFonts, because that method builds its fallback file names from
     * FONT_REGULAR and FONT_BOLD set here. No exception is caught, so a failure partway through
     * leaves the remaining fields at their previous values.
     */
    public static void loadConstants(Context context) {
        PACKAGE_NAME = context.getResources().getString(R.string.package_name);
        // PACKAGE_NAME and APK_PACKAGE_NAME come from the same resource, so they always hold equal
        // values right after this call.
        APK_PACKAGE_NAME = context.getResources().getString(R.string.package_name);
        APP_NAME = context.getResources().getString(R.string.app_name);

        QUALARO_VERSION =context.getResources().getString(R.string.qualaro_version);
        APP_ID = context.getResources().getString(R.string.app_id);
        // Integer.parseInt throws NumberFormatException if the resource is not a plain integer,
        // which aborts every assignment after this line.
        SQLITE_VERSION = Integer.parseInt(context.getResources().getString(R.string.sqlite_version));
        // TOOLBAR_COLOR and PRIMARY_COLOR share one resource, and BUY_BUTTON_COLOR and
        // ACCENT_COLOR share another, so each pair starts out equal.
        TOOLBAR_COLOR = context.getResources().getString(R.color.primary_color);
        PRIMARY_COLOR = context.getResources().getString(R.color.primary_color);
        SYSTEM_BAR_COLOR = context.getResources().getString(R.color.primary_color_dark);
        BUY_BUTTON_COLOR = context.getResources().getString(R.color.accent_color);
        ACCENT_COLOR = context.getResources().getString(R.color.accent_color);
        PRIMARY_TEXT_COLOR = context.getResources().getString(R.color.primary_text_color);
        BADGE_COLOR = context.getResources().getString(R.color.cart_badge_color);
        BADGE_TEXT_COLOR = context.getResources().getString(R.color.cart_badge_text_color);

        FACEBOOK_SDK_APPID = context.getResources().getString(R.string.facebook_app_id);
        LIVE_FIREBASE_APPLICATION_ID = context.getResources().getString(R.string.liveFirebaseApplicationID);
        LIVE_FIREBASE_API_KEY = context.getResources().getString(R.string.liveFirebaseAPIKey);
        LIVE_FIREBASE_CHAT_LINK = context.getResources().getString(R.string.liveFirebaseChatDBLink);
        FONT_REGULAR = context.getResources().getString(R.string.global_font);
        FONT_BOLD = context.getResources().getString(R.string.global_font_bold);
        APPSFLYER_ID = context.getResources().getString(R.string.appsflyer_id);
        // Both values are kept only in locals; they serve solely to decide IS_CLEVERTAP_ENABLED
        // below.
        String clevertap_id = context.getResources().getString(R.string.clevertap_id);
        String clevertap_token = context.getResources().getString(R.string.clevertap_token);
        SPLASH_LOADING_TIME = context.getResources().getInteger(R.integer.splash_loading_time);
        // Each flag is only ever set to true here, never reset. If a later call reads an empty id,
        // a true from an earlier call survives.
        if (APPSFLYER_ID.length() > 0) {
            APPSFLYER_ENABLED = true;
        }
        if (FACEBOOK_SDK_APPID.length() > 0) {
            FACEBOOK_SDK_ENABLED = true;
        }
        // This check uses a stricter threshold than the two above: both strings need at least two
        // characters. A one-character id such as "x" leaves the flag false, while a one-character
        // APPSFLYER_ID would still enable its flag.
        if (clevertap_id.length() > 1 && clevertap_token.length() > 1) {
            IS_CLEVERTAP_ENABLED = true;
        }

        HAS_PREVIEW_MODE_ENABLED = context.getResources().getBoolean(R.bool.has_preview_enabled);
        // Preview mode redirects every later read of BASE_API_URL to a different host; nothing
        // here switches it back.
        if (HAS_PREVIEW_MODE_ENABLED) BASE_API_URL = "https://dev-api.storeapp.example";
    }

    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass holding 17 names in a
     * fixed order, from index 0 ("slider") to index 16 ("video_list"). These indexes do not equal
     * the numeric add-on codes; for example, SLIDER_ADDON is 1.
     */
    public static ArrayList<String> AddOnTypeList = new ArrayList<String>() {
        {
            add("slider");
            add("grid");
            add("recent");
            add("categoryGrid");
            add("smartBanner");
            add("footerView");
            add("space");
            add("simpleList");
            add("horizontalProductsList");
            add("horizontalDynamicList");
            add("header");
            add("categoryTree");
            add("html");
            add("crumbview");
            add("video");
            add("countdown_timer");
            add("video_list");
        }
    };

    public static String BOTTOM_BAR_CART = "cart";
    public static String BOTTOM_BAR_MY_ACCOUNT = "my_account";
    public static String BOTTOM_BAR_WISH_LIST = "wish_list";
    /**
     * BOTTOM_BAR_WISH_LIST ("wish_list") and BOTTOM_BAR_WISHLIST ("wishlist") are distinct
     * strings, so a comparison has to check both spellings to catch either one.
     */
    public static String BOTTOM_BAR_WISHLIST = "wishlist";
    public static String BOTTOM_BAR_NOTIFICATION = "notification";
    public static String BOTTOM_BAR_COLLECTION = "collection";
    public static String BOTTOM_BAR_HOME = "home";
    public static String BOTTOM_BAR_ABOUT = "about-page";
    public static String BOTTOM_BAR_SEARCH = "search";
    public static String BOTTOM_BAR_CONTACT = "contact";
    public static String BOTTOM_BAR_BLOG = "blog";

    /**
     * Although declared after loadConstants, this initializer runs during class initialisation,
     * before any method call, so it cannot overwrite the true that loadConstants may set.
     */
    public static boolean IS_CLEVERTAP_ENABLED = false;
    public static boolean IS_INITIAL_FILTER = true;

    public static int SELLING_PRICE_LABEL = 0;
    public static int PRODUCT_NAME_LABEL = 0;
    public static boolean IS_LIVE_VIDEO_SALE = false;

    public static PDFView pdfView;

    /**
     * Style block for video web views: it caps common elements at 100% of their container, removes
     * margins, and makes iframes fill the viewport height.
     */
    public static String PRODUCT_VIDEO_WEBVIEW_CSS = "<style>div,img,iframe,ul,li,p,body,table{max-width:100% !important; max-height:100% !important; margin:0px;} iframe {height:100vh; width: 100%}</style>";

    /**
     * Empty-state image URLs; each field starts as an empty string until init reads the settings.
     */
    public static class ImageUrls {
        public static String EMPTY_WISHLIST_URL = "", EMPTY_CART_URL = "", EMPTY_NOTIF_URL = "", TOOLBAR_WISHLIST_URL = "", TOOLBAR_CART_URL = "", TOOLBAR_SEARCH_URL = "";

        /**
         * Does nothing for null settings or when there is no "images" key. Any exception is caught
         * and printed, leaving the fields as they were.
         */
        public static void init(JSONObject settings) {
            try {

                if(settings != null) {

                    // The copy re-parses settings through toString, so SafeJsonObject's lenient
                    // getString applies only to top-level keys.
                    SafeJsonObject settings_safe = new SafeJsonObject(settings);

                    if (settings_safe.has("images")) {
                        // getJSONObject returns a plain JSONObject, so a missing inner key makes
                        // getString throw. For example, if "empty_cart" is missing,
                        // EMPTY_WISHLIST_URL is already set, the exception is caught below, and
                        // EMPTY_NOTIF_URL keeps its old value.
                        EMPTY_WISHLIST_URL = settings_safe.getJSONObject("images").getString("empty_wishlist");
                        EMPTY_CART_URL = settings_safe.getJSONObject("images").getString("empty_cart");
                        EMPTY_NOTIF_URL = settings_safe.getJSONObject("images").getString("empty_notif");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns an empty string instead of throwing when the key is missing
        private static class SafeJsonObject extends JSONObject {
            public SafeJsonObject() {
            }

            /**
             * Copies by serialising and re-parsing; this throws JSONException if the text cannot
             * be parsed back.
             */
            public SafeJsonObject(JSONObject json) throws JSONException {
                super(json.toString());
            }

            @Override
            public String getString(String key) throws JSONException {
                // Returns "" only for an absent key. A present key whose value is null or another
                // non-string type still goes through JSONObject.getString.
                return this.has(key) ? super.getString(key) : "";
            }
        }
    }

    // Uses the custom fonts from the settings when they exist in the assets, else the global fonts
    public static void initFonts(JSONObject settings, Context context) {
        // Everything is reset to the platform defaults first, so a repeated call never keeps a
        // font from an earlier call. If an exception interrupts the method, whatever was not yet
        // resolved stays at these defaults.
        try {
            TYPEFACE_DEFAULT = Typeface.DEFAULT;
            TYPEFACE_BOLD = Typeface.DEFAULT_BOLD;
            FontTextView.regularFontName = null;
            FontTextView.boldFontName = null;

            // The same names are mirrored into the Kotlin FontSettings companion and the static
            // fields of FontTextView; both must be updated together to stay consistent.
            FontSettings.Companion fontSetter = FontSettings.Companion;
            fontSetter.setRegularFontName(null);
            fontSetter.setBoldFontName(null);

            String regular;
            String bold;
            if (settings != null) {
                if (settings.has("custom_font_regular")) {
                    // A non-empty custom name is used only if "<name>.ttf" sits in the root of the
                    // assets folder. If it does not, there is no fallback to FONT_REGULAR: for
                    // example, "Lato" with no Lato.ttf leaves Typeface.DEFAULT in place.
                    if (settings.getString("custom_font_regular").length() > 0) {
                        regular = settings.getString("custom_font_regular") + ".ttf";
                        // AssetManager.list("") lists only the top level of the assets folder and
                        // may throw IOException, which is caught at the end of the method.
                        final List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                        if (fonts.contains(regular)) {
                            FontTextView.regularFontName = regular;
                            fontSetter.setRegularFontName(regular);
                            TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), regular);
                        }
                    } else {
                        // An empty custom name falls back to the global font. If loadConstants has
                        // not run, FONT_REGULAR is "" and the lookup is for ".ttf".
                        regular = FONT_REGULAR + ".ttf";
                        final List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                        if (fonts.contains(regular)) {
                            FontTextView.regularFontName = regular;
                            fontSetter.setRegularFontName(regular);
                            TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), regular);
                        }
                    }
                } else {
                    regular = FONT_REGULAR + ".ttf";
                    final List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                    if (fonts.contains(regular)) {
                        FontTextView.regularFontName = regular;
                        fontSetter.setRegularFontName(regular);
                        TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), regular);
                    }
                }

                // The bold font resolves exactly like the regular one: a non-empty custom name
                // with no fallback, otherwise FONT_BOLD.
                if (settings.has("custom_font_bold")) {
                    if (settings.getString("custom_font_bold").length() > 0) {
                        bold = settings.getString("custom_font_bold") + ".ttf";
                        final List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                        if (fonts.contains(bold)) {
                            FontTextView.boldFontName = bold;
                            fontSetter.setBoldFontName(bold);
                            TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), bold);
                        }
                    } else {
                        bold = FONT_BOLD + ".ttf";
                        final List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                        if (fonts.contains(bold)) {
                            FontTextView.boldFontName = bold;
                            fontSetter.setBoldFontName(bold);
                            TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), bold);
                        }
                    }
                } else {
                    bold = FONT_BOLD + ".ttf";
                    final List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                    if (fonts.contains(bold)) {
                        FontTextView.boldFontName = bold;
                        fontSetter.setBoldFontName(bold);
                        TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), bold);
                    }
                }
            } else {
                // With no settings at all, both faces try the global fonts from loadConstants.
                regular = FONT_REGULAR + ".ttf";
                List<String> fonts = Arrays.asList(context.getResources().getAssets().list(""));
                if (fonts.contains(regular)) {
                    FontTextView.regularFontName = regular;
                    fontSetter.setRegularFontName(regular);
                    TYPEFACE_DEFAULT = Typeface.createFromAsset(context.getAssets(), regular);
                }
                bold = FONT_BOLD + ".ttf";
                fonts = Arrays.asList(context.getResources().getAssets().list(""));
                if (fonts.contains(bold)) {
                    FontTextView.boldFontName = bold;
                    fontSetter.setBoldFontName(bold);
                    TYPEFACE_BOLD = Typeface.createFromAsset(context.getAssets(), bold);
                }
            }
        } catch (Exception e) {
            // Catches missing assets, list failures and JSON errors alike and only prints them;
            // callers get no signal and see the defaults set above.
            e.printStackTrace();
        }
    }

    public static void storeCampaignIds(Context context, String key, String campaignId) {
        // Campaign ids live in their own private preferences file, keyed by the caller's key,
        // apart from the default preferences used above. apply() writes asynchronously and reports
        // no failure.
        final SharedPreferences sharedpreferences = context.getSharedPreferences("Store_campaign_id", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, campaignId);
        editor.apply();
    }

    /**
     * Reads from the same private file that storeCampaignIds writes; returns "" for an unknown
     * key.
     */
    public static String getStoredCampaignId(Context context, String key) {
        final SharedPreferences sharedpreferences = context.getSharedPreferences("Store_campaign_id", Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }
}
