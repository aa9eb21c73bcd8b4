package com.shopleandco.start;

import com.shopleandco.backend.BackendServer;

/** Points the app's server settings at the backend stand-in on this machine. */
public final class Backend {
    private Backend() {
    }

    public static void pointAppAt(BackendServer backend) {
        // AppConfig.BASE_API_URL joins here with the configuration issue.
        app.settings.AppConfig.SHOPIFY_DOMAIN = backend.url().substring("http://".length());
    }
}
