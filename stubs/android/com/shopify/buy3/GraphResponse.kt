package com.shopify.buy3

import com.shopify.graphql.support.AbstractResponse
import com.shopify.graphql.support.Error

/** Stand-in for buy3's GraphResponse: the answer's data and its GraphQL errors. */
class GraphResponse<out T : AbstractResponse<out T>>(val data: T?, val errors: List<Error>) {
    val hasErrors: Boolean
        get() = errors.isNotEmpty()
}
