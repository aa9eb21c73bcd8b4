/*
 * Requests only the checkout's ready flag after a tokenized payment completes.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object CheckoutReadyQuery: Storefront.CheckoutQueryDefinition {
    override fun define(query: Storefront.CheckoutQuery) {
        query.ready()
    }

}
