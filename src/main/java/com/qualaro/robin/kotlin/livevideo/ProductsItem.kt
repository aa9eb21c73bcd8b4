/*
 * Holds one product record as Gson fills it from JSON, with each property nullable and defaulted
 * to null, so a key missing from the payload leaves its property null rather than failing.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their JSON keys: "variant_id" fills optionString, "variant_title"
 * fills optionTitle, "price" fills sellingPrice and "compare_at_price" fills retailPrice, while
 * adapterPosition has no annotation and maps under its own name.
 */
data class ProductsItem(
    @SerializedName("product_start_time")
    var productStartTime: String? = null,
    @SerializedName("image")
    var image: Image? = null,
    @SerializedName("images")
    var images: List<ImagesItem?>? = null,
    @SerializedName("variants")
    var variants: List<VariantsItem?>? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("vendor")
    var vendor: String? = null,
    @SerializedName("options")
    var options: List<OptionsItem?>? = null,
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("variant_id")
    var optionString: String? = null,
    @SerializedName("variant_title")
    var optionTitle: String? = null,
    @SerializedName("price")
    var sellingPrice: String? = null,
    @SerializedName("compare_at_price")
    var retailPrice: String? = null,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName("barcode")
    var barcode: String? = null,
    @SerializedName("available_quantity")
    var availableQuantity: Int? = null,
    var adapterPosition: Int? = null
) {
}
