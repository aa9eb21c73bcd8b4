/*
 * Requests the amount and currency of a gift card's remaining balance.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object MoneyV2BalanceQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
