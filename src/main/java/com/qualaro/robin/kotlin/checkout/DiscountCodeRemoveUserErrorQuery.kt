package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `field` and `message` fields
 * from the `CheckoutUserError` type for validation errors on the checkoutDiscountCodeRemove mutation.
 */
internal object DiscountCodeRemoveUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
    /**
     * Only field and message are fetched; the callback reads neither and reports "invalid_coupon".
     */
    override fun define(query: Storefront.CheckoutUserErrorQuery) {
        query.field().message()
    }
}
