package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition for the `Checkout` object returned by a `checkoutCreate` mutation.
 *
 * Requests the web URL, total price, note, shipping requirement, subtotal price, total tax,
 * taxation settings, payment due, and shipping address. Delegates to each sub-query
 * ([CheckoutCreateTotalPriceQuery], [CheckoutCreateSubtotalPriceQuery], [CheckoutCreateTotalTaxQuery],
 * [CheckoutCreatePaymentDueQuery], and [CheckoutCreateShippingAddressQuery]) for the nested fields.
 */
internal object CheckoutCreateCheckoutQuery : Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        // Every field a callback reads must be requested here: webUrl, totalPriceV2, note,
        // totalTaxV2 and taxesIncluded. Dropping one leaves a field that the callback then reads
        // from the response unset.
        query.webUrl().totalPriceV2(CheckoutCreateTotalPriceQuery).note().requiresShipping()
            .subtotalPriceV2(CheckoutCreateSubtotalPriceQuery).totalTaxV2(CheckoutCreateTotalTaxQuery)
            .taxesIncluded().taxExempt().paymentDueV2(CheckoutCreatePaymentDueQuery)
            .shippingAddress(CheckoutCreateShippingAddressQuery)
    }
}
