/*
 * Shapes the attributes-update payload so it returns the checkout through
 * AttributesUpdateCheckoutQuery, plus the field and message of each checkout user error.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object AttributesUpdatePayloadQuery : Storefront.CheckoutAttributesUpdateV2PayloadQueryDefinition {
    override fun define(attributesPayloadQuery: Storefront.CheckoutAttributesUpdateV2PayloadQuery) {
        attributesPayloadQuery.checkout(AttributesUpdateCheckoutQuery).checkoutUserErrors(AttributesUpdateUserErrorQuery)
    }

}
