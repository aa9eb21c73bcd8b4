/*
 * Selects the amount and currency code for the shipping-line checkout's subtotal price.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object SubtotalPriceMoneyQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(subtotalPriceQuery: Storefront.MoneyV2Query) {
        subtotalPriceQuery.amount().currencyCode()
    }
}
