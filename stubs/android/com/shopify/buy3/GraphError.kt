package com.shopify.buy3

/** Stand-in for buy3's GraphError: why a call brought no answer. */
sealed class GraphError(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    class NetworkError(message: String?, cause: Throwable?) : GraphError(message, cause)
    class ParseError(message: String?, cause: Throwable?) : GraphError(message, cause)
}
