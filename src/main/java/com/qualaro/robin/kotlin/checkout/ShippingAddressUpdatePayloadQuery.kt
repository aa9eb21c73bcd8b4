/*
 * Shapes the shipping-address update payload so it returns the checkout through
 * ShippingAddressUpdateCheckoutQuery and each user error's field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object ShippingAddressUpdatePayloadQuery : Storefront.CheckoutShippingAddressUpdateV2PayloadQueryDefinition {
    override fun define(shippingPayloadQuery: Storefront.CheckoutShippingAddressUpdateV2PayloadQuery) {
        shippingPayloadQuery.checkout(ShippingAddressUpdateCheckoutQuery).checkoutUserErrors(ShippingAddressUpdateUserErrorQuery)
    }

}
