package com.shopify.buy3

/** Stand-in for buy3's GraphError: why a call brought no answer. */
class GraphError(message: String?, cause: Throwable?) : Exception(message, cause)
