package com.qualaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

/**
 * App analytics: the tool and key chosen in the app config (kept in the "Analytics"
 * preferences). No analytics vendor SDK is part of the app, so events are written to the log
 * under the configured tool; nothing is recorded while no tool is set.
 */
public class AnalyticsUtils {
    /**
     * Shared by all callers. "" means analytics is off until initAnalytics finds both a key and a
     * tool.
     */
    private static String tool = "";

    public static void initAnalytics(Context context, SharedPreferences settings) {
        String key = settings.getString("AnalyticId", "");
        // Without an AnalyticId the tool is left "" even when "Analytics" names one.
        tool = key == null || key.isEmpty() ? "" : settings.getString("Analytics", "");
    }

    public static void trackEvent(String name, JSONObject properties, Context context) {
        // Before init, or with no tool configured, events are dropped silently.
        if (tool != null && !tool.isEmpty()) {
            Log.i("Analytics", tool + ": " + name + " " + properties);
        }
    }

    /**
     * Same as trackEvent.
     */
    public static void logEvent(String name, JSONObject properties, Context context) {
        trackEvent(name, properties, context);
    }

    public static void trackScreenView(String screen, Activity activity) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Screen", screen);
        } catch (Exception e) {
            // a string value is always accepted
        }
        // Every screen view is one "Screen View" event with the screen name under "Screen".
        trackEvent("Screen View", properties, activity);
    }
}
