package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.common.ApiTask
import com.qualaro.robin.kotlin.core.model.request.ReviewRequest
import com.qualaro.robin.kotlin.core.model.request.VoteAnswerRequest
import com.qualaro.robin.kotlin.core.model.response.ReviewDetailResponse
import com.qualaro.robin.kotlin.core.model.response.ReviewResponse
import com.qualaro.robin.kotlin.data.network.ProductReviewApi

/** Product reviews: a product's pages, a new review, votes and one review's detail. */
interface ReviewRepository {
    /**
     * pageNumber counts from 1; ReviewListActivity asks for page + 1 starting from page 0.
     */
    fun getReview(productId: String, pageNumber: Int): ApiTask<ReviewResponse>
    fun postReview(request: ReviewRequest): ApiTask<ReviewResponse>
    /**
     * ReviewListActivity reads the review's updated counts and vote flags from the first item of
     * the reply's data.
     */
    fun postVoteAsync(reviewId: String, voteAnswerRequestBody: VoteAnswerRequest): ApiTask<ReviewResponse>
    fun getReviewDetail(productId: String, reviewId: String): ApiTask<ReviewDetailResponse>

    companion object {
        /** The repository over the review backend (ProductReviewRepository is package-private). */
        fun create(context: Context): ReviewRepository = ProductReviewRepository(context, ProductReviewApi.create())
    }
}
