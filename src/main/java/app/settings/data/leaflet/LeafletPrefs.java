/*
 * Reads and writes this device's price-testing registration in a private SharedPreferences file
 * named LeafletPrefs. It also reports the app version, OS release and device model sent along when
 * registering. Every method accepts a null Context and then uses the application object from
 * MyApplicationKt.
 */
package app.settings.data.leaflet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qualaro.robin.kotlin.MyApplicationKt;

/**
 * The price-testing ("leaflet") registration of this device: the device id and session token the
 * server gave, the A/B option, and the app and device facts sent when registering.
 */
public class LeafletPrefs {
    private static final String DEVICE_ID = "leaflet_device_id";
    private static final String SESSION_TOKEN = "leaflet_session_token";
    private static final String AB_OPTION = "leaflet_ab_option";

    /**
     * All three keys live in this one file, so a value stored through any Context is read back
     * through any other.
     */
    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : MyApplicationKt.app;
        return ctx.getSharedPreferences("LeafletPrefs", Context.MODE_PRIVATE);
    }

    public static String getLeafletDeviceId(Context context) {
        // Before any id has been stored, this returns an empty string.
        return prefs(context).getString(DEVICE_ID, "");
    }

    public static void setLeafletDeviceId(Context context, String deviceId) {
        // apply() writes to disk in the background: a read right after sees the new value from
        // memory, but a crash before the write finishes can lose it.
        prefs(context).edit().putString(DEVICE_ID, deviceId).apply();
    }

    public static String getLeafletSessionToken(Context context) {
        return prefs(context).getString(SESSION_TOKEN, "");
    }

    public static void setLeafletSessionToken(Context context, String sessionToken) {
        prefs(context).edit().putString(SESSION_TOKEN, sessionToken).apply();
    }

    public static String getAbOption(Context context) {
        return prefs(context).getString(AB_OPTION, "");
    }

    public static String getLeafletAppVersion(Context context) {
        Context ctx = context != null ? context : MyApplicationKt.app;
        // Both a missing package and a null versionName give an empty string rather than an
        // exception or null.
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLeafletOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getLeafletDeviceModel(Context context) {
        return Build.MODEL;
    }
}
