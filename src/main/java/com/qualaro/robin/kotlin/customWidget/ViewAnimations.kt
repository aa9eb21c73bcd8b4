package com.qualaro.robin.kotlin.customWidget

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** Show, hide and attention animations of views. */
object ViewAnimations {
    /**
     * Every animation here lasts 300 ms.
     */
    private const val DURATION = 300L

    /** Slides the view in from the bottom and shows it. */
    fun slideIn(view: View?) {
        view ?: return
        view.visibility = View.VISIBLE
        // Starts one view height below; a view not yet laid out has height 0, so it appears
        // without sliding.
        view.startAnimation(TranslateAnimation(0f, 0f, view.height.toFloat(), 0f).apply { duration = DURATION })
    }

    /** Slides the view out to the bottom and hides it. */
    fun slideOut(view: View?) {
        view ?: return
        view.startAnimation(TranslateAnimation(0f, 0f, 0f, view.height.toFloat()).apply { duration = DURATION })
        view.visibility = View.GONE
    }

    fun fadeIn(view: View?) {
        view ?: return
        view.visibility = View.VISIBLE
        view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = DURATION })
    }

    fun fadeOut(view: View?) {
        view ?: return
        view.startAnimation(AlphaAnimation(1f, 0f).apply { duration = DURATION })
        view.visibility = View.GONE
    }

    /** Blinks the view a few times. */
    fun blink(view: View?) {
        view ?: return
        view.startAnimation(AlphaAnimation(1f, 0.2f).apply {
            duration = DURATION
            repeatMode = Animation.REVERSE
            // Three repeats after the first run, each reversing: 1 to 0.2, back, down, back; it
            // ends fully shown after 4 × 300 ms = 1200 ms.
            repeatCount = 3
        })
    }
}
