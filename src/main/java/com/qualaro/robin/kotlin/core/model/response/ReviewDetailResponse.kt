package com.qualaro.robin.kotlin.core.model.response

import com.qualaro.robin.kotlin.data.model.review.ReviewData

/** One review with its full content. */
data class ReviewDetailResponse(
    val status: String? = null,
    val message: String? = null,
    val data: ReviewData? = null
)
