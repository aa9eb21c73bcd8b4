/*
 * Shapes the shipping-line update payload so it returns the checkout through
 * ShippingLineUpdateCheckoutQuery and each checkout user error's field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object ShippingLineUpdatePayloadQuery : Storefront.CheckoutShippingLineUpdatePayloadQueryDefinition {
        override fun define(shippingLinePayloadQuery: Storefront.CheckoutShippingLineUpdatePayloadQuery) {
            shippingLinePayloadQuery.checkout(ShippingLineUpdateCheckoutQuery).checkoutUserErrors(ShippingLineUpdateUserErrorQuery)        }
    }
