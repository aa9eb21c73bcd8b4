/*
 * Reads a gift card append result and, when it has no user errors and the newest card's used
 * amount is positive, copies the checkout id, web URL, net total, that card's id, tax, the
 * tax-inclusive flag and the note into the current order in AppState, then passes that order to
 * onSuccess. User errors, a zero used amount, thrown exceptions and transport failures each log
 * the problem and call onError instead. invoke only delegates to handleResult, so a caller can
 * pass the object as a function or call handleResult directly.
 */
package com.qualaro.robin.kotlin.checkout

import app.settings.AppState
import app.settings.Order
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.errorLogger

/**
 * Adapts a Storefront mutation result to CheckoutCallback; every path ends in exactly one
 * onSuccess or onError call.
 */
class GiftCardApplyCallback(private val callback: CheckoutCallback<Order>) : Function1<GraphCallResult<Storefront.Mutation>, Unit> {
    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        handleResult(result)
    }

    fun handleResult(result: GraphCallResult<Storefront.Mutation>) {
        when (result) {
            is GraphCallResult.Success -> {
                try {
                    // A null or empty user-error list counts as accepted; any error goes to the
                    // invalid_coupon branch, and null data makes data!! throw, which the catch
                    // below also reports as invalid_coupon.
                    if (result.response.data!!.checkoutGiftCardsAppend.checkoutUserErrors == null || result.response.data!!.checkoutGiftCardsAppend.checkoutUserErrors.size == 0) {

                        val checkout = result.response.data!!.checkoutGiftCardsAppend.checkout

                        // Only the newest applied card is checked; an empty list throws and is
                        // reported as "invalid_coupon".
                        if (0 < checkout.appliedGiftCards.last().amountUsedV2.amount.toFloat()) {

                            // Each field write calls AppState.getCurrentOrder() again, so every
                            // value goes to whichever order is current at the moment of that call.
                            AppState.getCurrentOrder().checkoutID = checkout.id.toString()
                            AppState.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl

                            // Subtracts the cards' used amounts from the checkout total, e.g. 50.00
                            // total with 20.00 used stores 30.0.
                            AppState.getCurrentOrder().totalPrice = checkout.totalPriceV2.amount.toFloat() - checkout.appliedGiftCards.sumOf { it.amountUsedV2.amount.toDouble() }.toFloat()
                            // Stores the id of the newest card, the same card whose used amount
                            // passed the check above.
                            AppState.getCurrentOrder().appliedGiftCardID = checkout.appliedGiftCards.last().id.toString()
                            AppState.getCurrentOrder().tax = checkout.totalTaxV2.amount.toFloat()
                            // Records whether the checkout total already includes tax.
                            AppState.getCurrentOrder().inclusiveTax = checkout.taxesIncluded
                            // A null note or the literal text "null" is skipped, which leaves any
                            // note the order already had.
                            if (checkout.note != null && checkout.note != "null") {
                                AppState.getCurrentOrder().note = checkout.note
                            }

                            // The callback gets the same order object that was just changed.
                            callback.onSuccess(AppState.getCurrentOrder())

                        } else {
                            // A used amount of zero or less logs the raw response and reports a
                            // general message rather than invalid_coupon.
                            errorLogger.logError(Throwable(result.response.data.toString()), true)
                            callback.onError(   "Unfortunately, there was an issue while applying the Gift Card")
                        }

                    } else {
                        errorLogger.logError(Throwable(result.response.data.toString()), true)
                        callback.onError("invalid_coupon")
                    }
                } catch (e: Exception) {
                    // Catches data!! on null data, a missing checkout, an empty card list and a
                    // failed number conversion, and reports each as invalid_coupon.
                    errorLogger.logException(e, true)
                    e.printStackTrace()
                    callback.onError("invalid_coupon")
                }

            }
            is GraphCallResult.Failure -> {
                errorLogger.logError(Throwable(result.error.message.toString()), true)
                // On a call failure, the error's message text goes to the caller as it is.
                callback.onError(result.error.message)
            }
        }
    }
}
