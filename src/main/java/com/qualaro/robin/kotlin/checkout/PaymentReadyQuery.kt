/*
 * Requests the payment's ready flag and error message after tokenized completion.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object PaymentReadyQuery : Storefront.PaymentQueryDefinition {
    override fun define(query: Storefront.PaymentQuery) {
        query.ready().errorMessage()
    }
}
