package com.qualaro.robin.kotlin.repository

import app.settings.AppConfig
import com.google.gson.Gson
import com.qualaro.robin.kotlin.common.ApiTask
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers

/**
 * Live video API access: the live sale now on, read from the backend on the IO dispatcher and
 * delivered on the main one.
 */
class ProductRepository {

    fun fetchLiveVideo(): ApiTask<LiveVideoResponse> =
        object : ApiTask<LiveVideoResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun createCall(): LiveVideoResponse {
                val connection = URL(AppConfig.BASE_API_URL + "/v1/live_video/current?appid=" + AppConfig.APP_ID)
                    .openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP " + connection.responseCode)
                    }
                    return connection.inputStream.reader().use { Gson().fromJson(it, LiveVideoResponse::class.java) }
                } finally {
                    connection.disconnect()
                }
            }
        }
}
