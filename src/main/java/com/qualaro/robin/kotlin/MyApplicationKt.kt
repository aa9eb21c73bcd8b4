package com.qualaro.robin.kotlin

/**
 * The app-wide handles that Java reads as static fields (MyApplicationKt.app, .connectivity,
 * .logger, .exceptionLogger) and Kotlin calls as MyApplicationKt.isNetworkAvailable() /
 * MyApplicationKt.logException(..). All of them are the one [MyApplication].
 */
object MyApplicationKt {
    lateinit var app: MyApplication
    lateinit var connectivity: MyApplication
    lateinit var logger: MyApplication
    lateinit var exceptionLogger: MyApplication
    lateinit var firebaseHolder: MyApplication

    /**
     * All five fields point at the same instance; reading any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    fun init(application: MyApplication) {
        app = application
        connectivity = application
        logger = application
        exceptionLogger = application
        firebaseHolder = application
    }

    /** The app's data (the signed-in user). */
    @JvmStatic
    fun getAppData(): MyApplication = app

    @JvmStatic
    fun isNetworkAvailable(): Boolean = app.isConnected()

    @JvmStatic
    fun logException(e: Exception?, filterEnable: Boolean) = app.logException(e, filterEnable)

    /**
     * Does the same as logException.
     */
    @JvmStatic
    fun recordException(e: Exception?, filterEnable: Boolean) = logException(e, filterEnable)
}
