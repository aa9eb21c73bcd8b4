/*
 * Loads one review by product and review id with a single getReviewDetail request and fills the
 * rating, customer, date and content views. The merchant comment line is made visible only when
 * the review has a comment. A failed request shows the error's message in tvReviewDetailError. A
 * response without data leaves every view as the layout set it.
 */
package com.qualaro.robin.kotlin.ui.reviewdetail.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.repository.ReviewRepository
import com.qualaro.widget.other.CustomRatingBar
import com.shopleandco.R

/** One review in full (extras "productId", "reviewId"), with the merchant's comment. */
class ReviewDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_detail)
        // Missing extras become empty ids, which are still sent to the backend.
        val productId = intent.getStringExtra("productId") ?: ""
        val reviewId = intent.getStringExtra("reviewId") ?: ""
        ReviewRepository.create(this).getReviewDetail(productId, reviewId).enqueue({ error ->
            findViewById<TextView>(R.id.tvReviewDetailError).apply {
                text = error.message
                visibility = View.VISIBLE
            }
        }) { response ->
            response.data?.let { review ->
                findViewById<CustomRatingBar>(R.id.rbReviewDetail).setScore(review.rating ?: 0f)
                // Text fields are set as they come, so a null value clears the view.
                findViewById<TextView>(R.id.tvReviewDetailCustomer).text = review.customerName
                findViewById<TextView>(R.id.tvReviewDetailDate).text = review.date
                findViewById<TextView>(R.id.tvReviewDetailContent).text = review.content
                // Without a comment, this line's view is never made visible here.
                review.comment?.let { comment ->
                    findViewById<TextView>(R.id.tvReviewDetailComment).apply {
                        // Shown as "name: content", from the comment's customer_name and content.
                        text = "${comment.customer_name}: ${comment.content}"
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
