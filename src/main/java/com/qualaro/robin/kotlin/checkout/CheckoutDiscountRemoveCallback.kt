package com.qualaro.robin.kotlin.checkout

import app.settings.AppState
import app.settings.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.errorReporter

/**
 * Processes the result of a checkoutDiscountCodeRemove GraphQL mutation.
 *
 * On success, updates [AppState.currentOrder] with the new checkout ID, web URL,
 * total/tax amounts, tax-inclusive flag, and note. On user errors, invokes
 * [CheckoutCallback.onError] with the invalid coupon message; on failure, with the error message.
 */
class CheckoutDiscountRemoveCallback(
    private val callback: CheckoutCallback<Order>
) : (GraphCallResult<Storefront.Mutation>) -> Unit {
    /**
     * A null data or a missing field, such as in an answer that carries server errors, ends in
     * onError("invalid_coupon"), so the caller always hears back.
     */
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {
            try {
                // Any user error is reported as "invalid_coupon", whatever its message says.
                if (result.response.data!!.checkoutDiscountCodeRemove.checkoutUserErrors.isNullOrEmpty()) {
                    val checkout = result.response.data!!.checkoutDiscountCodeRemove.checkout
                    // Custom attributes and the cart total are not recalculated here, unlike after a
                    // checkout is created.
                    AppState.currentOrder.checkoutID = checkout.id.toString()
                    AppState.currentOrder.shopifyCheckoutURL = checkout.webUrl
                    AppState.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                    AppState.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                    AppState.currentOrder.inclusiveTax = checkout.taxesIncluded

                    // The string "null" is treated as having no note, so the stored note is kept.
                    if (checkout.note != null && checkout.note != "null") {
                        AppState.currentOrder.note = checkout.note
                    }
                    callback.onSuccess(AppState.currentOrder)
                } else {
                    errorReporter.reportError(Throwable(result.response.data.toString()), true)
                    callback.onError("invalid_coupon")
                }
            } catch (e: Exception) {
                errorReporter.reportException(e, true)
                callback.onError("invalid_coupon")
            }
        } else if (result is GraphCallResult.Failure) {
            // The raw transport error message is passed through, not "generic".
            callback.onError(result.error.message)
        }
    }
}
