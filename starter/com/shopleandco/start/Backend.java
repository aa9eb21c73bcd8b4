package com.shopleandco.start;

import app.settings.AppConfig;

import com.shopleandco.backend.BackendServer;

/** Points the app's server settings at the backend stand-in on this machine. */
public final class Backend {
    private Backend() {
    }

    public static void pointAppAt(BackendServer backend) {
        AppConfig.BASE_API_URL = backend.url();
        // The app config's shop domain is the backend stand-in too: it serves the storefront's data.
        String host = backend.url().substring("http://".length());
        backend.store.getAsJsonObject("app_config").getAsJsonObject("apidata").addProperty("shopify_domain", host);
        AppConfig.SHOPIFY_DOMAIN = host;
    }
}
