/*
 * Builds the client profile screen's view model from the application context, which outlives any
 * activity. The view model therefore keeps no reference to a screen.
 */
package com.qualaro.robin.kotlin.data.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qualaro.robin.kotlin.liveVideo.viewModel.ClientProfileViewModel

/** Makes the [ClientProfileViewModel] of the client profile screen. */
class ClientProfileViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds only when the provider asks for ClientProfileViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ClientProfileViewModel(context.applicationContext) as T
}
