/*
 * Requests the amount and currency of the checkout's total tax.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object MoneyV2TotalTaxQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(query: Storefront.MoneyV2Query) {
        query.amount().currencyCode()
    }
}
