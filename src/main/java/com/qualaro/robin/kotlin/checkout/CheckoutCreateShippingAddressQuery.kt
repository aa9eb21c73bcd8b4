package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

/**
 * GraphQL query definition that requests the `name`, `company`, `address1`, `city`,
 * `country`, and `zip` fields from the `MailingAddress` type.
 */
internal object CheckoutCreateShippingAddressQuery : Storefront.MailingAddressQueryDefinition {
    /**
     * Requests only these address fields, so any other address field is unset in the response.
     */
    override fun define(query: Storefront.MailingAddressQuery) {
        query.name().company().address1().city().country().zip()
    }
}
