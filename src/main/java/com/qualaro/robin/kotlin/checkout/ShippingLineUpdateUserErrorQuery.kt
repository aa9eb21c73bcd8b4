/*
 * Selects the field and message of each checkout user error returned by a shipping line update.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object ShippingLineUpdateUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
        override fun define(userErrorsQuery: Storefront.CheckoutUserErrorQuery) {
            userErrorsQuery.field().message()
        }
    }
