package com.qualaro.robin.kotlin.data.remote.request

/** Body of the price-testing device registration, in the order the account screen passes it. */
data class PriceTestingRequest(
    val appVersion: String,
    val osVersion: String,
    val buildVersion: String,
    val deviceModel: String,
    val abOption: String,
    val deviceLanguage: String,
    val platformVersion: String
)
