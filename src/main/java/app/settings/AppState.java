/*
 * Keeps the app's global state in static fields: configuration flags and strings, deep link
 * mappings, the category list, the pages JSON, the before and after price texts, and the order
 * being checked out. getInstance lazily makes one instance, which exists only to own the local
 * cart store; currentCart also opens that store lazily. clearInstance closes the store, drops the
 * instance and replaces the current order, so the next getInstance and currentCart calls build
 * fresh ones.
 */
package app.settings;

import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.storage.WishlistStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Global app state: the flags and settings AppConfigParser fills from the app config, the
 * category tree, the pages JSON, the price format and the order being checked out. Kotlin reads
 * the current order both as the field {@code currentOrder} and through {@code getCurrentOrder()}:
 * both are the same object.
 */
public class AppState {

    private static AppState instance;

    /**
     * Public and reassigned by clearInstance. Code that kept a reference to the old Order still
     * holds the old object, so read it anew after logout.
     */
    public static Order currentOrder = new Order();

    /**
     * All flags start false and stay so until something sets them.
     */
    public static boolean abandonedCartEnabled, rateUsEnabled, sortFilterEnabled, suggestionsEnabled,
            liveVideoRealTimeViewerCountEnabled, isShopifyEmiEnabled, restrictCartLimitEnabled, isPriceTestingEnabled,
            redirectHomeAfterPaymentEnabled, cartBottomSheetEnabled, isShippingProtectionEnabled, swapMyShopifyDomain,
            cleverTapEnabled, zapietDeliveryOptionsEnabled, nativeCheckoutEnabled, agePopupEnabled, deliveryRegionEnabled,
            deliverySlotEnabled, disablePlusMinusForMultipleVariants, webAppleGooglePayEnabled, loyaltyRewardEnabled,
            showLineItemCount, branchSDKEnabled, chatEnabled, viaEnabled, postAffiliateProEnabled, quantityBreaksEnabled,
            blogEnabled, fbLoginEnabled, googleLoginEnabled, shareCollectionEnabled, browserDeeplinkEnabled,
            refreshCartEnabled, productReviewsEnabled, customProductOptionsEnabled, multiVendorCheckoutEnabled,
            multiLanguageEnabled, multiCurrencyEnabled, crossSellEnabled, imageSearchEnabled, firebaseAnalyticsEnabled,
            orderNotesEnabled, guestCheckoutEnabled, autoApplyCouponEnabled, christmasEnabled, valentineEnabled,
            flitsEnabled, rewardifyFlagEnabled, bactToStockFlagEnabled, productWishlistFlagEnabled, reorderEnabled,
            playAudioVideoBannerWidget, zipcodeValidatorEnabled, boldSubscriptionEnabled, relatedProductsEnabled,
            isWishlistEnabled, loyaltyProgramEnabled, askQuestionEnabled, customRegistrationUrlEnabled, onboardPageEnabled,
            switch_search_suggestion_section, androidSentry, android_new_live_video_design_enabled,
            savedSearchNotifEnabled, productPriceFormatEnglishEnabled, reviewsWebView, writeReviewDisabled,
            variantsAsPopupEnabled, needPhoneNumberForRegistration, plus_minus_at_top, wishlist_at_top,
            textZipcodeEnabled, autoSelectOptionValues, showShopifyOptionsInDropdown, shopifyMobileSalesChannelEnabled,
            krMobileSalesChannelEnabled, currency_comma_enabled, hide_outofstock_variants, bottomBarHideTitleVisible;

    /**
     * Starts at -1, a value no count of decimal places can take, so readers can tell "unset" apart
     * from 0.
     */
    public static int currencyDecimalPlaces = -1;
    public static int restricted_cart_limit;

    /**
     * These strings start empty rather than null.
     */
    public static String defaultLanguage = "", isoCurrencyCode = "", customPageJavascript = "",
            globalPlaceholderURL = "", invalidDeeplinkKeywords = "", postAffiliateProAppTrackingLink = "",
            google_client_id = "";

    /**
     * These JSON objects stay null until set.
     */
    public static JSONObject addonConfigJson, bottomBarObject, bottomSheetObject, discountText, onBoardPage,
            customRegistration, webView, blynk, shopifyAutoLogin;

    public static List<DeepLinkMapping> deepLinkMappings = new ArrayList<>();

    /**
     * setCategories replaces the list reference rather than copying it, so the caller's list
     * becomes the shared one.
     */
    private static List<Category> categories = new ArrayList<>();
    private static JSONObject pagesJSONObject;
    private static String priceFormat = "";
    private static String rPriceFormat = "";

    private WishlistStore cart;

    public static Order getCurrentOrder() {
        return currentOrder;
    }

    public static List<Category> getCategories() {
        return categories;
    }

    public static void setCategories(List<Category> categories) {
        AppState.categories = categories;
    }

    public static JSONObject getPagesJSONObject() {
        return pagesJSONObject;
    }

    public static void setPagesJSONObject(JSONObject pagesJSONObject) {
        AppState.pagesJSONObject = pagesJSONObject;
    }

    /** The currency text put before a price. */
    public static String getPriceFormat() {
        return priceFormat;
    }

    public static void setPriceFormat(String priceFormat) {
        AppState.priceFormat = priceFormat;
    }

    /** The currency text put after a price (priceSuffix). */
    public static String getrPriceFormat() {
        return rPriceFormat;
    }

    public static void setrPriceFormat(String rPriceFormat) {
        AppState.rPriceFormat = rPriceFormat;
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /** Drops the session state at logout: the cart handle and the order being checked out. */
    public static synchronized void clearInstance() {
        // The cart store is closed before the instance is dropped. If no cart was ever opened,
        // there is nothing to close.
        if (instance != null && instance.cart != null) {
            instance.cart.close();
        }
        instance = null;
        // A new empty Order replaces the old one, so readers get an empty order rather than the
        // previous session's.
        currentOrder = new Order();
    }

    /** The local cart (the SQLite cart and wishlist store of the app). */
    public WishlistStore currentCart() {
        // Opened on first use with the application object from MyApplicationKt, and kept until
        // clearInstance closes it.
        if (cart == null) {
            cart = new WishlistStore(MyApplicationKt.app);
        }
        return cart;
    }
}
