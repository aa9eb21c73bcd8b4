package com.shopify.buy3

import com.shopify.graphql.support.AbstractResponse

/** Stand-in for buy3's GraphCall: one query or mutation, sent when enqueued. */
interface GraphCall<T : AbstractResponse<T>> {
    /**
     * Only enqueue exists here; buy3's GraphCall can also be cancelled.
     */
    fun enqueue(callback: (GraphCallResult<T>) -> Unit): GraphCall<T>
}
