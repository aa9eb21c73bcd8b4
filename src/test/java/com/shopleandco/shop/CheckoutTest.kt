/*
 * Exercises the checkout mutations and the cart screen against the local storefront. Each test
 * signs in, clears app state and gives the current order two lines: two of variant 41001 at 40 and
 * two of 42001 at 25. The cart therefore comes to 130, and the expected checkout to 143 with 13
 * tax. run() hands a new Answer to a mutation and waits for its result or error. The mutations
 * update the shared current order, which the assertions read back. The last two tests drive
 * CartActivity through its buttons and check the totals it prints.
 */
package com.shopleandco.shop

import android.widget.EditText
import android.widget.TextView
import app.settings.AppState
import app.settings.CartItem
import app.settings.Order
import app.settings.ShippingRate
import app.settings.User
import com.qualaro.robin.activity.CartActivity
import com.google.gson.JsonParser
import com.qualaro.robin.kotlin.checkout.CheckoutDiscountRemoveCallback
import com.qualaro.robin.kotlin.checkout.CheckoutMutations
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.Error
import com.shopify.storefront.LocalStorefront
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private lateinit var backend: BackendServer
    /**
     * A getter, not a stored value, so each use reads the current order from AppState and sees the
     * one in place after clearInstance.
     */
    private val order: Order get() = AppState.getCurrentOrder()

    @Before
    fun setUp() {
        backend = startShop()
        signIn()
        // Cleared after signing in, so the lines below go into the order AppState holds after the
        // reset.
        AppState.clearInstance()
        order.orderedItems = listOf(line("41001", 2, 40f), line("42001", 2, 25f))
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Only the variant id, quantity, price and name are set, with the variant id kept in
     * optionString.
     */
    private fun line(variant: String, quantity: Int, price: Float) = CartItem().apply {
        optionString = variant; this.quantity = quantity; sellingPrice = price; name = "Item $variant"
    }

    /**
     * Waits until the callback is told either success or failure; value or error is then read from
     * the returned Answer.
     */
    private fun run(job: (Answer<Order>) -> Unit) = Answer<Order>().also(job).await()

    private fun createCheckout() = run { CheckoutMutations.createCheckout(order, it) }

    @Test
    fun createCheckoutPricesTheCartLines() {
        createCheckout()
        // 2 × 40 + 2 × 25 = 130 for the lines, plus 13 tax, gives the expected 143.
        assertEquals(143f, order.totalPrice, 0.001f)
        assertEquals(13f, order.tax, 0.001f)
        assertTrue(order.shopifyCheckoutURL.startsWith("https://"))
        order.orderedItems = listOf(line("99999", 1, 1f))
        // Replacing the lines with an unknown variant makes creation fail with the storefront's
        // message.
        assertEquals("Variant is invalid", createCheckout().error)
    }

    @Test
    fun updateCheckoutSendsNoteAndLines() {
        createCheckout()
        order.note = "Leave at the door"
        order.orderedItems = listOf(line("41001", 1, 40f))
        // The note is sent along with a single line, and the returned order carries it back.
        assertEquals("Leave at the door", run { CheckoutMutations.updateCheckoutAttributes(order, order.checkoutID, it) }.value!!.note)
        order.orderedItems = listOf(line("99999", 1, 1f))
        val refused = run { CheckoutMutations.updateCheckoutAttributes(order, order.checkoutID, it) }
        assertEquals("Error while updating Checkout with Address & Email", refused.error)
    }

    @Test
    fun discountCodesLowerTheTotalOrAreRefused() {
        createCheckout()
        // An unknown code, and a code whose requirements the cart does not meet, each fail with
        // their own message.
        assertEquals("invalid_coupon", run { CheckoutMutations.applyDiscountCode("NOPE", order, it) }.error)
        assertEquals("Your cart does not meet the requirements for the Discount code",
            run { CheckoutMutations.applyDiscountCode("BIGSPEND", order, it) }.error)
        run { CheckoutMutations.applyDiscountCode("SAVE10", order, it) }
        // SAVE10 takes ten percent off: 143 × 0.9 = 128.7.
        assertEquals(128.7f, order.totalPrice, 0.001f)
        // A discount total is set by hand before removal, so the test can see removal reset it to
        // 0 while the total returns to 143.
        order.discountTotal = 13f
        run { CheckoutMutations.removeDiscountCode(order, it) }
        assertEquals(143f, order.totalPrice, 0.001f)
        assertEquals(0f, order.discountTotal, 0f)
    }

    @Test
    fun aDiscountRemovalAnsweredWithOnlyServerErrorsIsRefused() {
        val answer = Answer<Order>()
        val errors = listOf(Error(JsonParser.parseString("{\"message\":\"Throttled\"}").asJsonObject))
        // The callback is called directly with a successful call whose response has no data and a
        // single error. It still reports a refused coupon.
        CheckoutDiscountRemoveCallback(answer)(GraphCallResult.Success(GraphResponse<Storefront.Mutation>(null, errors)))
        assertEquals("invalid_coupon", answer.error)
    }

    @Test
    fun giftCardsPayPartOfTheTotal() {
        createCheckout()
        assertEquals("invalid_coupon", run { CheckoutMutations.applyGiftCards(listOf("NOPE"), order, it) }.error)
        run { CheckoutMutations.applyGiftCards(listOf("GIFT-0000-2024"), order, it) }
        // The gift card covers 30 of the 143, leaving 113, and its id is kept on the order.
        assertEquals(113f, order.totalPrice, 0.001f)
        assertTrue(order.appliedGiftCardID.isNotEmpty())
    }

    @Test
    fun shippingRateIsAddedOrRefused() {
        createCheckout()
        val rates = listOf(ShippingRate("express-15.00", "Express", 15f))
        run { CheckoutMutations.applyShippingRate(order.checkoutID, rates, "express-15.00", it) }
        // Express adds 15: 143 + 15 = 158. The rates passed in are stored on the order.
        assertEquals(158f, order.totalPrice, 0.001f)
        assertEquals(rates, order.shippingRates)
        // A rate id that is not among the rates is refused with the checkout update message.
        assertEquals("Error while updating Checkout with Address & Email",
            run { CheckoutMutations.applyShippingRate(order.checkoutID, rates, "teleport", it) }.error)
    }

    private fun openCart(): CartActivity {
        // The lines are copied into the app's current cart before the screen is built, because the
        // screen shows that cart.
        val cart = AppState.getInstance().currentCart()
        order.orderedItems.forEach { cart.addCartLine(it) }
        return Robolectric.buildActivity(CartActivity::class.java).setup().get()
    }

    @Test
    fun signedOutTheCartsCheckoutSignsInFirst() {
        // Signed out, the checkout button shows a sign-in dialog. Signing in there lets the
        // checkout go on to its total.
        User.logoutUser()
        val screen = openCart()
        screen.findViewById<TextView>(R.id.btnCreateCheckout).performClick()
        signInOnThePage()
        await { screen.findViewById<TextView>(R.id.tvCheckoutTotal).text.toString() == "Checkout total: 143.00" }
    }

    @Test
    fun cartScreenChecksOutAndPaymentIsNotPaid() {
        val screen = openCart()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The cart total is the 130 of the lines, before tax.
        assertEquals("Cart total: 130.00", text(R.id.tvCartTotal))
        screen.findViewById<TextView>(R.id.btnCreateCheckout).performClick()
        await { text(R.id.tvShippingRates).isNotEmpty() }
        assertEquals("Checkout total: 143.00", text(R.id.tvCheckoutTotal))
        // standard-5.00 is typed in as the rate id: 143 + 5 = 148.
        screen.findViewById<EditText>(R.id.etShippingRate).setText("standard-5.00")
        screen.findViewById<TextView>(R.id.btnApplyShipping).performClick()
        await { text(R.id.tvCheckoutTotal) == "Checkout total: 148.00" }
        screen.findViewById<TextView>(R.id.btnPay).performClick()
        // The first payment attempt reports not paid. After the storefront is told that payments
        // succeed, the second attempt reports paid.
        await { text(R.id.tvPaymentState) == "Payment: not paid" }
        // removePrefix strips the scheme, so LocalStorefront is looked up by host and port.
        LocalStorefront.at(backend.url().removePrefix("http://")).setPaymentsSucceed(true)
        screen.findViewById<TextView>(R.id.btnPay).performClick()
        await { text(R.id.tvPaymentState) == "Payment: paid" }
    }
}
