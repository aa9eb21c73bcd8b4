/*
 * Requests the amount and currency of a gift card's used amount.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object MoneyV2AmountUsedQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
