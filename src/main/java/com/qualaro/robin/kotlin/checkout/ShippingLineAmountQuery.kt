package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type.
 */
internal object ShippingLineAmountQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Requests the amount and currency code of a MoneyV2 value.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
