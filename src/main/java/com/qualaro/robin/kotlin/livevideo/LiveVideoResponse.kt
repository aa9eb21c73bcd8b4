/*
 * Top-level Gson model: a status string plus the Data payload, both nullable.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class LiveVideoResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("data") val data: Data? = null
)
