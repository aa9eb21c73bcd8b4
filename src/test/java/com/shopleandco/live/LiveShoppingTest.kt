/*
 * Exercises buying from the audience live-sale screen: quick buy of a single-variant product, the
 * variant sheet of a two-option product, the list of products already shown with wishlist hearts,
 * and the cart sheet through to checkout. setUp clears AppState, starts a backend, wipes the
 * database, puts the host into LIVE_1001 and signs a user in. open() writes the featured product
 * index into the stored live_video response, then builds the activity. Results are read from
 * views, the newest dialog fragment, toasts, the local live-video cart filtered by campaign id,
 * and the backend's wishlist store. tearDown closes the activity, stops the backend, and resets
 * AppState, the wishlist flag and the user.
 */
package com.shopleandco.live

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import app.settings.AppConfig
import app.settings.AppState
import app.settings.CartItem
import app.settings.User
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.database.QualaroTableHelper
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.activity.AudienceLiveVideoActivity
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.repository.ProductRepository
import com.qualaro.robin.storage.WishlistStore
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import com.shopleandco.backend.WishlistRoutes
import com.shopleandco.shop.await
import com.shopleandco.shop.rebind
import com.shopleandco.shop.signIn
import io.agora.rtc.AgoraChannels
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Shopping from the live sale: quick buy, the product sheet, the product list's wishlist, the cart sheet. */
@RunWith(RobolectricTestRunner::class)
class LiveShoppingTest {
    private lateinit var backend: BackendServer
    private var controller: ActivityController<AudienceLiveVideoActivity>? = null
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Cleared both here and in tearDown so flags such as isWishlistEnabled do not carry over
        // between tests.
        AppState.clearInstance()
        backend = BackendServer().start()
        AppConfig.loadConstants(app)
        AppConfig.BASE_API_URL = backend.url()
        MyApplicationKt.app.firebaseDatabase.reference.removeValue()
        AgoraChannels.hostJoins("LIVE_1001", AgoraChannels.HOST_UID)
        User.setCurrentUser(User().apply { id = "7"; email = "ann@example.com"; name = "Ann" })
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
        AppState.clearInstance()
        AppState.isWishlistEnabled = false
        User.logoutUser()
    }

    /**
     * Gives 25 rounds of 100 ms of looper time, with a 20 ms real sleep per round so network and
     * database callbacks from other threads can post back.
     */
    private fun settle() = repeat(25) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun open(featured: Int = 1): AudienceLiveVideoActivity {
        // Must be written before the activity is built, because the screen reads current_index
        // when it first loads the live video. Index 0 is the shirt, 1 the single-variant product
        // (the default) and 2 the third product.
        backend.store.getAsJsonObject("live_video").getAsJsonObject("data").getAsJsonObject("live_video")
            .addProperty("current_index", featured)
        controller = Robolectric.buildActivity(AudienceLiveVideoActivity::class.java).setup()
        settle()
        return controller!!.get()
    }

    /**
     * Returns only the live-video cart lines whose attributes carry campaign CAMP_SUMMER.
     */
    private fun campaignCart(): List<CartItem> = QualaroTableHelper.getLiveVideoCartItems(
        WishlistStore(app), QualaroTableHelper.toAttrString(JSONObject().put("campaign_id", "CAMP_SUMMER")))

    private fun AudienceLiveVideoActivity.tap(id: Int) = findViewById<View>(id).performClick().also { settle() }
    /**
     * The sheet opened most recently is the last fragment in the manager.
     */
    private fun AudienceLiveVideoActivity.sheet() = supportFragmentManager.fragments.last() as DialogFragment
    private fun DialogFragment.view(id: Int): View = requireView().findViewById(id)
    private fun DialogFragment.shown(id: Int) = view(id).visibility == View.VISIBLE
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { settle() }
    /**
     * Falls back to the toastMessageText view of a custom toast when the toast has no plain text.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast().view!!.text(R.id.toastMessageText)

    /**
     * Measures at exactly 1000 px wide with unspecified height, then lays out at the full measured
     * height, so every row has a view holder for row(i).
     */
    private fun DialogFragment.list(id: Int): RecyclerView = (view(id) as RecyclerView).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 1000, measuredHeight)
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun quickBuysTheFeaturedSingleVariantProduct() {
        val screen = open()
        screen.tap(R.id.tvBuyProduct)
        // 42001 is the variant id of the featured product. With one line in the cart, the count
        // reads "1" and Buy is replaced by View in cart.
        assertEquals(listOf("42001"), campaignCart().map { it.optionString })
        assertEquals(screen.getString(R.string.str_livevideo_added_to_cart), toast())
        assertTrue(screen.findViewById<View>(R.id.tvViewInCart).visibility == View.VISIBLE)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvBuyProduct).visibility)
        assertEquals("1", screen.findViewById<TextView>(R.id.tvLiveVideoCartCount).text.toString())
    }

    /** The two-option shirt's sheet: the colour chips, then the sizes of that colour with price and stock. */
    private fun openShirtSheetAtSizes(colour: Int): DialogFragment {
        // Featuring index 0 brings up the shirt. Before any choice, its price shows as the range
        // 40.00 to 45.00 across its variants.
        val screen = open(featured = 0)
        screen.tap(R.id.tvBuyProduct)
        val sheet = screen.sheet()
        val range = sheet.requireView().text(R.id.tvSellingPrice)
        assertTrue(range, range.matches(Regex(".*40\\.00.* - .*45\\.00.*")))
        // Taps the colour chip at the given position in the first option row, then opens the
        // option list to show that colour's sizes.
        sheet.list(R.id.rlOptions).row(0).findViewById<RecyclerView>(R.id.optionValuesList).row(colour).tap(R.id.optionValueText)
        sheet.requireView().tap(R.id.llListOfOptions)
        return sheet
    }

    @Test
    fun addsATwoOptionProductInTheChosenVariant() {
        // Colour 1 offers sizes S and M, with 2 of S left. Choosing S sets the price to 45.00 with
        // a 10% OFF label.
        val sheet = openShirtSheetAtSizes(colour = 1)
        val sizes = sheet.list(R.id.rvVariantList)
        assertEquals(listOf("S", "M"), (0..1).map { sizes.row(it).text(R.id.tvOptionName) })
        assertEquals("2 left", sizes.row(0).text(R.id.tvOptionQuantity))
        sizes.row(0).tap(R.id.llOptionItem)
        assertTrue(sheet.requireView().text(R.id.tvSellingPrice).contains("45.00"))
        assertEquals("10% OFF", sheet.requireView().text(R.id.tvDiscount))
        sheet.requireView().tap(R.id.tvAddCartOrBuyNow)
        // The cart line keeps the variant id and the combined option title.
        assertEquals(listOf("41002 Blue / S"), campaignCart().map { it.optionString + " " + it.optionTitle })
        // After adding, the sheet swaps its add button for View in cart.
        assertTrue(sheet.shown(R.id.llViewInCart) && !sheet.shown(R.id.llAddCartOrBuyNow))
    }

    @Test
    fun aSoldOutVariantShowsSoldOut() {
        // For colour 0, the size in row 1 has 0 left. Selecting it shows sold out and hides both
        // the add button and View in cart.
        val sheet = openShirtSheetAtSizes(colour = 0)
        val sizes = sheet.list(R.id.rvVariantList)
        assertEquals("0 left", sizes.row(1).text(R.id.tvOptionQuantity))
        sizes.row(1).tap(R.id.llOptionItem)
        assertTrue(sheet.shown(R.id.llSoldOut))
        assertFalse(sheet.shown(R.id.llAddCartOrBuyNow) || sheet.shown(R.id.llViewInCart))
    }

    /** The list of the products that went live before the featured third one, with the wishlist on. */
    private fun productsThatWentLive(): RecyclerView {
        // The flag is switched on before opening so list rows show hearts. Featuring index 2
        // leaves the two earlier products in the list.
        AppState.isWishlistEnabled = true
        val screen = open(featured = 2)
        screen.tap(R.id.llProducts)
        return screen.sheet().list(R.id.rlLiveVideoProductList)
    }

    @Test
    fun theProductsThatWentLiveOfferBuyNowAndWishlistOneAndTakeItBack() {
        val products = productsThatWentLive()
        assertEquals(2, products.adapter!!.itemCount)
        val shirt = products.row(0)
        assertEquals("Linen shirt", shirt.text(R.id.tvProductTitle))
        assertEquals(app.getString(R.string.str_buy_now), shirt.text(R.id.tvAddCartOrBuyNow))
        // The first tap adds 7001 both locally and to user 7's wishlist on the backend. The second
        // tap removes it from both, and a toast follows each tap.
        shirt.tap(R.id.lottieButtonMultiProductWishlist)
        assertTrue(WishlistStore(app).inWishlist("7001"))
        assertEquals("[\"7001\"]", WishlistRoutes.of(backend.store, "7").toString())
        assertEquals(app.getString(R.string.item_added_wishlist), toast())
        shirt.tap(R.id.lottieButtonMultiProductWishlist)
        assertFalse(WishlistStore(app).inWishlist("7001"))
        assertEquals(0, WishlistRoutes.of(backend.store, "7").size())
        assertEquals(app.getString(R.string.item_removed_wishlist), toast())
    }

    /**
     * Builds a CAMP_SUMMER cart line for product 7001 with 3 available and a retail price of 50.
     * The campaign attribute is what lets campaignCart() find it.
     */
    private fun line(variant: String, title: String, price: Float) = CartItem().apply {
        productID = "7001"; name = "Linen shirt"; optionString = variant; optionTitle = title
        quantity = 1; availableQuantity = 3; sellingPrice = price; retailPrice = 50f
        customAttributes = JSONObject().put("campaign_id", "CAMP_SUMMER")
    }

    @Test
    fun theCartSheetListsDeletesAndGoesToPayment() {
        // Three lines are added in this order. The tote's "Default Title" is shown as an empty
        // option title.
        QualaroTableHelper.addCartItem(line("41001", "White / S", 40f))
        QualaroTableHelper.addCartItem(line("42001", "Default Title", 25f).apply { productID = "7002"; name = "Canvas tote" })
        QualaroTableHelper.addCartItem(line("41002", "Blue / S", 45f))
        val screen = open()
        screen.tap(R.id.llCart)
        val sheet = screen.sheet()
        val cart = sheet.list(R.id.rvLiveVideoCartList)
        assertEquals(listOf("White / S", "", "Blue / S"), (0..2).map { cart.row(it).text(R.id.tvOptionTitle) })
        // a quick second tap on the same delete removes nothing more
        cart.row(0).findViewById<View>(R.id.ivDelete).apply { performClick(); performClick() }
        settle()
        // Only White / S is gone after the double tap. The tote and Blue / S remain, and the cart
        // count drops from 3 to 2.
        assertEquals(listOf("42001", "41002"), campaignCart().map { it.optionString })
        assertEquals(listOf("", "Blue / S"), (0..1).map { sheet.list(R.id.rvLiveVideoCartList).row(it).text(R.id.tvOptionTitle) })
        assertEquals("2", screen.findViewById<TextView>(R.id.tvLiveVideoCartCount).text.toString())
        sheet.requireView().tap(R.id.goToPayment)
        // goToPayment starts CartActivity, and its intent is reused below to build the checkout
        // screen.
        val payment = shadowOf(screen).nextStartedActivity
        assertEquals(CartActivity::class.java.name, payment.component!!.className)
        // the storefront prices the live lines by their variant ids (25.00 and 45.00 there, plus 10% tax)
        AppConfig.SHOPIFY_DOMAIN = backend.url().removePrefix("http://")
        signIn()
        val checkout = Robolectric.buildActivity(CartActivity::class.java, payment).setup().get()
        checkout.findViewById<View>(R.id.btnCreateCheckout).performClick()
        // Polls until the total text is filled in by the checkout call.
        await { checkout.findViewById<TextView>(R.id.tvCheckoutTotal).text.isNotEmpty() }
        assertEquals("Checkout total: 77.00", checkout.findViewById<TextView>(R.id.tvCheckoutTotal).text.toString())
    }

    @Test
    fun twoHeartsTappedBeforeTheServerAnswersWishlistTheirOwnProductsAndARecycledRowResetsItsHeart() {
        val products = productsThatWentLive()
        // Both hearts are tapped with no settle in between, so both requests are pending at once.
        // Each must still end up wishlisting its own product.
        products.row(0).findViewById<View>(R.id.lottieButtonMultiProductWishlist).performClick()
        products.row(1).findViewById<View>(R.id.lottieButtonMultiProductWishlist).performClick()
        settle()
        assertTrue(WishlistStore(app).inWishlist("7001") && WishlistStore(app).inWishlist("7002"))
        // Removes 7002 locally, then rebinds row 0's view to position 1, which is 7002. The heart
        // must reset to progress 0 rather than keep row 0's filled state.
        WishlistStore(app).use { it.removeWishlistItem("7002") }
        val heart = products.row(0).findViewById<LottieAnimationView>(R.id.lottieButtonMultiProductWishlist)
        products.rebind(products.row(0), 1)
        settle()
        assertEquals(0f, heart.progress, 0f)
    }

    @Test
    fun aProductWithoutVariantsOrCompareAtPriceShowsItsPriceAndBuy() {
        var price = ""
        var buy = false
        // Calls the binding directly with no variants and no compare-at price. The price callback
        // receives 18.00, and the buy callback receives true, given the quantity of 4.
        LiveVideoViewModel(ProductRepository()).bindProductItem("", ProductsItem(variants = emptyList(), optionString = "4006",
            sellingPrice = "18.00", availableQuantity = 4), "CAMP_SUMMER", {}, { selling, _, _ -> price = selling }, { b, _, _, _ -> buy = b })
        assertTrue(price, price.contains("18.00"))
        assertTrue(buy)
    }

    @Test
    fun anEmptyCartShowsTheEmptyView() {
        val screen = open()
        // With no cart lines for the campaign, the sheet shows its empty layout and hides the
        // product list.
        screen.tap(R.id.llCart)
        val sheet = screen.sheet()
        assertTrue(sheet.shown(R.id.rlEmptyCartLayout))
        assertFalse(sheet.shown(R.id.rlListOfProduct))
    }
}
