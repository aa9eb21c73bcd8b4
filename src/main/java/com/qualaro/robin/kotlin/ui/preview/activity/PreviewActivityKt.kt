package com.qualaro.robin.kotlin.ui.preview.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.shopleandco.R

/** The preview app's start screen (after signing out), in its plainest form: its title. */
class PreviewActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares activity_profile_target with the other title-only screens; only the title string
        // differs.
        setContentView(R.layout.activity_profile_target)
        findViewById<TextView>(R.id.tvProfileTargetTitle).setText(R.string.preview_title)
    }
}
