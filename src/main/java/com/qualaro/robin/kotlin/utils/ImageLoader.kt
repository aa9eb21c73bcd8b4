/*
 * Gathers screen helpers in AlertDialogHelper, whose methods need only the activity, context or
 * view they are given. ImageLoader's companion object extends that class, so Kotlin calls them as
 * ImageLoader.x(..), and Java reaches the same object through ImageLoader.helper. The dialogs are
 * built with AlertDialog.Builder and cannot be cancelled, so they close only through a button,
 * which runs the matching callback. Several dialog methods are second names that pass straight to
 * another method, so both names behave the same.
 */
package com.qualaro.robin.kotlin.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.qualaro.robin.kotlin.customWidget.countdown.model.time.TimeDuration
import com.qualaro.utils.StringUtils
import com.shopleandco.R
import java.util.Date
import java.util.Locale

/**
 * Screen helpers shared by the app's screens: image loading (Glide), the alert, retry and
 * confirm dialogs, screen transitions and a few display formats. Java reaches them through
 * `ImageLoader.helper` or `ImageLoader.Companion`, Kotlin through `ImageLoader.x(..)`.
 */
class ImageLoader {

    /**
     * Open so that the companion object can inherit it.
     */
    open class AlertDialogHelper {

        /**
         * Glide ties the request to the context's lifecycle and shows StringUtils' placeholder
         * while the image loads.
         */
        fun loadImage(imageView: ImageView, url: String?, context: Context) {
            Glide.with(context).load(url).placeholder(StringUtils.getPlaceholderDrawable()).into(imageView)
        }

        /** Rounds the corners of the view's background, keeping its colour. */
        fun setCornerRadius(view: View, radius: Float) {
            // A GradientDrawable background is rounded in place. Any other background is replaced
            // by a new shape, which keeps the colour only of a ColorDrawable.
            val background = view.background
            val drawable = background as? GradientDrawable ?: GradientDrawable().apply {
                if (background is ColorDrawable) setColor(background.color)
            }
            drawable.cornerRadius = radius
            view.background = drawable
        }

        /** A count for display: 950, 1.2K, 3.4M. */
        fun formatCount(count: Long): String = when {
            // Locale.US keeps a decimal point whatever the device language; one decimal, e.g. 1540
            // gives "1.5K". Counts below 1000, negatives included, print as they are.
            count >= 1_000_000 -> String.format(Locale.US, "%.1fM", count / 1_000_000.0)
            count >= 1_000 -> String.format(Locale.US, "%.1fK", count / 1_000.0)
            else -> count.toString()
        }

        /** A time in epoch seconds as the device's date. */
        fun formatDate(epochSeconds: String, context: Context): String =
            android.text.format.DateFormat.getMediumDateFormat(context).format(Date(epochSeconds.toLong() * 1000))

        /** A length of time given in seconds. */
        fun getDuration(seconds: Long): TimeDuration = TimeDuration(seconds)

        fun showAlert(activity: Activity, title: String, message: String, okText: String, onOk: () -> Unit) {
            // With a title; not cancellable, so only the OK button closes it, and that calls onOk.
            AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(okText) { _, _ -> onOk() }.show()
        }

        /**
         * The same alert without a title.
         */
        fun showAlert(activity: Activity, message: String, okText: String, onOk: () -> Unit) {
            AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(okText) { _, _ -> onOk() }.show()
        }

        /**
         * Two buttons: the positive runs onRetry and the negative runs onCancel; back and outside
         * taps do not close it.
         */
        fun showRetryAlert(activity: Activity, message: String, retryText: String, okText: String,
                           onRetry: () -> Unit, onCancel: () -> Unit) {
            AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(retryText) { _, _ -> onRetry() }
                .setNegativeButton(okText) { _, _ -> onCancel() }.show()
        }

        /**
         * Uses the app's "something went wrong", retry and cancel strings; cancel only closes the
         * dialog.
         */
        fun showRetryAlert(activity: Activity, onRetry: () -> Unit) {
            showRetryAlert(activity, activity.getString(R.string.dialog_something_went_wrong),
                activity.getString(R.string.dialog_retry), activity.getString(R.string.dialog_cancel), onRetry) { }
        }

        /**
         * Another name for showRetryAlert(activity, onRetry).
         */
        fun showRetryDialog(activity: Activity, onRetry: () -> Unit) = showRetryAlert(activity, onRetry)

        /**
         * Uses the no-internet message with retry and cancel; cancel only closes the dialog.
         */
        fun showNoInternetAlert(activity: Activity, onRetry: () -> Unit) {
            showRetryAlert(activity, activity.getString(R.string.dialog_no_internet),
                activity.getString(R.string.dialog_retry), activity.getString(R.string.dialog_cancel), onRetry) { }
        }

        /**
         * Another name for showNoInternetAlert.
         */
        fun showNoInternetDialog(activity: Activity, onRetry: () -> Unit) = showNoInternetAlert(activity, onRetry)

        /**
         * A two-button question; each button calls its own callback.
         */
        fun showConfirmDialog(activity: Activity, message: String, positiveText: String, negativeText: String,
                              onPositive: () -> Unit, onNegative: () -> Unit) {
            AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText) { _, _ -> onPositive() }
                .setNegativeButton(negativeText) { _, _ -> onNegative() }.show()
        }

        /**
         * Another name for showConfirmDialog with the same arguments.
         */
        fun showConfirmationDialog(activity: Activity, message: String, positiveText: String, negativeText: String,
                                   onPositive: () -> Unit, onNegative: () -> Unit) =
            showConfirmDialog(activity, message, positiveText, negativeText, onPositive, onNegative)

        /**
         * Also passes straight to showConfirmDialog.
         */
        fun showAlertDialog(activity: Activity, message: String, positiveText: String, negativeText: String,
                            onPositive: () -> Unit, onNegative: () -> Unit) =
            showConfirmDialog(activity, message, positiveText, negativeText, onPositive, onNegative)

        /**
         * overridePendingTransition affects only the transition just started or finished, so it
         * belongs right after startActivity or finish; this one cross-fades.
         */
        fun startForwardTransition(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        fun startBackTransition(activity: Activity) {
            // Slides the new screen in from the left and the old one out to the right.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
    }

    /**
     * The companion is an AlertDialogHelper, which is what makes ImageLoader.x(..) calls resolve.
     */
    companion object : AlertDialogHelper() {
        @JvmField
        val helper: AlertDialogHelper = this
    }
}
