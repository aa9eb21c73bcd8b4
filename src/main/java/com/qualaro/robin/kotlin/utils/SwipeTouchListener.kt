/*
 * Feeds a view's touches to a GestureDetector and turns each fling into one onSwipe call. The
 * call's direction follows the larger of the horizontal and vertical movement, and the fling must
 * pass both the distance and the speed thresholds.
 */
package com.qualaro.robin.kotlin.utils

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Reports flings on a view as swipes: onSwipe(up, down, right, left), one of them true.
 */
class SwipeTouchListener(
    activity: Activity,
    private val onSwipe: (swipeUp: Boolean, swipeDown: Boolean, swipeRight: Boolean, swipeLeft: Boolean) -> Unit
) : View.OnTouchListener {

    private val detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event keeps the rest of the gesture coming, so that a fling can be
        // reported.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            // The dominant axis decides; e.g. dx 150 and dy 40 is horizontal, and positive dx
            // means right.
            if (abs(dx) > abs(dy)) {
                // Both distance (pixels) and speed (pixels per second) must reach 100, or the
                // fling is ignored.
                if (abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
                onSwipe(false, false, dx > 0, dx < 0)
            } else {
                if (abs(dy) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY) return false
                // Screen y grows downward, so a negative dy is an upward swipe.
                onSwipe(dy < 0, dy > 0, false, false)
            }
            return true
        }
    })

    /**
     * The detector's result is returned, so handled touches are consumed.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)

    private companion object {
        const val SWIPE_DISTANCE = 100
        const val SWIPE_VELOCITY = 100
    }
}
