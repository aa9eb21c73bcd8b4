/*
 * Checks app configuration under Robolectric. Before each test, loadConstants reads the build
 * resources into the AppConfig statics; applyAppConfig then overlays an app_config object read
 * fresh from the store.json test resource. Tests change that copy to cover a missing required key,
 * missing product-page flags and a currency placed after the price with custom separators, then
 * check AppConfig, AppState, PriceFormatter and parsePage. Preference-backed settings and the
 * translation fallback are checked separately.
 */
package com.shopleandco.config;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.settings.AppConfig;
import app.settings.AppState;

import com.qualaro.robin.callback.AppConfigParser;
import com.qualaro.robin.kotlin.strings.AddressStrings;
import com.qualaro.utils.LocalizationUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The build-time constants, the shipped app config and the settings kept in preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app_config the backend stand-in serves. */
    static JSONObject shippedConfig() throws Exception {
        // Read from the test classpath on each call, so edits made in one test never carry into
        // another.
        try (InputStream in = AppConfigTest.class.getResourceAsStream("/com/shopleandco/backend/store.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("app_config");
        }
    }

    @Before
    public void loadConstants() {
        // Runs before each test so APP_NAME and the other values start from the resources again,
        // after applyAppConfig overwrote them.
        AppConfig.loadConstants(context);
    }

    @Test
    public void loadConstantsReadsTheResources() {
        assertEquals("Shople and Co", AppConfig.APP_NAME);
        assertEquals(Integer.valueOf(1), AppConfig.SQLITE_VERSION);
        assertEquals("#ff1e88e5", AppConfig.PRIMARY_COLOR);
        assertEquals("Regular", AppConfig.FONT_REGULAR);
        assertFalse(AppConfig.HAS_PREVIEW_MODE_ENABLED);
    }

    @Test
    public void theShippedConfigApplies() throws Exception {
        // A true result means the whole config was accepted and applied.
        assertTrue(AppConfigParser.applyAppConfig(shippedConfig(), context));

        // The name in the config replaces the name from the resources.
        assertEquals("Shople and Co Store", AppConfig.APP_NAME);
        assertEquals("Shopify", AppConfig.STORE_PLATFORM);
        assertTrue(AppState.isWishlistEnabled);
        assertEquals("shopleandco.myshopify.example", AppConfig.SHOPIFY_DOMAIN);
        assertEquals("Regular.ttf", FontTextView.regularFontName);
        // With the shipped config, the symbol goes before the amount, there is no grouping
        // separator and two decimals show.
        assertEquals("$1234.50", PriceFormatter.format(1234.5f));
        assertEquals(1, AppState.getCategories().size());
        assertEquals("Home", AppConfigParser.parsePage("home").getPageTitle());
    }

    @Test
    public void aConfigWithoutARequiredKeyFails() throws Exception {
        JSONObject config = shippedConfig();
        // platform is a required key, so without it applyAppConfig must return false.
        config.remove("platform");
        assertFalse(AppConfigParser.applyAppConfig(config, context));
    }

    @Test
    public void aConfigWithoutProductPageFlagsStillLoadsItsPages() throws Exception {
        JSONObject config = shippedConfig();
        config.getJSONObject("default-pages").remove("product-page");
        assertTrue(AppConfigParser.applyAppConfig(config, context));
        assertEquals("Home", AppConfigParser.parsePage("home").getPageTitle());
    }

    @Test
    public void priceSuffixAndSeparatorsShapeThePrice() throws Exception {
        // EUR placed after the price, with "." for grouping and "," for decimals.
        JSONObject config = shippedConfig().put("priceFormat", "EUR").put("priceSuffix", true)
                .put("currency_grouping_separator", ".").put("currency_decimal_separator", ",");
        assertTrue(AppConfigParser.applyAppConfig(config, context));
        // 1234.5 is grouped as 1.234, followed by ",50" and then the symbol.
        assertEquals("1.234,50€", PriceFormatter.format(1234.5f));
        // normalizePrice reverses that, giving a plain dot-decimal string without symbol or
        // grouping.
        assertEquals("1234.50", PriceFormatter.normalizePrice("1.234,50€"));
    }

    @Test
    public void smallSettingsAreKept() {
        // These settings are stored through the Context and read back below.
        AppConfig.setDisplayType(context, AppConfig.TYPE_LIST);
        AppConfig.setAutoLoginEnabled(context, true);
        AppConfig.storeCampaignIds(context, "live", "c-7");
        assertEquals(AppConfig.TYPE_LIST, AppConfig.getDisplayType(context));
        assertTrue(AppConfig.getIsAutoLoginEnabled(context));
        assertEquals("c-7", AppConfig.getStoredCampaignId(context, "live"));
    }

    @Test
    public void translationKeysFallBackToTheirResourceText() throws Exception {
        String key = AddressStrings.INSTANCE.getRemoveAddressAlert();
        // With no translation stored for the key, the given default text comes back.
        assertEquals("Remove?", LocalizationUtils.fetchTranslation(key, "Remove?"));
        LocalizationUtils.translations = new JSONObject().put(key, "Supprimer ?");
        assertEquals("Supprimer ?", LocalizationUtils.fetchTranslation(key, "Remove?"));
        LocalizationUtils.translations = new JSONObject();
    }
}
