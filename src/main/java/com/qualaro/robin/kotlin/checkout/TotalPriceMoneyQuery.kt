package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `amount` and `currencyCode` fields
 * from the `MoneyV2` type for the total price after a shipping line update.
 */
internal object TotalPriceMoneyQuery : Storefront.MoneyV2QueryDefinition {
    /**
     * Requests the amount and currency code of a MoneyV2 value.
     */
    override fun define(query: Storefront.MoneyV2Query) {
        // Only these two fields are queried, so only amount and currencyCode can be read from the
        // result.
        query.amount().currencyCode()
    }
}
