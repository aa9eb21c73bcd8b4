package com.qualaro.robin.kotlin.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.qualaro.robin.kotlin.MyApplicationKt

/**
 * The app's key-value store of session values (user, app id, CHECKOUT_ID...), kept in
 * SharedPreferences. The names its callers use (get/put, getValue/saveValue, track,
 * setProperty) all read and write the same store.
 */
object EventTracker {
    @JvmField
    val instance = this

    @JvmStatic
    fun getPreferences(): SharedPreferences =
        MyApplicationKt.app.getSharedPreferences("EventTracker", Context.MODE_PRIVATE)

    /** The stored value, or [default] when there is none. */
    @JvmStatic
    fun get(key: String, default: Any): Any = getPreferences().all[key] ?: default

    @JvmStatic
    fun put(key: String, value: Any) {
        val editor = getPreferences().edit()
        // Booleans, Ints, Longs and Floats keep their type. Anything else, Double included, is
        // stored as its string, and get then returns that String.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply()
    }

    @JvmStatic
    fun getValue(key: String, default: Any): Any = get(key, default)

    @JvmStatic
    fun saveValue(key: String, value: Any) = put(key, value)

    @JvmStatic
    fun track(key: String, value: String) = put(key, value)

    @JvmStatic
    fun setProperty(key: String, value: String) = put(key, value)
}
