package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.kotlin.errorLogger

/**
 * Handles a tokenized payment completion result; it never notifies a caller, and failures are
 * only logged.
 */
class CompletePaymentCallback : Function1<GraphCallResult<Storefront.Mutation>, Unit> {

    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {
        when (result) {
            is GraphCallResult.Success -> {
                try {
                    // A null or empty user error list counts as success; a null data payload
                    // throws and is logged.
                    if (result.response.data!!.checkoutCompleteWithTokenizedPaymentV2.checkoutUserErrors == null || result.response.data!!.checkoutCompleteWithTokenizedPaymentV2.checkoutUserErrors.size == 0) {
                        // Only reads the ready flags; a missing checkout or payment throws and is logged below
                        result.response.data!!.checkoutCompleteWithTokenizedPaymentV2.checkout.ready
                        result.response.data!!.checkoutCompleteWithTokenizedPaymentV2.payment.ready
                    }
                } catch (e: Exception) {
                    // Exceptions are logged only and never rethrown, so the caller sees no error.
                    errorLogger.logException(e, true)
                }
            }
            is GraphCallResult.Failure -> {
                errorLogger.logError(Throwable(result.error.message.toString()), true)
            }
        }
    }
}
