package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL mutation definition for creating a checkout on Shopify.
 *
 * Invokes the `checkoutCreate` mutation with the configured [Storefront.CheckoutCreateInput] and
 * requests the resulting payload via [CheckoutCreatePayloadQuery].
 *
 * @param input The input for the checkout to create.
 */
internal class CheckoutCreateMutation(private val input: Storefront.CheckoutCreateInput) : Storefront.MutationQueryDefinition {
    /**
     * input is used as given, and the payload shape comes from CheckoutCreatePayloadQuery.
     */
    override fun define(query: Storefront.MutationQuery) {
        query.checkoutCreate(input, CheckoutCreatePayloadQuery)
    }
}
