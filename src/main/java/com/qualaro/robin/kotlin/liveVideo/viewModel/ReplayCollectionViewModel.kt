package com.qualaro.robin.kotlin.liveVideo.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.app
import com.qualaro.robin.kotlin.data.model.response.replay.ReplayListResponse
import com.qualaro.robin.kotlin.repository.ProductRepository
import com.qualaro.robin.kotlin.utils.AppLogger

/**
 * Replays: pages of the collection, one replay to play, and the start time (seconds into the
 * video) that the player seeks to when a product's play button is tapped.
 */
class ReplayCollectionViewModel(private val repository: ProductRepository) : ViewModel() {
    val startTimeLiveData = MutableLiveData<String?>()

    fun fetchVideos(category: String, startTime: String, cursor: String, onSuccess: (ReplayListResponse) -> Unit, onError: (Throwable) -> Unit) =
        fetch(onError) { repository.fetchReplays(category, startTime, cursor).enqueue(onError = { report(it, onError) }, onSuccess = onSuccess) }

    fun fetchReplay(value: String, onSuccess: (ReplayListResponse) -> Unit, onError: (Throwable) -> Unit) =
        fetch(onError) { repository.fetchReplay(value).enqueue(onError = { report(it, onError) }, onSuccess = onSuccess) }

    /**
     * Without connectivity the repository is never called. onError gets a plain Throwable with the
     * message "NO INTERNET CONNECTION".
     */
    private fun fetch(onError: (Throwable) -> Unit, call: () -> Unit) {
        if (app.hasInternet()) {
            call()
        } else {
            onError(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Only repository failures come through here and get logged. A null message is logged as the
     * text "null".
     */
    private fun report(e: Throwable, onError: (Throwable) -> Unit) {
        AppLogger.log("ReplayCollectionViewModel", e.message.toString())
        onError(e)
    }
}
