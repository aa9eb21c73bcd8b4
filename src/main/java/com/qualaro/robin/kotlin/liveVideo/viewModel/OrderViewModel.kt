/*
 * Fetches the signed-in shopper's orders for the app as a list of Order. The request is a blocking
 * JSON call inside an ApiTask built with the IO and Main dispatchers. A backend status other than
 * "success" becomes an error delivered to onError.
 */
package com.qualaro.robin.kotlin.liveVideo.viewModel

import androidx.lifecycle.ViewModel
import app.settings.AppConfig
import app.settings.Order
import app.settings.User
import com.qualaro.robin.kotlin.common.ApiTask
import com.qualaro.robin.kotlin.data.remote.JsonHttp
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

/** The signed-in shopper's orders, newest first, from the app's backend (/v1/orders). */
class OrderViewModel : ViewModel() {

    /**
     * The list or the error reaches the caller only through the two callbacks.
     */
    fun fetchOrders(onSuccess: (List<Order>) -> Unit, onError: (Throwable) -> Unit) {
        // With no signed-in user, the request carries an empty email.
        val email = User.getCurrentUser()?.email ?: ""
        object : ApiTask<List<Order>>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun createCall(): List<Order> {
                val url = AppConfig.BASE_API_URL + "/v1/orders?appid=" + AppConfig.APP_ID +
                        "&email=" + URLEncoder.encode(email, "UTF-8")
                val response = JSONObject(JsonHttp.call("GET", url))
                // A non-success answer throws with the backend's message, which ends up in
                // onError.
                if (response.optString("status") != "success") throw IOException(response.optString("error_message"))
                val data = response.getJSONArray("data")
                // Each entry becomes one Order, in the order the backend sends them.
                return (0 until data.length()).map { i ->
                    val item = data.getJSONObject(i)
                    Order().apply {
                        // optString gives an empty string for a missing key, so no field is left
                        // null.
                        orderNumber = item.optString("order_number")
                        orderDate = item.optString("order_date")
                        orderStatus = item.optString("status")
                        orderStatusTranslateKey = item.optString("status_translate_key")
                        // A missing price counts as 0.0 and is narrowed to a Float.
                        totalPrice = item.optDouble("total_price", 0.0).toFloat()
                    }
                }
            }
        }.enqueue(onError, onSuccess)
    }
}
