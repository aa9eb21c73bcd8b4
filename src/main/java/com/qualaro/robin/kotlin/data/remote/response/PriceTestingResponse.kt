package com.qualaro.robin.kotlin.data.remote.response

/** The price-testing server's answer: the session token, and on registration the new device id. */
data class PriceTestingResponse(val sessionToken: String = "", val deviceId: String = "")
