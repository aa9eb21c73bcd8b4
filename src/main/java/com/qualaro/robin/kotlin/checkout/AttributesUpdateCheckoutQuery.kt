/*
 * Selects the checkout fields returned after an attributes update: web URL, note, shipping and tax
 * flags, and four money amounts, each with its currency.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object AttributesUpdateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(q: Storefront.CheckoutQuery) {
        q.webUrl().totalPriceV2(AttributesUpdateTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(AttributesUpdateSubtotalPriceMoneyQuery)
                .totalTaxV2(AttributesUpdateTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(AttributesUpdatePaymentDueMoneyQuery)

    }
}
