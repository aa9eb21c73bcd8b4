package com.shopleandco.start;

import android.Manifest;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt;
import com.shopleandco.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher under Robolectric with the backend stand-in on 127.0.0.1, prints
 * what each screen shows, and plays the steps of the file named by -Dsteps (tap ID, type ID TEXT,
 * back, wait). Run by ./start; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer().start();
        Backend.pointAppAt(backend);
        // The device's user allows the camera and the microphone when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The live database as the merchant dashboard and the live servers leave it (store.json's live_database).
        FirebaseDatabase.getInstance().getReference().setValue(new Gson().fromJson(backend.store.get("live_database"), Map.class));
        try {
            AppDriver driver = new AppDriver().launch(SplashActivityKt.class);
            System.out.println(driver.screen());
            String steps = System.getProperty("steps", "");
            // Without -Dsteps, only the first screen is printed.
            List<String> lines = steps.isEmpty() ? List.of() : Files.readAllLines(Paths.get(steps));
            for (String line : lines) {
                // The line is split into at most three words, so the TEXT of "type ID TEXT" keeps
                // its inner spaces.
                String[] words = line.trim().split("\\s+", 3);
                // Blank lines and lines starting with # are skipped without a screen dump.
                if (words[0].isEmpty() || words[0].startsWith("#")) continue;
                System.out.println("> " + line.trim());
                switch (words[0]) {
                    case "tap": driver.tap(words[1]); break;
                    case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": driver.back(); break;
                    case "wait": driver.settle(); break;
                    // continue skips the screen dump after an unknown step.
                    default: System.out.println("unknown step: " + words[0]); continue;
                }
                System.out.println(driver.screen());
            }
        } finally {
            // The backend is stopped even when a step throws.
            backend.stop();
        }
    }
}
