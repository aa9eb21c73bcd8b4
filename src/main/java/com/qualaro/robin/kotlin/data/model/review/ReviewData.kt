package com.qualaro.robin.kotlin.data.model.review

import com.google.gson.annotations.SerializedName

/** One product review as the review backend sends it. */
data class ReviewData(
    var id: String? = null,
    var read_more: Boolean? = false,
    var date: String? = null,
    var content: String? = null,
    var location: String? = null,
    @SerializedName("customer_name") var customerName: String? = null,
    var rating: Float? = null,
    @SerializedName("votes_up") var votesUp: Int? = null,
    @SerializedName("votes_down") var votesDown: Int? = null,
    var comment: ReviewComment? = null,
    @SerializedName("verified_buyer") var isVerifiedBuyer: Boolean? = false,
    var images: List<String>? = null,
    @SerializedName("aspect_ratio") var aspectRatio: Float? = null,
    @SerializedName("upvoted") var isUpVoted: Boolean = false,
    @SerializedName("downvoted") var isDownVoted: Boolean = false
)

/** The merchant's comment on a review. */
data class ReviewComment(
    var content: String? = null,
    var customer_name: String? = null,
    var read_more: Boolean = false
)
