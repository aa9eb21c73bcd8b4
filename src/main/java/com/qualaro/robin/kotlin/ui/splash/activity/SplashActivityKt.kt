package com.qualaro.robin.kotlin.ui.splash.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppConfig
import com.qualaro.robin.activity.MainActivity
import com.qualaro.robin.callback.AppConfigParser
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.shopleandco.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

/**
 * The launcher: loads the build-time constants, fetches the app configuration from the backend,
 * applies it and opens the main screen. A failed fetch offers a retry.
 */
class SplashActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before the APP_ID extra is applied, so the extra's value is the one that stays.
        AppConfig.loadConstants(this)
        // A preview opened from the client profile starts for the app id it passes.
        intent.getStringExtra("APP_ID")?.let { AppConfig.APP_ID = it }
        loadAppConfig()
    }

    private fun loadAppConfig() {
        CoroutineScope(Dispatchers.Main).launch {
            val config = withContext(Dispatchers.IO) {
                try {
                    // Any failure, network or JSON, becomes null and leads to the retry alert.
                    JSONObject(URL(AppConfig.BASE_API_URL + "/v1/app_config?appid=" + AppConfig.APP_ID).readText())
                } catch (e: Exception) {
                    null
                }
            }
            // A config that is fetched but not applied also gets the retry alert. Cancel closes
            // the splash.
            if (config != null && AppConfigParser.applyAppConfig(config, this@SplashActivityKt)) {
                openMainScreen()
            } else {
                ImageLoader.helper.showRetryAlert(this@SplashActivityKt, getString(R.string.dialog_something_went_wrong),
                    getString(R.string.dialog_retry), getString(R.string.dialog_cancel), { loadAppConfig() }, { finish() })
            }
        }
    }

    private fun openMainScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finished so that Back from the main screen does not return here.
        finish()
    }
}
