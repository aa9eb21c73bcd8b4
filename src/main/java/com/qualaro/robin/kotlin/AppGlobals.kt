package com.qualaro.robin.kotlin

// The top-level handles that Kotlin files import from com.qualaro.robin.kotlin: each is the one
// MyApplication, under the name its callers use.

val app: MyApplication get() = MyApplicationKt.app
/**
 * Like app, every handle here reads MyApplicationKt.app and throws
 * UninitializedPropertyAccessException until MyApplication.onCreate has run init.
 */
val myApplication: MyApplication get() = MyApplicationKt.app
val appHelper: MyApplication get() = MyApplicationKt.app
val appLogger: MyApplication get() = MyApplicationKt.app
val logger: MyApplication get() = MyApplicationKt.app
val exceptionLogger: MyApplication get() = MyApplicationKt.app
val crashReporter: MyApplication get() = MyApplicationKt.app
val errorLogger: MyApplication get() = MyApplicationKt.app
val errorReporter: MyApplication get() = MyApplicationKt.app
val manageCrash: MyApplication get() = MyApplicationKt.app
