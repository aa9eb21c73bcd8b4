/*
 * Gson model for one image list entry: a source string and numeric id.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class ImagesItem(
    @SerializedName("src") val src: String? = null,
    @SerializedName("id") val id: Long? = null
)
