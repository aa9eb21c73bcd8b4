package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * Fields read back after a shipping line update, which the callback stores on the order.
 */
object ShippingLineUpdateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(q: Storefront.CheckoutQuery) {
        q.webUrl().totalPriceV2(TotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(SubtotalPriceMoneyQuery)
                .totalTaxV2(TotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(PaymentDueMoneyQuery)
    }
}
