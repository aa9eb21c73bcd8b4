package com.qualaro.robin.kotlin.core.model.request

import com.google.gson.annotations.SerializedName

/** A new review of a product, as posted to the review backend. */
data class ReviewRequest(
    @SerializedName("app_id") val appId: String?,
    @SerializedName("product_id") val productId: String,
    @SerializedName("customer_name") val customerName: String?,
    val rating: Float?,
    val content: String?,
    val location: String? = null
)
