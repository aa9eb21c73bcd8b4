package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the total price after removing a discount code.
 */
internal object DiscountTotalPriceQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Provides totalPriceV2.amount, which the discount-remove callback parses with toFloat.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
