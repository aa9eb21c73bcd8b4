package com.qualaro.robin.kotlin.liveVideo.viewModel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.prefs.EventTracker

/** The merchant's session: the cached details of the signed-in app. */
class SessionViewModel : ViewModel() {

    /**
     * Only the keys in APP_INFO_KEYS are removed, so other preferences stay. apply() writes them
     * in the background.
     */
    fun clearSession() {
        val editor = EventTracker.getPreferences().edit()
        ClientProfileViewModel.APP_INFO_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }
}
