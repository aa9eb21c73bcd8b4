/*
 * Builds the mutation that completes a checkout with a tokenized payment. The string id is wrapped
 * in an ID only when define runs, and CompletePaymentPayloadQuery shapes the response.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class CompleteTokenizedPaymentMutation(
    private val checkoutId: String,
    private val paymentInput: Storefront.TokenizedPaymentInputV2
) : Storefront.MutationQueryDefinition {

    override fun define(query: Storefront.MutationQuery) {
        query.checkoutCompleteWithTokenizedPaymentV2(
            ID(checkoutId),
            paymentInput,
            CompletePaymentPayloadQuery
        )
    }
}
