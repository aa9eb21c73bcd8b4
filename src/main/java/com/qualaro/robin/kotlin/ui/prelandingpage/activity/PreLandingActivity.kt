package com.qualaro.robin.kotlin.ui.prelandingpage.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppConfig
import com.qualaro.robin.activity.MainActivity
import com.shopleandco.R

/** The onboarding page shown before the store (onboarding add-on): the store's name, then on to it. */
class PreLandingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_landing)
        // The title is the store's name from AppConfig.
        findViewById<TextView>(R.id.tvPreLandingTitle).text = AppConfig.APP_NAME
        findViewById<TextView>(R.id.btnPreLandingContinue).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            // Finished so that Back from the main screen does not return to onboarding.
            finish()
        }
    }
}
