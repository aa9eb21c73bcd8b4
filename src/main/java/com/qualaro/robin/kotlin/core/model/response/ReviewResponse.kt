package com.qualaro.robin.kotlin.core.model.response

import com.google.gson.annotations.SerializedName
import com.qualaro.robin.kotlin.data.model.review.ReviewData

/** A page of reviews, or the review that a post or a vote created or changed. */
data class ReviewResponse(
    val status: String? = null,
    val message: String? = null,
    val data: List<ReviewData>? = null,
    val page: Int = 1,
    @SerializedName("has_more") val hasMore: Boolean = false
)
