/*
 * Turns a Storefront mutation result into a CheckoutCallback outcome. Without user errors, it
 * copies the checkout's ID, web URL and note onto AppState's current order, records the ID with
 * EventTracker, where failures are only printed, then passes that order to onSuccess. User errors,
 * exceptions and transport failures end in onError.
 */
package com.qualaro.robin.kotlin.checkout

import app.settings.AppState
import app.settings.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.data.prefs.EventTracker
import com.qualaro.robin.kotlin.crashReporter

/**
 * Implements the function type so an instance can be passed directly as a result handler; invoke
 * only forwards to onResult.
 */
class CheckoutLineItemsReplaceCallback(private val callback: CheckoutCallback<Order>) : (GraphCallResult<Storefront.Mutation>) -> Unit {
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        onResult(result)
    }

    fun onResult(result: GraphCallResult<Storefront.Mutation>) {
        when (result) {
            is GraphCallResult.Success -> try {
                // Null data or a null payload counts as empty here, so control reaches the else
                // branch, whose dereference throws, and the catch below reports onError.
                if(!result.response.data?.checkoutLineItemsReplace?.userErrors.isNullOrEmpty()) {
                    crashReporter.logThrowable(Throwable(result.response.data.toString()), true)
                    callback.onError("Error while updating Checkout with Address & Email")
                } else {
                    val checkout: Storefront.Checkout = result.response.data!!.checkoutLineItemsReplace.checkout
                    AppState.getCurrentOrder().checkoutID = checkout.id.toString()
                    AppState.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl
                    // A note that reads literally "null" is treated as absent and leaves the
                    // order's existing note in place.
                    if(checkout.note != null && checkout.note != "null") {
                        AppState.getCurrentOrder().note = checkout.note
                    }
                    try {
                        EventTracker.setProperty("CHECKOUT_ID", checkout.id.toString())
                    }catch (e:Exception) {
                        e.printStackTrace()
                    }

                    callback.onSuccess(AppState.getCurrentOrder())
                }

            } catch (e: Exception) {
                crashReporter.logException(e, true)
                e.printStackTrace()
                callback.onError("Error while updating Checkout with Address & Email")
            }

            is GraphCallResult.Failure -> {
                callback.onError(result.error.message)
            }

        }
    }
}
