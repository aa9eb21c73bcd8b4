/*
 * Shapes the gift card append response: the checkout fields from CheckoutGiftCardsQuery and any
 * user errors.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object GiftCardsAppendPayloadQuery : Storefront.CheckoutGiftCardsAppendPayloadQueryDefinition {
    override fun define(query: Storefront.CheckoutGiftCardsAppendPayloadQuery) {
        query.checkout(CheckoutGiftCardsQuery)
            .checkoutUserErrors(GiftCardUserErrorQuery)
    }
}
