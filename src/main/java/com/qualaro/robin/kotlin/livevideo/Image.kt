/*
 * Gson model holding a single image source string, null by default.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("src") val src: String? = null
)
