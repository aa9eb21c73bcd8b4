package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the subtotal price after removing a discount code.
 */
internal object DiscountSubtotalPriceQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Requests the subtotal amount and currency; the callback shown does not read it.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
