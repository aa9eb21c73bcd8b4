/*
 * Builds a mutation that applies the shipping rate named by shippingRateHandle to the checkout
 * with ID checkoutId, reading the result back through ShippingLineUpdatePayloadQuery.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class CheckoutShippingLineUpdateMutation(private val checkoutId: String, private val shippingRateHandle: String) :
    Storefront.MutationQueryDefinition {
    override fun define(mutationQuery: Storefront.MutationQuery) {

        mutationQuery.checkoutShippingLineUpdate(
            ID(checkoutId), shippingRateHandle, ShippingLineUpdatePayloadQuery
        )
    }
}
