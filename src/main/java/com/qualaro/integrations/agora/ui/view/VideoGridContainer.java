package com.qualaro.integrations.agora.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.qualaro.integrations.agora.stats.StatsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The video surfaces of a live channel, one per uid, in a column of equal parts; the first one
 * added (the host) is child 0. Each uid is registered with the stats manager while shown.
 */
public class VideoGridContainer extends LinearLayout {
    private final Map<Integer, SurfaceView> views = new HashMap<>();
    private StatsManager statsManager;

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStatsManager(StatsManager statsManager) {
        this.statsManager = statsManager;
    }

    public void addRemoteView(int uid, SurfaceView surface, boolean isLocal) {
        // Removing first keeps one surface per uid, so adding a uid again replaces its view rather
        // than stacking a second one.
        removeRemoteView(uid, isLocal);
        views.put(uid, surface);
        // Height 0 with weight 1 splits the column equally; with three surfaces, each gets a
        // third.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Until a stats manager is set, views get no stats entry, and one set later does not get
        // entries for views already shown.
        if (statsManager != null) statsManager.addUserStats(uid, isLocal);
    }

    /**
     * isLocal is not used when removing.
     */
    public void removeRemoteView(int uid, boolean isLocal) {
        View surface = views.remove(uid);
        if (surface != null) removeView(surface);
        if (statsManager != null) statsManager.removeUserStats(uid);
    }

    // The broadcaster's names for the same calls.

    public void addVideoView(int uid, SurfaceView surface, boolean isLocal) {
        addRemoteView(uid, surface, isLocal);
    }

    public void removeVideoView(int uid, boolean isLocal) {
        removeRemoteView(uid, isLocal);
    }
}
