/*
 * Selects the checkout fields returned after an email update: web URL, note, shipping and tax
 * flags, and four money amounts with their currencies.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object EmailUpdateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(q: Storefront.CheckoutQuery) {
        q.webUrl().totalPriceV2(EmailUpdateTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(EmailUpdateSubtotalPriceMoneyQuery)
                .totalTaxV2(EmailUpdateTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(EmailUpdatePaymentDueMoneyQuery)
    }

}
