/*
 * Builds the gift card append mutation for the given codes and checkout id, with
 * GiftCardsAppendPayloadQuery shaping the response.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class GiftCardsAppendMutation(
    private val giftCardCodes: List<String>,
    private val checkoutId: ID
) : Storefront.MutationQueryDefinition {

    override fun define(query: Storefront.MutationQuery) {
        query.checkoutGiftCardsAppend(giftCardCodes, checkoutId, GiftCardsAppendPayloadQuery)
    }
}
