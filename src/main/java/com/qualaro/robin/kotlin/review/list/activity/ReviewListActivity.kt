/*
 * Shows one product's reviews in a RecyclerView and appends each next page when the last row comes
 * into view. It also sends votes and posts a new review from the form fields. The activity drives
 * every call through ReviewRepository.create(this), and the handlers run on the callbacks passed
 * to ApiTask.enqueue. page, hasMore and loading are shared by the scroll listener, the reload
 * after a post and the page handler, so that only one page request is in flight at a time. A
 * successful post rebuilds the adapter and starts again from page 1. Refused requests show the
 * backend's message in tvReviewError.
 */
package com.qualaro.robin.kotlin.review.list.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppConfig
import com.google.gson.Gson
import com.qualaro.robin.kotlin.core.model.request.ReviewRequest
import com.qualaro.robin.kotlin.core.model.request.VoteAnswerRequest
import com.qualaro.robin.kotlin.core.model.response.ReviewResponse
import com.qualaro.robin.kotlin.data.model.review.ReviewData
import com.qualaro.robin.kotlin.repository.ReviewRepository
import com.qualaro.robin.kotlin.review.list.adapter.ReviewAdapter
import com.shopleandco.R
import retrofit2.HttpException

/**
 * A product's reviews (extra "productId"), page by page as the list reaches its last row, with
 * votes, and a form to write a review.
 */
class ReviewListActivity : AppCompatActivity() {
    /**
     * Kept for the screen's lifetime, so every page, vote and post goes through the same
     * repository.
     */
    private lateinit var repository: ReviewRepository
    private lateinit var adapter: ReviewAdapter
    private lateinit var productId: String
    private lateinit var reviewList: RecyclerView
    /**
     * The last page the backend reported as loaded; 0 before the first response, so the first
     * request asks for page 1.
     */
    private var page = 0
    /**
     * Set from each response, and reset to true by showReviews; once false, scrolling asks for
     * nothing more.
     */
    private var hasMore = true
    /**
     * Guards against a second page request while one is pending, since onScrolled fires many times
     * during a single scroll.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_list)
        // A missing extra becomes an empty id, which is still sent to the backend.
        productId = intent.getStringExtra("productId") ?: ""
        repository = ReviewRepository.create(this)
        reviewList = findViewById(R.id.rvReviews)
        reviewList.layoutManager = LinearLayoutManager(this)
        reviewList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // findLastVisibleItemPosition gives -1 when no row is laid out, which the check
                // below rules out.
                val lastShown = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The listener reads adapter only when it fires, and showReviews has set it by
                // then; reaching the last row, e.g. position 9 of 10, asks for the next page.
                if (lastShown >= 0 && lastShown == adapter.itemCount - 1) loadNextPage()
            }
        })
        findViewById<View>(R.id.btnPostReview).setOnClickListener { postReview() }
        showReviews()
    }

    /** A fresh list from the first page. */
    private fun showReviews() {
        // A new adapter drops the rows already shown; a tapped image opens its first URL, and a
        // vote goes to vote().
        adapter = ReviewAdapter(this, { images -> openImage(images[0]) }, { id, type, review -> vote(id, type, review) }, productId)
        reviewList.adapter = adapter
        page = 0
        hasMore = true
        loadNextPage()
    }

    /**
     * Fetches page + 1 and appends its reviews to the adapter's list. It does nothing while a
     * request is pending or after the backend said there are no more pages.
     */
    private fun loadNextPage() {
        if (loading || !hasMore) return
        loading = true
        // Both handlers clear loading. On error, hasMore and page stay unchanged, so a later
        // scroll to the end tries the same page again.
        repository.getReview(productId, page + 1).enqueue({ error ->
            loading = false
            showError(error)
        }) { response ->
            loading = false
            // The next request follows the page number the response names, not a local count.
            page = response.page
            hasMore = response.hasMore
            // New rows go after the existing ones; e.g. 10 shown and 5 received inserts positions
            // 10 to 14 and refreshes row 9.
            val start = adapter.reviews.size
            // A null page of data counts as empty, inserting no rows.
            val reviews = response.data.orEmpty()
            adapter.reviews.addAll(reviews)
            adapter.notifyItemRangeInserted(start, reviews.size)
            // the row that showed the loader
            if (start > 0) adapter.notifyItemChanged(start - 1)
        }
    }

    /**
     * Sends the vote, then copies the backend's counts and flags from the first returned review
     * onto the shown object. On a response with no data, the row is only refreshed.
     */
    private fun vote(reviewId: String, voteType: String, review: ReviewData) {
        repository.postVoteAsync(reviewId, VoteAnswerRequest(voteType)).enqueue({ error -> showError(error) }) { response ->
            response.data?.firstOrNull()?.let {
                review.votesUp = it.votesUp
                review.votesDown = it.votesDown
                review.isUpVoted = it.isUpVoted
                review.isDownVoted = it.isDownVoted
            }
            // The row is found by identity (===), so only this exact object is redrawn.
            adapter.notifyItemChanged(adapter.reviews.indexOfFirst { it === review })
        }
    }

    private fun postReview() {
        // The rating field's text goes through toFloatOrNull, so anything that is not a number is
        // sent as a null rating.
        val request = ReviewRequest(
            AppConfig.APP_ID,
            productId,
            findViewById<EditText>(R.id.etReviewName).text.toString(),
            findViewById<EditText>(R.id.etReviewRating).text.toString().toFloatOrNull(),
            findViewById<EditText>(R.id.etReviewContent).text.toString()
        )
        // On success the error line is hidden and the form emptied, then the list reloads from
        // page 1 so the new review can appear.
        repository.postReview(request).enqueue({ error -> showError(error) }) {
            findViewById<View>(R.id.tvReviewError).visibility = View.GONE
            for (field in intArrayOf(R.id.etReviewName, R.id.etReviewRating, R.id.etReviewContent)) {
                findViewById<EditText>(field).text.clear()
            }
            showReviews()
        }
    }

    /** The backend's message for a refused request, else the error's own. */
    private fun showError(error: Throwable) {
        // Only an HttpException has a response body to read; other errors give null here and fall
        // back to their own message.
        val body = (error as? HttpException)?.response()?.errorBody()?.string()
        // The body is parsed as a ReviewResponse; a body that is not that JSON, or that has no
        // message, leaves message null.
        val message = body?.let { runCatching { Gson().fromJson(it, ReviewResponse::class.java).message }.getOrNull() }
        findViewById<TextView>(R.id.tvReviewError).apply {
            text = message ?: error.message
            visibility = View.VISIBLE
        }
    }

    private fun openImage(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
