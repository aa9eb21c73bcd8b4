package com.qualaro.robin.kotlin.data.remote.request

/** Body of the price-testing fetch: the A/B option this device is in. */
data class LeafletRequest(val abOption: String)
