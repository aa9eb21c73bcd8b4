package com.qualaro.robin.kotlin.data.model.response.replay

/** The backend's answer with replays: a page of the list, or the one replay asked for. */
data class ReplayListResponse(
    val status: String? = null,
    val message: String? = null,
    val videos: List<ReplayVideo?>? = null
)
