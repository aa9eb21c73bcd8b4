/*
 * Covers app start. Each test starts a local BackendServer, points the app at it, launches
 * SplashActivityKt through AppDriver, then lets settled() run the app until it leaves the splash
 * or a dialog appears. One test renames the app in the served config and expects MainActivity with
 * that title. The other removes the config so the launch fails, puts it back, presses the dialog's
 * positive button and expects MainActivity.
 */
package com.shopleandco.config;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.qualaro.robin.activity.MainActivity;
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt;
import com.shopleandco.backend.BackendServer;
import com.shopleandco.start.AppDriver;
import com.shopleandco.start.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher fetches the app config from the backend and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start();
        Backend.pointAppAt(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Settles until the launcher has left the splash (the fetch runs in the background). */
    private static AppDriver settled(AppDriver driver) {
        // At most 20 rounds; the loop ends early once the current screen is no longer the splash
        // or a dialog, such as the retry offer, is showing.
        for (int i = 0; i < 20 && driver.current() instanceof SplashActivityKt && ShadowDialog.getLatestDialog() == null; i++) {
            driver.settle();
        }
        return driver;
    }

    @Test
    public void theMainScreenShowsTheConfiguredAppName() {
        // Edited before launch, so the fetched config carries this name.
        backend.store.getAsJsonObject("app_config").addProperty("name", "Test Shop");

        AppDriver driver = settled(new AppDriver().launch(SplashActivityKt.class));

        assertEquals(MainActivity.class, driver.current().getClass());
        // The screen dump is the assertion message, so a failure prints what was on screen.
        assertTrue(driver.screen(), driver.screen().contains("tvMainTitle MaterialTextView \"Test Shop\""));
    }

    @Test
    public void aFailedFetchOffersARetry() {
        // Kept so the same object can be put back before the retry.
        JsonElement config = backend.store.remove("app_config");

        AppDriver driver = settled(new AppDriver().launch(SplashActivityKt.class));
        assertTrue(driver.screen(), driver.screen().contains("Retry"));

        backend.store.add("app_config", config);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settled(driver.settle());
        assertEquals(MainActivity.class, driver.current().getClass());
    }
}
