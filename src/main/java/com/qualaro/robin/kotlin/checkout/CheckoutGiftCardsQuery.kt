/*
 * Chooses the checkout fields fetched after gift cards are appended: total, subtotal, tax and
 * payment due, each as amount with currency, plus each applied card's used amount and balance, the
 * web URL, the note and the shipping and tax flags.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object CheckoutGiftCardsQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.totalPriceV2(MoneyV2TotalPriceQuery)
            .webUrl()
            .appliedGiftCards(GiftCardAmountsQuery)
            .note()
            .requiresShipping()
            .subtotalPriceV2(MoneyV2SubtotalPriceQuery)
            .totalTaxV2(MoneyV2TotalTaxQuery)
            .taxesIncluded()
            .taxExempt()
            .paymentDueV2(MoneyV2PaymentDueQuery)
    }
}
