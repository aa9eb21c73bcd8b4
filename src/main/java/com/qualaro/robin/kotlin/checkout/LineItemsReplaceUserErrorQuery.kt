/*
 * Selects the field and message of each checkout user error returned by a line-items replace.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object LineItemsReplaceUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
        override fun define(userErrorsQuery: Storefront.CheckoutUserErrorQuery) {
            userErrorsQuery.field().message()
        }
    }
