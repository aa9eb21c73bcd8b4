/*
 * Hosts the replay collection screen by inflating its layout and, when the launching intent
 * carries a collectionTitle extra, passing that string to StringUtils as the toolbar title.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.shopleandco.R
import com.qualaro.utils.StringUtils

class ReplayCollectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replay_collection)
        if (intent.hasExtra("collectionTitle")) {
            StringUtils.setToolbarTitle(this, intent.getStringExtra("collectionTitle"))
        }
    }

}
