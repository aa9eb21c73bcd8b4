/*
 * Forwards to android.util.Log at debug or error level; @JvmStatic and @JvmField let Java call it
 * statically or via instance.
 */
package com.qualaro.robin.kotlin.utils

import android.util.Log

/** Debug log lines of the app. */
object AppLogger {
    @JvmField
    val instance = this

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
