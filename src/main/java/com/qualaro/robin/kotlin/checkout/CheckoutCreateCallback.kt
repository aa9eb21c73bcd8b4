/*
 * Converts one checkoutCreate result into either a filled-in shared order or an error key for the
 * caller. The instance is passed as the result handler, and invoke branches on Success versus
 * Failure. A Success is checked at three levels, in this order: response errors, then user errors,
 * then the checkout fields themselves. Fields are written straight into the global
 * AppState.currentOrder, and that same object is handed to onSuccess.
 */
package com.qualaro.robin.kotlin.checkout

import app.settings.AppState
import app.settings.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.errorReporter
import com.qualaro.robin.kotlin.data.prefs.EventTracker

/**
 * Processes the result of a checkoutCreate GraphQL mutation.
 *
 * On success, populates [AppState.currentOrder] with checkout ID, web URL, total/tax amounts,
 * tax-inclusive flag, custom attributes, note, and cart total, and passes the checkout ID and URL
 * to [EventTracker]. If the mutation returns user errors, [CheckoutCallback.onError] receives the
 * first error's message; on response errors, failures or exceptions it receives "generic".
 */
class CheckoutCreateCallback(
    private val callback: CheckoutCallback<Order>,
    private val order: Order,
) : (GraphCallResult<Storefront.Mutation>) -> Unit {
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        if (result is GraphCallResult.Success) {
            try {
                // Response errors are tested before any data!! access. Only the boolean is
                // reported, so the report carries the text "true" rather than the server's
                // messages.
                if (result.response.hasErrors) {
                    errorReporter.reportError(Throwable(result.response.hasErrors.toString()), true)
                    callback.onError("generic")
                } else {
                    // A null user-error list counts the same as an empty one and takes the success
                    // path.
                    if (result.response.data!!.checkoutCreate.checkoutUserErrors.isNullOrEmpty()) {
                        val checkout = result.response.data!!.checkoutCreate.checkout
                        AppState.currentOrder.checkoutID = checkout.id.toString()
                        AppState.currentOrder.shopifyCheckoutURL = checkout.webUrl
                        // The amount is parsed with toFloat, so "19.99" becomes 19.99f. A
                        // malformed amount throws, is caught below and ends in "generic", and
                        // fields assigned before it stay changed.
                        AppState.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                        AppState.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                        AppState.currentOrder.inclusiveTax = checkout.taxesIncluded
                        AppState.currentOrder.customAttributes = order.customAttributes
                        AppState.currentOrder.calculateCartTotal()

                        // Both a real null and the literal text "null" leave the existing note
                        // untouched.
                        if (checkout.note != null && checkout.note != "null") {
                            AppState.currentOrder.note = checkout.note
                        }

                        // Tracking failures are caught here so that a checkout already created
                        // still reaches onSuccess.
                        try {
                            val tracker = EventTracker.instance
                            tracker.track("CHECKOUT_ID", checkout.id.toString())
                            tracker.track("CHECKOUT_URL", checkout.webUrl.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        callback.onSuccess(AppState.currentOrder)
                    } else {
                        errorReporter.reportError(Throwable(result.response.data.toString()), true)
                        println("response----" + result.response.data!!.checkoutCreate.checkoutUserErrors)
                        if (result.response.data!!.checkoutCreate.checkoutUserErrors.size > 0) callback.onError(
                            result.response.data!!.checkoutCreate.checkoutUserErrors[0].message
                        )
                        else callback.onError("generic")
                    }
                }
            } catch (e: Exception) {
                // This catch covers data!! on null data and parse errors from the block above.
                errorReporter.reportException(e, true)
                e.printStackTrace()
                callback.onError("generic")
            }
        } else if (result is GraphCallResult.Failure) {
            // The message goes through toString, so a null message is reported as "null".
            errorReporter.reportError(Throwable(result.error.message.toString()), true)
            callback.onError("generic")
        }

    }
}
