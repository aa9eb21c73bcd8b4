/*
 * Gson model of live session fields from the response: start time, campaign id, agoraAppid and
 * current index, all defaulting to null.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class LiveVideo(
    @SerializedName("started_at") val startedAt: Long? = null,
    @SerializedName("campaign_id") val campaignId: String? = null,
    @SerializedName("agora_appid") val agoraAppid: String? = null,
    @SerializedName("current_index") val currentIndex: Int? = null
)
