package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import io.agora.rtc.RtcEngine

/**
 * Joins the live video channel through the fragment's [RtcEngine], without a token.
 */
private class JoinChannelCoroutine(private val fragment: AudienceLiveVideoFragment) {

    fun run() {
        // Throws if the fragment has no engine yet, so call this only after the engine exists; uid
        // 0 leaves the id choice to the engine.
        fragment.rtcEngine()!!.joinChannel(null, fragment.liveVideoId, " ", 0)
    }
}
