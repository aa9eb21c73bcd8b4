package com.qualaro.robin.kotlin

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.util.Log
import app.settings.AppConfig
import app.settings.AppState
import app.settings.User
import com.google.firebase.database.FirebaseDatabase
import com.shopify.buy3.GraphClient

/**
 * The Application: the app-wide services that the code reaches through [MyApplicationKt] (Java and
 * Kotlin) and through the top-level handles in AppGlobals.kt (app, appHelper, logger, ...).
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must run before anything reads MyApplicationKt or the AppGlobals handles, which throw
        // while unset.
        MyApplicationKt.init(this)
    }

    /** Whether a network connection is up. */
    fun isConnected(): Boolean {
        // A null manager or no active network counts as not connected.
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun isInternetAvailable(): Boolean = isConnected()

    fun hasInternet(): Boolean = isConnected()

    /** The analytics tool and key the app config chose ("Analytics" preferences). */
    val analyticsSettings: SharedPreferences
        get() = getSharedPreferences("Analytics", Context.MODE_PRIVATE)

    fun appState(): AppState = AppState.getInstance()

    /** The live videos' database (chat, viewers, the host's product switch): one for the app. */
    val firebaseDatabase: FirebaseDatabase by lazy { FirebaseDatabase.getInstance() }

    /**
     * Returns the same lazy instance; FirebaseDatabase.getInstance() runs only on the first read.
     */
    fun getDatabase(): FirebaseDatabase = firebaseDatabase

    fun getCurrentUser(): User? = User.getCurrentUser()

    /** The Shopify storefront client, for the configured shop domain and storefront access token. */
    fun graphClient(): GraphClient =
        GraphClient.build(this, AppConfig.SHOPIFY_DOMAIN, AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN)

    /**
     * Builds a new GraphClient on every read, with the domain and token as they are then, so
     * changes from ApiDataConfig.load show at the next read.
     */
    val graphClient: GraphClient
        get() = graphClient()

    /** Reports a caught exception; filterEnable marks the ones the crash filter may drop. */
    fun logException(e: Exception?, filterEnable: Boolean = true) = logThrowable(e, filterEnable)

    fun logThrowable(e: Throwable?, filterEnable: Boolean = true) {
        // Only written to logcat under the tag MyApplication; filterEnable appears in the message
        // and drops nothing.
        Log.e("MyApplication", "caught (filter=$filterEnable)", e)
    }

    /**
     * Each of these ends in logThrowable; unlike logException, filterEnable has no default here.
     */
    fun reportError(e: Throwable?, filterEnable: Boolean) = logThrowable(e, filterEnable)

    fun reportException(e: Exception?, filterEnable: Boolean) = logThrowable(e, filterEnable)

    fun logError(e: Throwable?, filterEnable: Boolean) = logThrowable(e, filterEnable)

    fun saveAndroidCrash(e: Exception?, filterEnable: Boolean) = logThrowable(e, filterEnable)
}
