/*
 * Builds one mutation request that updates a checkout's email, shipping address, custom attributes
 * and line items, all keyed by the same checkout ID. Under GraphQL rules these top-level mutation
 * fields run in the order written, so the line-items replace runs last.
 */
package com.qualaro.robin.kotlin.checkout

import app.settings.CurrentUserHolder
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class CheckoutUpdateMutation
internal constructor(private val checkoutId: String, private val shippingAddress: Storefront.MailingAddressInput,
                     private val attributes: Storefront.CheckoutAttributesUpdateV2Input,
                     private val lineItems: ArrayList<Storefront.CheckoutLineItemInput>) : Storefront.MutationQueryDefinition {
    override fun define(mutationQuery: Storefront.MutationQuery) {
        // The email is read from CurrentUserHolder when define runs, not when the mutation object
        // is constructed.
        mutationQuery.checkoutEmailUpdateV2(ID(checkoutId), CurrentUserHolder.getCurrentUser().email, EmailUpdatePayloadQuery)
        mutationQuery.checkoutShippingAddressUpdateV2(shippingAddress, ID(checkoutId), ShippingAddressUpdatePayloadQuery)
        mutationQuery.checkoutAttributesUpdateV2(ID(checkoutId), attributes, AttributesUpdatePayloadQuery)
        mutationQuery.checkoutLineItemsReplace(lineItems, ID(checkoutId), LineItemsReplacePayloadQuery)
    }


}
