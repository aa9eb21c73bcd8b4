/*
 * Selects the amount and currency code for the shipping-line checkout's payment due.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object PaymentDueMoneyQuery : Storefront.MoneyV2QueryDefinition {
    override fun define(paymentDueQuery: Storefront.MoneyV2Query) {
        paymentDueQuery.amount().currencyCode()
    }
}
