/*
 * Describes the review endpoints as a Retrofit interface, and create() builds the live client.
 * Each method returns a Deferred through the coroutine call adapter. The Gson converter turns
 * request bodies into JSON and responses into the response classes.
 */
package com.qualaro.robin.kotlin.data.network

import app.settings.AppConfig
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.qualaro.robin.kotlin.core.model.request.ReviewRequest
import com.qualaro.robin.kotlin.core.model.request.VoteAnswerRequest
import com.qualaro.robin.kotlin.core.model.response.ReviewDetailResponse
import com.qualaro.robin.kotlin.core.model.response.ReviewResponse
import kotlinx.coroutines.Deferred
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The review backend at AppConfig.BASE_API_URL. */
interface ProductReviewApi {

    /**
     * Fetches one page of a product's reviews. A null appId leaves app_id out of the query.
     */
    @GET("v1/reviews")
    fun getReviewAsync(
        @Query("app_id") appId: String?,
        @Query("product_id") productId: String,
        @Query("page") page: Int
    ): Deferred<ReviewResponse>

    /**
     * Posts a new review, with the request object sent as the JSON body.
     */
    @POST("v1/reviews")
    fun productReviewAsync(@Body request: ReviewRequest): Deferred<ReviewResponse>

    /**
     * The review being voted on goes in the query, and the vote itself goes in the JSON body.
     */
    @POST("v1/reviews/vote")
    fun postVoteAsync(
        @Query("app_id") appId: String?,
        @Query("review_id") reviewId: String,
        @Body request: VoteAnswerRequest
    ): Deferred<ReviewResponse>

    /**
     * The full flag is sent in the query as "true" or "false".
     */
    @GET("v1/reviews/detail")
    fun getReviewDetailAsync(
        @Query("app_id") appId: String?,
        @Query("product_id") productId: String,
        @Query("review_id") reviewId: String,
        @Query("full") full: Boolean
    ): Deferred<ReviewDetailResponse>

    companion object {
        // Retrofit rejects a base URL that lacks a trailing "/". Trimming and then appending one
        // leaves exactly one slash, so a base ending in "//" or in none resolves "v1/reviews" the
        // same way.
        fun create(): ProductReviewApi = Retrofit.Builder()
            .baseUrl(AppConfig.BASE_API_URL.trimEnd('/') + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(ProductReviewApi::class.java)
    }
}
