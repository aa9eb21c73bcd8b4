package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.shopleandco.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.appLogger
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.utils.StringUtils
import java.sql.Timestamp
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudienceLiveVideoFragment : Fragment() {

    /**
     * Accepts a string and ignores it, for callers that need a (String) -> Unit but do nothing
     * with the value.
     */
    private object NoOpStringConsumer : (String) -> Unit {
        override fun invoke(value: String) = Unit
    }

    private object NoOpTripleStringConsumer : (String, String, String) -> Unit {
        override fun invoke(first: String, second: String, third: String) = Unit
    }

    // Opens the cart sheet; when it reports back, a product with a single variant is added directly.
    private fun safeCartClickListener(response: LiveVideoResponse) = View.OnClickListener {
        try {
            // The trailing lambda runs when the cart sheet calls back; any null along the product
            // path throws and is logged.
            val cartBottomSheetFragment = CartBottomSheetFragment(getCartItems(), true) {
                try {
                    onCartUpdated()
                    // Reads the selected product when the sheet reports back, not when it opened,
                    // so a selection change in between affects which product is added.
                    if (response.data!!.products!![selectedProductPosition!!]!!.variants!!.size == 1) {
                        addToCart(
                            response.data.products!![selectedProductPosition!!]!!.variants!![0]!!.title,
                            response.data.products!![selectedProductPosition!!]!!
                        )
                    }
                } catch (e: Exception) {
                    appLogger.logException(e, true)
                }
            }
            // This throws if the fragment is not attached to an activity; here the outer catch
            // logs it.
            cartBottomSheetFragment.show(requireActivity().supportFragmentManager, cartBottomSheetFragment.tag)
        } catch (e: Exception) {
            appLogger.logException(e, true)
        }
    }

    /**
     * Same as safeCartClickListener except that failures while creating or showing the sheet are
     * not caught.
     */
    private fun cartClickListener(response: LiveVideoResponse) = View.OnClickListener {
        val cartBottomSheetFragment = CartBottomSheetFragment(getCartItems(), true) {
            try {
                onCartUpdated()
                if (response.data!!.products!![selectedProductPosition!!]!!.variants!!.size == 1) {
                    addToCart(
                        response.data.products!![selectedProductPosition!!]!!.variants!![0]!!.title,
                        response.data.products!![selectedProductPosition!!]!!
                    )
                }
            } catch (e: Exception) {
                appLogger.logException(e, true)
            }
        }
        cartBottomSheetFragment.show(requireActivity().supportFragmentManager, cartBottomSheetFragment.tag)
    }

    // Waits delayMs, then shows the time elapsed since liveVideoDate once, or every intervalMs when it is positive.
    private class CountdownTimerCoroutine(
        private val delayMs: Long,
        private val intervalMs: Long,
        private val fragment: AudienceLiveVideoFragment,
        private val liveVideoDate: Date
    ) {
        /**
         * Declared as a member extension, so it can only be called with a CoroutineScope receiver
         * inside this class's scope.
         */
        suspend fun CoroutineScope.start() {
            delay(delayMs)
            // A zero or negative interval means a single update, then return; it also keeps the
            // loop below from running with no delay.
            if (intervalMs <= 0L) {
                try {
                    val timestamp = Timestamp(System.currentTimeMillis())
                    val expectedStartTime = Date(timestamp.time)
                    // Positive when now is past liveVideoDate; before it, difference is negative
                    // and Kotlin's % and / keep the sign, so every field comes out zero or
                    // negative.
                    val difference = expectedStartTime.time - liveVideoDate.time
                    val secondsInMilli: Long = 1000
                    val minutesInMilli = secondsInMilli * 60
                    val hoursInMilli = minutesInMilli * 60
                    val daysInMilli = hoursInMilli * 24
                    // Whole days are dropped, so the shown time wraps at 24 hours: 26h 5m 3s
                    // elapsed (94,503,000 ms) shows as 2:05:03.
                    val remainingMilliAfterDays = difference % daysInMilli
                    val elapsedHours = remainingMilliAfterDays / hoursInMilli
                    val remainingMilliAfterHours = remainingMilliAfterDays % hoursInMilli
                    val elapsedMinutes = remainingMilliAfterHours / minutesInMilli
                    val remainingMilliAfterMinutes = remainingMilliAfterHours % minutesInMilli
                    val elapsedSeconds = remainingMilliAfterMinutes / secondsInMilli
                    // Hours appear only when at least one full hour has elapsed; otherwise the
                    // text is minutes:seconds, e.g. 5 minutes 3 seconds shows as 5:03.
                    if (elapsedHours > 0) {
                        // Each update starts a new scope on the main dispatcher, not tied to the
                        // fragment, so the view lookup below can run after the view is gone.
                        CoroutineScope(Dispatchers.Main).launch {
                            // The view may already be destroyed or the id absent; in that case the
                            // update is skipped rather than throwing.
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedHours) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    }
                } catch (e: Exception) {
                    appLogger.logException(e, true)
                }
                return
            }

            // This loop never exits by itself; it stops only when the coroutine running start() is
            // cancelled, and delay is where that cancellation takes effect.
            while (true) {
                // Any failure in one tick is logged and the loop carries on, so one bad update
                // does not stop the countdown.
                try {
                    val timestamp = Timestamp(System.currentTimeMillis())
                    val expectedStartTime = Date(timestamp.time)
                    val difference = expectedStartTime.time - liveVideoDate.time
                    val secondsInMilli: Long = 1000
                    val minutesInMilli = secondsInMilli * 60
                    val hoursInMilli = minutesInMilli * 60
                    val daysInMilli = hoursInMilli * 24
                    val remainingMilliAfterDays = difference % daysInMilli
                    val elapsedHours = remainingMilliAfterDays / hoursInMilli
                    val remainingMilliAfterHours = remainingMilliAfterDays % hoursInMilli
                    val elapsedMinutes = remainingMilliAfterHours / minutesInMilli
                    val remainingMilliAfterMinutes = remainingMilliAfterHours % minutesInMilli
                    val elapsedSeconds = remainingMilliAfterMinutes / secondsInMilli
                    if (elapsedHours > 0) {
                        CoroutineScope(Dispatchers.Main).launch {
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedHours) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            if (fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText) != null)
                                fragment.view?.findViewById<CustomTextView>(ViewIds.countdownText)!!.text =
                                    StringUtils.getNumberFormat().format(elapsedMinutes) + fragment.getString(R.string.str_colon_symbol) +
                                            StringUtils.getNumberFormat().format(elapsedSeconds)
                        }
                    }
                } catch (e: Exception) {
                    appLogger.logException(e, true)
                }
                // Measured after the update is scheduled, so ticks drift by the time each pass
                // takes rather than matching wall-clock seconds.
                delay(intervalMs)
            }
        }
    }

}
