/*
 * Shows the cart and drives a Shopify storefront checkout one step at a time. onCreate reads every
 * cart line from the local cart store into the current order and shows the lines and their total.
 * It then wires one button per checkout job to CheckoutMutations. Each success refreshes the shown
 * total and tax and queries the checkout for its shipping rates and completion time, and each
 * failure prints its message in the error line. Until that query first returns, the rate list the
 * shipping button passes on is empty.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppState
import app.settings.CartItem
import app.settings.Order
import app.settings.ShippingRate
import app.settings.User
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.checkout.CheckoutMutations
import com.qualaro.robin.kotlin.checkout.CustomerSignIn
import com.qualaro.robin.kotlin.myApplication
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import com.shopleandco.R
import java.util.Locale
import java.util.UUID

/**
 * The plainest cart and checkout screen (opened with no extras): the cart lines and total from
 * the cart store, and actions that run each checkout job on the Shopify storefront and show its
 * result: checkout total and tax, discount code, gift card, shipping rate, payment state, errors.
 */
class CartActivity : AppCompatActivity() {

    /**
     * A getter, not a stored value: every use asks AppState, so each button acts on whatever order
     * is current when it is clicked.
     */
    private val order: Order get() = AppState.getCurrentOrder()
    private var rates: List<ShippingRate> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        val store = AppState.getInstance().currentCart()
        val lines = ArrayList<CartItem>()
        // Lines are grouped by custom attributes, and cartLines fetches each distinct group and
        // appends it, so the list covers the whole cart table; use closes the cursor even if
        // cartLines throws.
        store.readableDatabase.rawQuery("SELECT DISTINCT custom_attributes FROM cart", null).use { c ->
            while (c.moveToNext()) lines.addAll(store.cartLines(c.getString(0)))
        }
        order.orderedItems = lines
        text(R.id.tvCartLines, lines.joinToString("\n") { "${it.quantity} x ${it.name} ${money(it.sellingPrice)}" })
        // This total is taken before any checkout exists, so it holds no tax, discount or
        // shipping.
        text(R.id.tvCartTotal, getString(R.string.cart_total, money(order.calculateCartTotal())))

        val result = object : CheckoutCallback<Order> {
            override fun onSuccess(result: Order?) = showCheckout()
            override fun onFailure(message: String?) = text(R.id.tvCartError, message)
        }
        // Copies the signed-in user's default address onto the order first, so the checkout is
        // created with it; with no user or no default address, the order keeps the address it had.
        val createCheckout = {
            User.getCurrentUser()?.defaultAddress?.let { order.shippingAddress = it }
            CheckoutMutations.createCheckout(order, result)
        }
        // The checkout is the signed-in customer's: with nobody signed in, the sign-in page comes first.
        click(R.id.btnCreateCheckout) {
            if (User.getCurrentUser() == null) CustomerSignIn.show(this, createCheckout) else createCheckout()
        }
        click(R.id.btnUpdateCheckout) {
            // The note is read from the field at click time and sent with whatever checkout id the
            // order holds, which is empty by default.
            order.note = input(R.id.etCartNote)
            CheckoutMutations.updateCheckoutAttributes(order, order.checkoutID, result)
        }
        click(R.id.btnApplyDiscount) {
            CheckoutMutations.applyDiscountCode(input(R.id.etDiscountCode), order, object : CheckoutCallback<Order> {
                override fun onSuccess(result: Order?) = showCheckout(getString(R.string.cart_discount, input(R.id.etDiscountCode)))
                override fun onFailure(message: String?) = text(R.id.tvCartError, message)
            })
        }
        click(R.id.btnRemoveDiscount) {
            CheckoutMutations.removeDiscountCode(order, object : CheckoutCallback<Order> {
                override fun onSuccess(result: Order?) = showCheckout(getString(R.string.cart_discount, money(order.discountTotal)))
                override fun onFailure(message: String?) = text(R.id.tvCartError, message)
            })
        }
        click(R.id.btnApplyGiftCard) {
            CheckoutMutations.applyGiftCards(listOf(input(R.id.etGiftCard)), order, object : CheckoutCallback<Order> {
                override fun onSuccess(result: Order?) {
                    text(R.id.tvCheckoutGiftCard, getString(R.string.cart_gift_card, input(R.id.etGiftCard)))
                    showCheckout()
                }
                override fun onFailure(message: String?) = text(R.id.tvCartError, message)
            })
        }
        click(R.id.btnApplyShipping) {
            // Passes the typed handle together with the rates that loadCheckoutState last loaded.
            CheckoutMutations.applyShippingRate(order.checkoutID, rates, input(R.id.etShippingRate), object : CheckoutCallback<Order> {
                override fun onSuccess(result: Order?) {
                    text(R.id.tvCheckoutShipping, getString(R.string.cart_shipping, input(R.id.etShippingRate)))
                    showCheckout()
                }
                override fun onFailure(message: String?) = text(R.id.tvCartError, message)
            })
        }
        click(R.id.btnPay) {
            val billing = Storefront.MailingAddressInput().setAddress1(order.shippingAddress.address1)
                .setCity(order.shippingAddress.city).setCountry(order.shippingAddress.country).setZip(order.shippingAddress.zipcode)
            // The total is formatted with two decimals in Locale.ROOT, so the separator is always
            // a dot: 24.5 becomes "24.50". A fresh random UUID serves as the idempotency key for
            // this payment attempt.
            val amount = Storefront.MoneyInput(String.format(Locale.ROOT, "%.2f", order.totalPrice), Storefront.CurrencyCode.USD)
            CheckoutMutations.completePayment(
                Storefront.TokenizedPaymentInputV2(amount, UUID.randomUUID().toString(), billing, "wallet-token", "google_pay"), order.checkoutID)
            // Queries the checkout right after starting the payment, so the paid line shows
            // whatever completion state the server reports at that moment.
            loadCheckoutState()
        }
    }

    private fun showCheckout(discount: String? = null) {
        text(R.id.tvCartError, "")
        // Reads the totals that the checkout call stored on the order; money turns a null into
        // 0.00.
        text(R.id.tvCheckoutTotal, getString(R.string.cart_checkout_total, money(order.totalPrice)))
        text(R.id.tvCheckoutTax, getString(R.string.cart_tax, money(order.tax)))
        // Only the discount actions pass text, so other refreshes leave the discount line as it
        // was.
        if (discount != null) text(R.id.tvCheckoutDiscount, discount)
        loadCheckoutState()
    }

    /** The checkout's shipping rates on offer and whether it has been paid (completed). */
    private fun loadCheckoutState() {
        val query = Storefront.query { root ->
            root.node(ID(order.checkoutID)) { node ->
                node.onCheckout { checkout ->
                    checkout.completedAt().availableShippingRates { available ->
                        available.ready().shippingRates { rate -> rate.handle().title().priceV2 { money -> money.amount() } }
                    }
                }
            }
        }
        // A failed call, or a node that is not a checkout, returns early and leaves the rates and
        // labels unchanged.
        myApplication.graphClient().queryGraph(query).enqueue { result ->
            val checkout = (result as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Checkout ?: return@enqueue
            rates = checkout.availableShippingRates?.shippingRates.orEmpty().map { ShippingRate(it.handle, it.title, it.priceV2.amount.toFloat()) }
            text(R.id.tvShippingRates, rates.joinToString("\n") { "${it.handle}: ${it.title} ${money(it.price)}" })
            // A null completedAt means the checkout has not been completed yet.
            text(R.id.tvPaymentState, getString(if (checkout.completedAt == null) R.string.cart_not_paid else R.string.cart_paid))
        }
    }

    private fun money(value: Float?) = String.format(Locale.ROOT, "%.2f", value ?: 0f)
    private fun input(id: Int) = findViewById<EditText>(id).text.toString().trim()
    private fun text(id: Int, value: String?) { findViewById<TextView>(id).text = value }
    private fun click(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }
}
