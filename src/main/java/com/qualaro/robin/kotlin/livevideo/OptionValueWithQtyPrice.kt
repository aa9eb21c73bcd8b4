/*
 * Gson model for one option value; price must be given when built in code, while other fields
 * default to null.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class OptionValueWithQtyPrice(
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: String,
    @SerializedName("compareAtPrice") val compareAtPrice: String? = null,
    @SerializedName("quantity") val quantity: Int? = null
)
