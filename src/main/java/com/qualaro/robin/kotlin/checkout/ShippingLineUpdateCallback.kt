package com.qualaro.robin.kotlin.checkout

import app.settings.AppState
import app.settings.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.errorReporter

/**
 * Processes the result of a checkoutShippingLineUpdate GraphQL mutation.
 *
 * On success, updates [AppState.currentOrder] with the new checkout ID, web URL, total
 * price, shipping rates, tax amounts, tax-inclusive flag, cart total, and note. On user errors
 * or exceptions, invokes [CheckoutCallback.onError] with a descriptive message.
 *
 * @param rates The available shipping rates, used to populate the order on success.
 */
class ShippingLineUpdateCallback(
    private val rates: List<*>,
    private val callback: CheckoutCallback<Order>
) : (GraphCallResult<Storefront.Mutation>) -> Unit {

    /**
     * This handles only Success and Failure; any other result type produces no callback.
     */
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {
            try {
                // An empty or null error list means success. Unlike checkout creation,
                // response.hasErrors is not checked first.
                if (result.response.data!!.checkoutShippingLineUpdate.checkoutUserErrors.isNullOrEmpty()) {
                    val checkout = result.response.data!!.checkoutShippingLineUpdate.checkout
                    AppState.currentOrder.checkoutID = checkout.id.toString()
                    AppState.currentOrder.shopifyCheckoutURL = checkout.webUrl
                    AppState.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                    // The rates passed in by the caller are stored as given; none come from the
                    // response.
                    AppState.currentOrder.shippingRates = rates
                    AppState.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                    AppState.currentOrder.inclusiveTax = checkout.taxesIncluded
                    // This must run after totalPrice, tax and inclusiveTax are set, so the total
                    // uses the new values.
                    AppState.currentOrder.calculateCartTotal()
                    // A note of "null" is skipped just like a real null, so it never replaces the
                    // stored note.
                    if (checkout.note != null && checkout.note != "null") {
                        AppState.currentOrder.note = checkout.note
                    }
                    callback.onSuccess(AppState.currentOrder)
                } else {
                    errorReporter.reportError(Throwable(result.response.data.toString()), true)
                    // The same fixed message is used for user errors and exceptions; the server's
                    // text is not shown.
                    callback.onError("Error while updating Checkout with Address & Email")
                }
            } catch (e: Exception) {
                // Exceptions such as a null data on the !! above end up here and become onError.
                errorReporter.reportException(e, true)
                e.printStackTrace()
                callback.onError("Error while updating Checkout with Address & Email")
            }
        } else if (result is GraphCallResult.Failure) {
            callback.onError(result.error.message)
        }
    }
}
