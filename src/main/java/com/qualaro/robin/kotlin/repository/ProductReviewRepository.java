/*
 * Implements ReviewRepository by wrapping each ProductReviewApi call in an ApiTask given the
 * Default and Main coroutine dispatchers. Each method only builds the task. The network call runs
 * when the task calls createCall, which awaits the API's deferred result through the supplied
 * continuation. Every call except postReview passes the app id from AppConfig.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.common.ApiTask;
import com.qualaro.robin.kotlin.core.model.request.ReviewRequest;
import com.qualaro.robin.kotlin.core.model.request.VoteAnswerRequest;
import com.qualaro.robin.kotlin.core.model.response.ReviewDetailResponse;
import com.qualaro.robin.kotlin.core.model.response.ReviewResponse;
import com.qualaro.robin.kotlin.data.network.ProductReviewApi;

import app.settings.AppConfig;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

final class ProductReviewRepository implements ReviewRepository {

    private final ProductReviewApi productReviewApi;

    public ProductReviewRepository(Context context, ProductReviewApi productReviewApi) {
        this.productReviewApi = productReviewApi;
    }

    @Override
    public ApiTask<ReviewResponse> getReview(String productId, int pageNumber) {
        return new ApiTask<ReviewResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object createCall(Continuation<? super ReviewResponse> continuation) {
                // createCall returns Object because this is a suspend-style method written in
                // Java. await either returns the response or returns the coroutine suspension
                // marker, and in that case the result arrives later through the continuation.
                return productReviewApi.getReviewAsync(AppConfig.APP_ID, productId, pageNumber).await(continuation);
            }
        };
    }

    @Override
    public ApiTask<ReviewResponse> postReview(ReviewRequest request) {
        return new ApiTask<ReviewResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object createCall(Continuation<? super ReviewResponse> continuation) {
                // The request body is sent as is, with no app id.
                return productReviewApi.productReviewAsync(request).await(continuation);
            }
        };
    }

    @Override
    public ApiTask<ReviewResponse> postVoteAsync(String reviewId, VoteAnswerRequest voteAnswerRequestBody) {
        return new ApiTask<ReviewResponse>(Dispatchers.getDefault(), Dispatchers.getMain()){
            @Override
            protected Object createCall(Continuation<? super ReviewResponse> continuation) {
                return productReviewApi.postVoteAsync(AppConfig.APP_ID,reviewId,voteAnswerRequestBody).await(continuation);
            }
        };

    }

    @Override
    public ApiTask<ReviewDetailResponse> getReviewDetail(String productId, String reviewId) {
        return new ApiTask<ReviewDetailResponse>(Dispatchers.getDefault(), Dispatchers.getMain()){
            @Override
            protected Object createCall(Continuation<? super ReviewDetailResponse> continuation) {
                // The trailing true is passed straight through to getReviewDetailAsync.
                return productReviewApi.getReviewDetailAsync(AppConfig.APP_ID,productId,reviewId,true).await(continuation);
            }
        };
    }
}
