package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `field` and `message` fields
 * from the `CheckoutUserError` type for validation errors on the checkoutCreate mutation.
 */
internal object CheckoutCreateUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
    /**
     * The callbacks read message, and only from the first error in the list.
     */
    override fun define(query: Storefront.CheckoutUserErrorQuery) {
        query.field().message()
    }
}
