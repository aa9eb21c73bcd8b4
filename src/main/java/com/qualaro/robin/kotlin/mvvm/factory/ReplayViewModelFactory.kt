/*
 * Builds the replay screens' view model around a new ProductRepository. Each view model this
 * factory makes gets its own repository.
 */
package com.qualaro.robin.kotlin.mvvm.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qualaro.robin.kotlin.liveVideo.viewModel.ReplayCollectionViewModel
import com.qualaro.robin.kotlin.repository.ProductRepository

/** Makes the [ReplayCollectionViewModel] of the replay screens. */
class ReplayViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds only when the provider asks for ReplayCollectionViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ReplayCollectionViewModel(ProductRepository()) as T
}
