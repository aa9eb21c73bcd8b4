/*
 * Selects the checkout fields returned after a shipping address update: web URL, note, shipping
 * and tax flags, and four money amounts with their currencies.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object ShippingAddressUpdateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(q: Storefront.CheckoutQuery) {
        q.webUrl().totalPriceV2(ShippingAddressUpdateTotalPriceMoneyQuery).note().requiresShipping().subtotalPriceV2(ShippingAddressUpdateSubtotalPriceMoneyQuery)
                .totalTaxV2(ShippingAddressUpdateTotalTaxMoneyQuery).taxesIncluded().taxExempt().paymentDueV2(ShippingAddressUpdatePaymentDueMoneyQuery)
    }

}
