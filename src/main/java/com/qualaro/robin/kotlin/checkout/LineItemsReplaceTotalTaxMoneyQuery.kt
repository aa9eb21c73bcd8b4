/*
 * Selects the amount and currency code of the checkout's total tax money value.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object LineItemsReplaceTotalTaxMoneyQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(totalTaxQuery: Storefront.MoneyV2Query) {
        totalTaxQuery.amount().currencyCode()
    }
}
