/*
 * Hosts the live screen fragment directly in the window's content area, with no layout of its own.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment

/** The plainest host of the live screen, [AudienceLiveVideoFragment], which sets its own window. */
class AudienceLiveVideoActivity : AppCompatActivity() {

    /**
     * The fragment is added only on a fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AudienceLiveVideoFragment())
                .commit()
        }
    }
}
