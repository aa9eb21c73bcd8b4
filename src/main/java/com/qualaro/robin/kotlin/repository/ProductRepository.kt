/*
 * Builds ApiTasks for the live video, a replay page and a single replay. Each task opens its own
 * HttpURLConnection on the IO dispatcher and accepts only HTTP 200. It parses the body with Gson
 * and always disconnects, and the result is delivered on the Main dispatcher. The caller enqueues
 * the returned task.
 */
package com.qualaro.robin.kotlin.repository

import app.settings.AppConfig
import com.google.gson.Gson
import com.qualaro.robin.kotlin.common.ApiTask
import com.qualaro.robin.kotlin.data.model.response.replay.ReplayListResponse
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers

/**
 * Live video API access: the live sale now on, read from the backend on the IO dispatcher and
 * delivered on the main one.
 */
class ProductRepository {

    /**
     * Returns the task for the app's current live video.
     */
    fun fetchLiveVideo(): ApiTask<LiveVideoResponse> =
        object : ApiTask<LiveVideoResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun createCall(): LiveVideoResponse {
                val connection = URL(AppConfig.BASE_API_URL + "/v1/live_video/current?appid=" + AppConfig.APP_ID)
                    .openConnection() as HttpURLConnection
                try {
                    // Only 200 is accepted, so other codes, even 204, throw an IOException.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP " + connection.responseCode)
                    }
                    // Gson reads straight from the stream as UTF-8, and the reader is closed after
                    // parsing.
                    return connection.inputStream.reader().use { Gson().fromJson(it, LiveVideoResponse::class.java) }
                } finally {
                    // Runs on success and on any throw, including a parse failure.
                    connection.disconnect()
                }
            }
        }

    /** A page of the replays of a category, after the given cursor (the last shown replay's start time and value). */
    fun fetchReplays(category: String, startTime: String, value: String): ApiTask<ReplayListResponse> =
        fetchReplayList("/v1/live_video/replays?appid=" + AppConfig.APP_ID + "&category=" + encode(category) +
                "&start_time=" + encode(startTime) + "&value=" + encode(value))

    /** One replay with its video and products. */
    fun fetchReplay(value: String): ApiTask<ReplayListResponse> =
        fetchReplayList("/v1/live_video/replay?appid=" + AppConfig.APP_ID + "&value=" + encode(value))

    /**
     * Form-encodes a query value as UTF-8, so "new arrivals" becomes "new+arrivals".
     */
    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")

    /**
     * The list and the single-replay paths share this fetch, since both answers have the same
     * shape.
     */
    private fun fetchReplayList(path: String): ApiTask<ReplayListResponse> =
        object : ApiTask<ReplayListResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun createCall(): ReplayListResponse {
                val connection = URL(AppConfig.BASE_API_URL + path).openConnection() as HttpURLConnection
                try {
                    // A status other than 200 fails the task, just like the live video fetch.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP " + connection.responseCode)
                    }
                    return connection.inputStream.reader().use { Gson().fromJson(it, ReplayListResponse::class.java) }
                } finally {
                    // The connection is released whether parsing succeeded or threw.
                    connection.disconnect()
                }
            }
        }
}
