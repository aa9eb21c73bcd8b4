/*
 * Builds the live screen's view model around a new ProductRepository. Every view model this
 * factory makes gets its own repository.
 */
package com.qualaro.robin.kotlin.data.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.repository.ProductRepository

/** Makes the [LiveVideoViewModel] of the live screen and its sheets. */
class LiveVideoViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    /**
     * The unchecked cast to T holds only when the provider asks for LiveVideoViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LiveVideoViewModel(ProductRepository()) as T
}
