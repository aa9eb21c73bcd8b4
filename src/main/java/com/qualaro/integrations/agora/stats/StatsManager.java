package com.qualaro.integrations.agora.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * The call stats of each user in the channel, by uid (0 is the local user). The video container
 * adds and removes the entries as videos come and go; the stats are only kept once enabled.
 */
public class StatsManager {
    private final Map<Integer, StatsData> statsByUid = new HashMap<>();
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void addUserStats(int uid, boolean isLocal) {
        // Replaces any entry already held for the uid, so its old stats are lost.
        statsByUid.put(uid, isLocal ? new LocalStatsData() : new RemoteStatsData());
    }

    public void removeUserStats(int uid) {
        statsByUid.remove(uid);
    }

    /**
     * Null for a uid that was never added or has been removed.
     */
    public StatsData getStatsData(int uid) {
        return statsByUid.get(uid);
    }

    /** Agora's network quality rating (0-6) as text. */
    public String qualityToString(int quality) {
        switch (quality) {
            case 1: return "Excellent";
            case 2: return "Good";
            case 3: return "Poor";
            case 4: return "Bad";
            case 5: return "Very bad";
            case 6: return "Down";
            // 0, negative and out-of-range values all read as Unknown.
            default: return "Unknown";
        }
    }

    // The broadcaster's names for the same table.

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public StatsData getStats(int uid) {
        return getStatsData(uid);
    }

    public String toQuality(int quality) {
        return qualityToString(quality);
    }

    /** Forgets every user's stats. */
    public void reset() {
        // Leaves enabled as it is.
        statsByUid.clear();
    }
}
