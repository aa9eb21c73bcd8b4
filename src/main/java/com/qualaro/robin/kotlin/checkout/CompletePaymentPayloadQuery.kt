/*
 * Shapes the tokenized payment completion response: the payment's ready flag and error message,
 * the checkout's ready flag, and any user errors with field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object CompletePaymentPayloadQuery : Storefront.CheckoutCompleteWithTokenizedPaymentV2PayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutCompleteWithTokenizedPaymentV2PayloadQuery) {
        query.payment(PaymentReadyQuery)
            .checkout(CheckoutReadyQuery)
            .checkoutUserErrors(CheckoutCompleteUserErrorQuery)
    }
}
