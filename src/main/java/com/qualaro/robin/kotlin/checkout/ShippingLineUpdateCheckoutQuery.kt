package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * Fields read back after a shipping line update; totalPriceV2 uses ShippingLineAmountQuery, not a
 * MoneyV2 query from this group.
 */
object ShippingLineUpdateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(q: Storefront.CheckoutQuery) {
        q.webUrl().totalPriceV2(ShippingLineAmountQuery).note().requiresShipping().subtotalPriceV2(SubtotalPriceMoneyQuery)
                .totalTaxV2(TotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(PaymentDueMoneyQuery)
    }
}
