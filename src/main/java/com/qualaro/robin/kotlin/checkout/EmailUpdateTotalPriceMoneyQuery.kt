/*
 * Selects the amount and currency code of the checkout's total price money value.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object EmailUpdateTotalPriceMoneyQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(totalPriceQuery: Storefront.MoneyV2Query) {
        totalPriceQuery.amount().currencyCode()
    }
}
