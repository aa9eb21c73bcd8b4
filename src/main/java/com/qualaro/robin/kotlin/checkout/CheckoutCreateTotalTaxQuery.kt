package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the total tax amount.
 */
internal object CheckoutCreateTotalTaxQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Supplies totalTaxV2.amount, which the callbacks store as the order's tax.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
