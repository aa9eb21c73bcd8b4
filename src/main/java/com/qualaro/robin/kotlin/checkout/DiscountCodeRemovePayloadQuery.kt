package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition for the `checkoutDiscountCodeRemove` mutation response.
 *
 * Requests the `checkout` object (fetched via [DiscountCodeRemoveCheckoutQuery]) and any
 * `checkoutUserErrors` (fetched via [DiscountCodeRemoveUserErrorQuery]) from the mutation payload.
 */
internal object DiscountCodeRemovePayloadQuery : Storefront.CheckoutDiscountCodeRemovePayloadQueryDefinition {
    /**
     * Both selections are needed, because the callback first checks checkoutUserErrors and then
     * reads checkout.
     */
    override fun define(query: Storefront.CheckoutDiscountCodeRemovePayloadQuery) {
        query.checkout(DiscountCodeRemoveCheckoutQuery).checkoutUserErrors(DiscountCodeRemoveUserErrorQuery)
    }
}
