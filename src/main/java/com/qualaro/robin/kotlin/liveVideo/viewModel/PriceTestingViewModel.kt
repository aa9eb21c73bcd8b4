/*
 * Registers this device for price testing, or fetches its price-testing answer using a session
 * token. Both go through post, which serializes the request, makes a blocking JSON POST inside an
 * ApiTask built with the IO and Main dispatchers, and parses a PriceTestingResponse.
 */
package com.qualaro.robin.kotlin.liveVideo.viewModel

import androidx.lifecycle.ViewModel
import app.settings.AppConfig
import com.google.gson.Gson
import com.qualaro.robin.kotlin.common.ApiTask
import com.qualaro.robin.kotlin.data.remote.JsonHttp
import com.qualaro.robin.kotlin.data.remote.request.LeafletRequest
import com.qualaro.robin.kotlin.data.remote.request.PriceTestingRequest
import com.qualaro.robin.kotlin.data.remote.response.PriceTestingResponse
import kotlinx.coroutines.Dispatchers

/**
 * Price testing (A/B pricing): registers this device (/v4/priceTesting) or refreshes its session
 * (/v4/priceTesting/{deviceId}) with the backend.
 */
class PriceTestingViewModel : ViewModel() {
    /**
     * One Gson instance serializes the requests and parses the answers.
     */
    private val gson = Gson()

    /**
     * Registration sends no Authorization header; the app id goes in the query.
     */
    fun registerDevice(request: PriceTestingRequest, onSuccess: (PriceTestingResponse) -> Unit, onError: (Throwable) -> Unit) =
        post(AppConfig.BASE_API_URL + "/v4/priceTesting?appId=" + AppConfig.APP_ID, gson.toJson(request), emptyMap(), onSuccess, onError)

    /**
     * The caller supplies the full URL. The session token is sent as the Authorization header
     * exactly as given.
     */
    fun fetchPriceTesting(sessionToken: String, url: String, request: LeafletRequest,
                          onSuccess: (PriceTestingResponse) -> Unit, onError: (Throwable) -> Unit) =
        post(url, gson.toJson(request), mapOf("Authorization" to sessionToken), onSuccess, onError)

    /**
     * An HTTP status outside 2xx throws in JsonHttp and reaches onError.
     */
    private fun post(url: String, body: String, headers: Map<String, String>,
                     onSuccess: (PriceTestingResponse) -> Unit, onError: (Throwable) -> Unit) {
        object : ApiTask<PriceTestingResponse>(Dispatchers.IO, Dispatchers.Main) {
            /**
             * All fields have defaults, so a key missing from the answer keeps its empty string.
             */
            override suspend fun createCall(): PriceTestingResponse =
                gson.fromJson(JsonHttp.call("POST", url, body, headers), PriceTestingResponse::class.java)
        }.enqueue(onError, onSuccess)
    }
}
