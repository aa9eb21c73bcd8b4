package com.qualaro.robin.kotlin.core.model.request

import com.google.gson.annotations.SerializedName

/** A vote on a review: upvote, upvote-cancel, swap-to-upvote, downvote, downvote-cancel or swap-to-downvote. */
data class VoteAnswerRequest(@SerializedName("vote_type") val voteType: String)
