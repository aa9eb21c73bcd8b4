/*
 * Shapes the line-items replace payload so it returns the checkout through
 * LineItemsReplaceCheckoutQuery and each user error's field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object LineItemsReplacePayloadQuery : Storefront.CheckoutLineItemsReplacePayloadQueryDefinition {
    override fun define(lineItemsPayloadQuery: Storefront.CheckoutLineItemsReplacePayloadQuery) {
        lineItemsPayloadQuery.checkout(LineItemsReplaceCheckoutQuery).userErrors(LineItemsReplaceUserErrorQuery)

    }

}
