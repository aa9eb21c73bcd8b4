/*
 * Hosts the replay player fragment directly in the window's content area, with no layout of its
 * own.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment

/** The plainest host of the replay player, [ReplayLiveVideoFragment]. */
class ReplayLiveVideoActivity : AppCompatActivity() {

    /**
     * The fragment is attached only when the activity starts fresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing fragment. Replacing
        // unconditionally would rebuild it and restart the video.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ReplayLiveVideoFragment())
                .commit()
        }
    }
}
