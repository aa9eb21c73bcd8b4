/*
 * Fills the shared title-only layout activity_profile_target, setting its title from the
 * push_notifications_title string resource.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.shopleandco.R

/** The push notifications screen, in its plainest form: its title. */
class PushNotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_target)
        findViewById<TextView>(R.id.tvProfileTargetTitle).setText(R.string.push_notifications_title)
    }
}
