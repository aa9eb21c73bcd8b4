package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition for the `Checkout` object returned on a
 * checkoutDiscountCodeRemove mutation response.
 */
internal object DiscountCodeRemoveCheckoutQuery : Storefront.CheckoutQueryDefinition {
    /**
     * No shippingAddress is requested here, unlike the checkout query used by checkoutCreate.
     */
    override fun define(query: Storefront.CheckoutQuery) {
        query.totalPriceV2(DiscountTotalPriceQuery).webUrl().note().requiresShipping()
            .subtotalPriceV2(DiscountSubtotalPriceQuery).totalTaxV2(DiscountTotalTaxQuery).taxesIncluded()
            .taxExempt().paymentDueV2(DiscountPaymentDueQuery)
    }
}
