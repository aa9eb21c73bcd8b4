package com.shopleandco.start;

import app.settings.AppConfig;

import com.shopleandco.backend.BackendServer;

/** Points the app's server settings at the backend stand-in on this machine. */
public final class Backend {
    private Backend() {
    }

    public static void pointAppAt(BackendServer backend) {
        AppConfig.BASE_API_URL = backend.url();
    }
}
