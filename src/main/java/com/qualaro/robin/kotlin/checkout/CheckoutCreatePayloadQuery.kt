package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition for the `checkoutCreate` mutation response.
 *
 * Requests the `checkout` object (fetched via [CheckoutCreateCheckoutQuery]) and any
 * `checkoutUserErrors` (fetched via [CheckoutCreateUserErrorQuery]) from the mutation payload.
 */
internal object CheckoutCreatePayloadQuery : Storefront.CheckoutCreatePayloadQueryDefinition {
    /**
     * The callback needs both parts: checkoutUserErrors decides success, and checkout provides the
     * values it stores.
     */
    override fun define(query: Storefront.CheckoutCreatePayloadQuery) {
        query.checkout(CheckoutCreateCheckoutQuery).checkoutUserErrors(CheckoutCreateUserErrorQuery)
    }
}
