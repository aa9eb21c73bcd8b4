/*
 * Static wrappers over the app's default SharedPreferences, opened through MyApplicationKt.app on
 * each call.
 */
package com.qualaro.robin.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualaro.robin.kotlin.MyApplicationKt;

/** The app's default SharedPreferences. */
public class Preferences {

    private static SharedPreferences prefs() {
        // Uses the application context, so no activity needs to be passed in.
        return PreferenceManager.getDefaultSharedPreferences(MyApplicationKt.app);
    }

    /** The stored text, "" when none. */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() writes in the background without waiting; the same holds for the writes below.
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
