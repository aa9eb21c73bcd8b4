package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the payment due amount.
 */
internal object CheckoutCreatePaymentDueQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Requests the amount due and its currency; the callbacks shown do not read it.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
