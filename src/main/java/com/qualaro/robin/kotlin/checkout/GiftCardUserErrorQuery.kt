/*
 * Requests the field and message of each user error from a gift card append.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object GiftCardUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
    override fun define(query: Storefront.CheckoutUserErrorQuery) {
        query.field().message()
    }
}
