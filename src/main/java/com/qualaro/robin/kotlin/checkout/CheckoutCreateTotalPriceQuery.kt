package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the total price on a checkout.
 */
internal object CheckoutCreateTotalPriceQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Requests the amount that is later parsed with toFloat, plus its currency code.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
