/*
 * Fills the shared title-only layout activity_profile_target, setting its title from the
 * app_analytics_title string resource.
 */
package com.qualaro.robin.kotlin.ui.appanalytics.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.shopleandco.R

/** The app's analytics screen, in its plainest form: its title. */
class AppAnalyticsActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_target)
        findViewById<TextView>(R.id.tvProfileTargetTitle).setText(R.string.app_analytics_title)
    }
}
