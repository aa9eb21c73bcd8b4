/*
 * Copies the store's platform connection settings from a config JSON object into AppConfig's
 * static fields, one key per field. Each optString call passes the field's current value as its
 * fallback, so loading an empty object changes nothing, and loading several partial objects in
 * turn merges them.
 */
package com.qualaro.robin.callback;

import app.settings.AppConfig;

import org.json.JSONObject;

/**
 * The platform credentials of the app config's "apidata": the store's API address and keys for
 * the platform it runs on. A key that is absent leaves its setting as it was.
 */
public class ApiDataConfig {

    /**
     * apidata must not be null, since every line calls into it. A key that is present overwrites
     * its field even when empty, e.g. "shopify_store_id": "" clears SHOPIFY_STORE_ID, and a number
     * such as 42 is stored as "42".
     */
    public static void load(JSONObject apidata) {
        AppConfig.SHOPIFY_DOMAIN = apidata.optString("shopify_domain", AppConfig.SHOPIFY_DOMAIN);
        AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = apidata.optString("shopify_storefront_accesstoken", AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN);
        AppConfig.SHOPIFY_CHANNEL_ID = apidata.optString("shopify_channel_id", AppConfig.SHOPIFY_CHANNEL_ID);
        AppConfig.SHOPIFY_STORE_ID = apidata.optString("shopify_store_id", AppConfig.SHOPIFY_STORE_ID);
        AppConfig.OPENCART_URL = apidata.optString("opencart_url", AppConfig.OPENCART_URL);
        AppConfig.OPENCART_KEY = apidata.optString("opencart_key", AppConfig.OPENCART_KEY);
        AppConfig.KR_STORE_BASE_URL = apidata.optString("kr_store_base_url", AppConfig.KR_STORE_BASE_URL);
        AppConfig.KR_STORE_KEY = apidata.optString("kr_store_key", AppConfig.KR_STORE_KEY);
        AppConfig.WOOCOMMERCE_BASE_URL = apidata.optString("woocommerce_base_url", AppConfig.WOOCOMMERCE_BASE_URL);
        AppConfig.WOO_ACCESS_KEY = apidata.optString("woo_access_key", AppConfig.WOO_ACCESS_KEY);
        AppConfig.WOO_ACCESS_SECRET = apidata.optString("woo_access_secret", AppConfig.WOO_ACCESS_SECRET);
        AppConfig.STOREHIPPO_URL = apidata.optString("storehippo_url", AppConfig.STOREHIPPO_URL);
        AppConfig.STOREHIPPO_KEY = apidata.optString("storehippo_key", AppConfig.STOREHIPPO_KEY);
    }
}
