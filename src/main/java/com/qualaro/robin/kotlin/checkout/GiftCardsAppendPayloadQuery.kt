package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * Requests the updated checkout and any user errors; the callback checks user errors first.
 */
object GiftCardsAppendPayloadQuery : Storefront.CheckoutGiftCardsAppendPayloadQueryDefinition {
    override fun define(_queryBuilder: Storefront.CheckoutGiftCardsAppendPayloadQuery) {
        _queryBuilder.checkout(CheckoutGiftCardsQuery)
            .checkoutUserErrors(GiftCardUserErrorQuery)
    }
}
