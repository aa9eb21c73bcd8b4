/*
 * Gson model of the live video payload: the live video, an id, and a reassignable product list.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("live_video") val liveVideo: LiveVideo? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("products") var products: List<ProductsItem>? = null
)
