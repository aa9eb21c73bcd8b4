package com.shopify.buy3

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.shopify.graphql.support.AbstractResponse
import com.shopify.graphql.support.TopLevelResponse
import com.shopify.storefront.LocalStorefront
import java.util.concurrent.Executors

/**
 * Stand-in for buy3's GraphClient: sends each query or mutation document, with the storefront
 * access token, to the shop's Storefront API, here the in-process LocalStorefront of that shop
 * domain, on a worker thread, and hands the parsed answer to the callback on the main thread.
 */
class GraphClient private constructor(private val shopDomain: String, private val accessToken: String) {

    fun queryGraph(query: Storefront.QueryRootQuery): GraphCall<Storefront.QueryRoot> =
        Call(query.toString()) { Storefront.QueryRoot(it) }

    fun mutateGraph(query: Storefront.MutationQuery): GraphCall<Storefront.Mutation> =
        Call(query.toString()) { Storefront.Mutation(it) }

    private inner class Call<T : AbstractResponse<T>>(
        private val document: String,
        private val parse: (JsonObject) -> T,
    ) : GraphCall<T> {
        override fun enqueue(callback: (GraphCallResult<T>) -> Unit): GraphCall<T> {
            worker.execute {
                val result: GraphCallResult<T> = try {
                    val answer = TopLevelResponse(LocalStorefront.at(shopDomain).answer(accessToken, document))
                    GraphCallResult.Success(GraphResponse(answer.data?.let(parse), answer.errors))
                } catch (e: Exception) {
                    GraphCallResult.Failure(GraphError(e.message, e))
                }
                Handler(Looper.getMainLooper()).post { callback(result) }
            }
            return this
        }
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "GraphClient").apply { isDaemon = true } }

        /**
         * The context is unused, and no HTTPS request is made as in buy3; the in-process
         * LocalStorefront answers.
         */
        @JvmStatic
        fun build(context: Context, shopDomain: String, accessToken: String): GraphClient =
            GraphClient(shopDomain, accessToken)
    }
}
