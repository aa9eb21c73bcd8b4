/*
 * Opens the one private SharedPreferences file, "live_broadcast", which the broadcaster's stream
 * settings are read from and written to.
 */
package app.core.agora.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The broadcaster's stream preferences ("pref_profile_index", "pref_enable_stats"). */
public class PreferenceHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("live_broadcast", Context.MODE_PRIVATE);
    }
}
