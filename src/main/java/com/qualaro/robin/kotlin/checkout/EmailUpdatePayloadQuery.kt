/*
 * Shapes the email-update payload so it returns the checkout through EmailUpdateCheckoutQuery and
 * each user error's field and message.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object EmailUpdatePayloadQuery : Storefront.CheckoutEmailUpdateV2PayloadQueryDefinition

{
    override fun define(emailPayloadQuery: Storefront.CheckoutEmailUpdateV2PayloadQuery) {
        emailPayloadQuery.checkout(EmailUpdateCheckoutQuery).checkoutUserErrors(EmailUpdateUserErrorQuery)

    }

}
