/*
 * Fills the rewards screen's two texts once, when it is created: the title from
 * Strings.getMyRewardsTitle() with the bundled my_rewards_title_text as its default, and the
 * programme name chosen by AppState.flitsEnabled.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppState
import com.qualaro.robin.kotlin.strings.Strings
import com.qualaro.utils.LocalizationUtils
import com.shopleandco.R

/** The shopper's rewards: which rewards programme (add-on) the store runs. */
class RewardsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards)
        findViewById<TextView>(R.id.tvRewardsTitle).text =
            LocalizationUtils.getTextOrDefault(Strings.getMyRewardsTitle(), getString(R.string.my_rewards_title_text))
        // The flag is read only here, so a later change to it shows only when the screen is
        // created again.
        findViewById<TextView>(R.id.tvRewardsProgram).setText(
            if (AppState.flitsEnabled) R.string.rewards_flits else R.string.rewards_rewardify)
    }
}
