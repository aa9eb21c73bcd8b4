package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * Selects the payment ready flag and error message.
 */
object PaymentReadyQuery : Storefront.PaymentQueryDefinition {
    override fun define(_queryBuilder: Storefront.PaymentQuery) {
        _queryBuilder.ready().errorMessage()
    }
}
