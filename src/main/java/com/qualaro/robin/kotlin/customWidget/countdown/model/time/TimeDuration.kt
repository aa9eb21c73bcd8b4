package com.qualaro.robin.kotlin.customWidget.countdown.model.time

/** A length of time, shown as H:MM:SS (or MM:SS under an hour). */
class TimeDuration(val totalSeconds: Long) {
    override fun toString(): String {
        // Example: 3725 seconds shows as 1:02:05, and 125 seconds as 02:05.
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
        else String.format("%02d:%02d", minutes, seconds)
    }
}
