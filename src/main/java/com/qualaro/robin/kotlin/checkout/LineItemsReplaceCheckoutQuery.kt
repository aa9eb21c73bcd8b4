/*
 * Selects the checkout fields returned after a line-items replace: web URL, note, shipping and tax
 * flags, and four money amounts with their currencies.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object LineItemsReplaceCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(q: Storefront.CheckoutQuery) {
        q.webUrl().totalPriceV2(LineItemsReplaceTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(LineItemsReplaceSubtotalPriceMoneyQuery)
                .totalTaxV2(LineItemsReplaceTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(LineItemsReplacePaymentDueMoneyQuery)

    }
}
