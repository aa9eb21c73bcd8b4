/*
 * Shows a review score as a compact read-only row of five stars.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/** A small read-only five-star bar showing a review's score. */
public class CustomRatingBar extends AppCompatRatingBar {

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        // With five stars and half steps, the score is drawn to the nearest half star: 3.7 becomes
        // 7.4 half stars, which rounds to 7, so 3.5 stars show.
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    public void setScore(float score) {
        setRating(score);
    }
}
