package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the total tax amount after removing a discount code.
 */
internal object DiscountTotalTaxQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Provides totalTaxV2.amount, which is stored as the order tax after the code is removed.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
