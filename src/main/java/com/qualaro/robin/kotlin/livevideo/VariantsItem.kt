/*
 * Holds one product variant parsed by Gson, and ProductsItem.variants keeps a list of these; each
 * property is nullable, so a missing JSON key stays null.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

/**
 * Only the quantity and price properties are var and can change after parsing; id, sku and the
 * other val properties are fixed once built.
 */
data class VariantsItem(
    @SerializedName("inventory_quantity")
    var inventoryQuantity: Int? = null,
    @SerializedName("image_id")
    val imageId: String? = null,
    @SerializedName("compare_at_price")
    var compareAtPrice: String? = null,
    @SerializedName("inventory_management")
    var inventoryManagement: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("inventory_policy")
    val inventoryPolicy: String? = null,
    @SerializedName("price")
    var price: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("sku")
    val sku: String? = null,
    @SerializedName("barcode")
    val barcode: String? = null
) {
}
