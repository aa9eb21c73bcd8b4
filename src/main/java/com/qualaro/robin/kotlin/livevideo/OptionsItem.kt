/*
 * Gson model for a named option and its list of value strings.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class OptionsItem(
    @SerializedName("values") val values: List<String>? = null,
    @SerializedName("name") val name: String? = null
)
