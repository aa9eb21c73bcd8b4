package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import io.agora.rtc.IRtcEngineEventHandler

/**
 * Receives RTC stats callbacks and ignores them.
 */
private object IgnoreRtcStatsHandler {

    /**
     * Empty on purpose, so it is safe to call on every stats tick.
     */
    fun handleRtcStats(stats: IRtcEngineEventHandler.RtcStats) {
        // Stats are not used.
    }
}
