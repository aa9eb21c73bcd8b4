/*
 * Holds the helpers for a replay product's card. Binding a variant and adding it to the cart are
 * delegated to one shared LiveVideoViewModel. The price text comes from the variant prices. The
 * remaining helpers switch which of three button containers is visible: buy, view in cart, or sold
 * out. The buy button can also be enabled or dimmed.
 */
package com.qualaro.robin.kotlin.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.settings.CartItem
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.repository.ProductRepository
import com.qualaro.utils.PriceFormatter

/**
 * A replay product's price and cart buttons. Binding a variant and adding it to the cart are the
 * live video's own rules: they are [LiveVideoViewModel.bindProductItem] and
 * [LiveVideoViewModel.addProductToCart], which this hands on to.
 */
class ProductButtonHelper {
    /**
     * All state here lives in the companion, so every card and screen shares it.
     */
    companion object {
        /**
         * One view model, made on first use and outside any ViewModelProvider, serves every call
         * in the process.
         */
        private val liveVideo by lazy { LiveVideoViewModel(ProductRepository()) }

        /**
         * Returns the CartItem built by bindProductItem, and a caller passes it to addToCart
         * later.
         */
        fun bindProductDetails(
            variantTitle: String,
            product: ProductsItem,
            campaignId: String,
            onLoadImage: (src: String) -> Unit,
            onDisplayData: (sellingPrice: String, retailPrice: String, discount: String) -> Unit,
            onChooseButtonState: (addToCart: Boolean, soldOut: Boolean, inCart: Boolean, chooseOption: Boolean) -> Unit
        ): CartItem = liveVideo.bindProductItem(variantTitle, product, campaignId, onLoadImage, onDisplayData, onChooseButtonState)

        /**
         * Whether the product was added reaches the caller through onProductAddedToCart.
         */
        fun addToCart(context: Context, item: CartItem, isFromBottomSheet: Boolean, layoutInflater: LayoutInflater,
                      onProductAddedToCart: (Boolean) -> Unit) =
            liveVideo.addProductToCart(context, item, isFromBottomSheet, layoutInflater, onProductAddedToCart)

        /** The variants' price, or their lowest and highest price as a range. */
        fun formatSellingPrice(product: ProductsItem): String {
            // Variant prices that are null or don't parse as numbers are dropped.
            val prices = product.variants.orEmpty().mapNotNull { it?.price?.toFloatOrNull() }
            // If no variant price parses, the product's own sellingPrice gives the minimum.
            val min = prices.minOrNull() ?: product.sellingPrice?.toFloatOrNull()
            // With no variant prices, the maximum equals the minimum, so a single price is shown.
            val max = prices.maxOrNull() ?: min
            // Variants at 9.99 and 14.5 give a range, "format(9.99) - format(14.5)". If every
            // variant has the same price, a single value is shown.
            return if (min == max) PriceFormatter.format(min) else PriceFormatter.format(min) + " - " + PriceFormatter.format(max)
        }

        /**
         * Shows the buy row enabled, and hides both the view in cart row and the sold out row.
         */
        fun showAddToCartState(buy: LinearLayoutCompat, buyText: CustomTextView, viewInCart: LinearLayoutCompat, soldOut: LinearLayoutCompat) {
            enable(buy, buyText, true)
            show(buy, viewInCart, soldOut, buy)
        }

        /** Add to cart shown but not usable until a variant is chosen. */
        fun showChooseOptionState(buy: LinearLayoutCompat, buyText: CustomTextView, viewInCart: LinearLayoutCompat, soldOut: LinearLayoutCompat) {
            // Keeps the buy row visible, but dimmed and unclickable.
            enable(buy, buyText, false)
            show(buy, viewInCart, soldOut, buy)
        }

        fun showSoldOutState(buy: LinearLayoutCompat, viewInCart: LinearLayoutCompat, soldOut: LinearLayoutCompat) =
            show(buy, viewInCart, soldOut, soldOut)

        fun showViewInCartState(buy: LinearLayoutCompat, viewInCart: LinearLayoutCompat, soldOut: LinearLayoutCompat) =
            show(buy, viewInCart, soldOut, viewInCart)

        /**
         * Only the text view takes clicks, so disabling it blocks the action. Half alpha marks the
         * row as unavailable.
         */
        private fun enable(buy: LinearLayoutCompat, buyText: CustomTextView, enabled: Boolean) {
            buyText.isEnabled = enabled
            buyText.isClickable = enabled
            buy.alpha = if (enabled) 1f else 0.5f
        }

        /**
         * Exactly one of the three rows is VISIBLE. The others are GONE, so they take no space.
         * The === identity check matters because the shown view is one of the same three objects.
         */
        private fun show(buy: View, viewInCart: View, soldOut: View, shown: View) {
            listOf(buy, viewInCart, soldOut).forEach { it.visibility = if (it === shown) View.VISIBLE else View.GONE }
        }
    }
}
