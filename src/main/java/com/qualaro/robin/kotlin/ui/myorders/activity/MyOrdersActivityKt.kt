/*
 * Lists the shopper's orders as one text row each, built from the order_row string resource.
 * Before fetching, it checks the network: offline, it offers a retry dialog; a failed fetch is
 * logged and offers a retry alert. Each retry runs loadOrders again, checks included. tvNoOrders
 * shows only when the fetched list is empty.
 */
package com.qualaro.robin.kotlin.ui.myorders.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.data.factory.OrderViewModelFactory
import com.qualaro.robin.kotlin.liveVideo.viewModel.OrderViewModel
import com.qualaro.robin.kotlin.utils.AppLogger
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.utils.PriceFormatter
import com.shopleandco.R

/** The signed-in shopper's orders, newest first: number, status, date and total of each. */
class MyOrdersActivityKt : AppCompatActivity() {

    /**
     * Built on first use inside loadOrders; ViewModelProvider keeps the same OrderViewModel for
     * this activity across configuration changes.
     */
    private val orderViewModel by lazy {
        ViewModelProvider(this, OrderViewModelFactory(this)).get(OrderViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        loadOrders()
    }

    private fun loadOrders() {
        // Stops before any request when offline; the dialog's retry calls loadOrders again, which
        // checks the network afresh.
        if (!MyApplicationKt.isNetworkAvailable()) {
            ImageLoader.showNoInternetDialog(this) { loadOrders() }
            return
        }
        orderViewModel.fetchOrders({ orders ->
            val rows = orders.map {
                // Each row fills order_row with number, status, date and the price formatted by
                // PriceFormatter.
                getString(R.string.order_row, it.orderNumber, it.orderStatus, it.orderDate, PriceFormatter.formatPrice(it.totalPrice))
            }
            findViewById<ListView>(R.id.lvMyOrders).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
            // The empty-state text shows only for zero orders and is hidden otherwise.
            findViewById<TextView>(R.id.tvNoOrders).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }, { throwable ->
            AppLogger.logError("My orders : ", throwable.message.toString())
            // The retry alert's cancel does nothing but close, leaving the screen as it was.
            ImageLoader.showRetryAlert(this) { loadOrders() }
        })
    }
}
