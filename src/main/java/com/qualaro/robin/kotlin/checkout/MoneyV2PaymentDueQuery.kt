/*
 * Requests the amount and currency of the checkout's payment due.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object MoneyV2PaymentDueQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
