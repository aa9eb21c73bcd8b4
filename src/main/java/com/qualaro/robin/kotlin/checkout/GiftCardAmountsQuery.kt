/*
 * For each applied gift card, requests the used amount and the remaining balance, each with its
 * currency.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

object GiftCardAmountsQuery : Storefront.AppliedGiftCardQueryDefinition {
    override fun define(query: Storefront.AppliedGiftCardQuery) {
        query.amountUsedV2(MoneyV2AmountUsedQuery)
            .balanceV2(MoneyV2BalanceQuery)
    }
}
