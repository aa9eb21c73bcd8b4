package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * GraphQL mutation definition for removing a discount code from a Shopify checkout.
 *
 * Invokes the `checkoutDiscountCodeRemove` mutation with the given [ID] of the checkout and
 * requests the resulting payload via [DiscountCodeRemovePayloadQuery].
 *
 * @param id The [ID] of the checkout from which the discount code should be removed.
 */
internal class DiscountCodeRemoveMutation(private val id: ID) : Storefront.MutationQueryDefinition {
    /**
     * id must be the ID of an existing checkout, such as the checkoutID stored on currentOrder.
     */
    override fun define(query: Storefront.MutationQuery) {
        query.checkoutDiscountCodeRemove(id, DiscountCodeRemovePayloadQuery)
    }
}
