package com.shopify.buy3

import com.shopify.graphql.support.AbstractResponse

/** Stand-in for buy3's GraphCallResult: a call's answer, or the error that kept it from coming. */
sealed class GraphCallResult<out T : AbstractResponse<out T>> {
    class Success<out T : AbstractResponse<out T>>(val response: GraphResponse<T>) : GraphCallResult<T>()
    class Failure(val error: GraphError) : GraphCallResult<Nothing>()
}
