/*
 * Robolectric tests of the my-account screen inside MainActivity, each against a started shop
 * backend whose URL becomes AppConfig.BASE_API_URL. Tests set global state (AppState flags,
 * translations, the current user, stored tracker values) before opening the account. tearDown
 * resets the flags and translations and logs out, so the next test starts signed out. openAccount
 * builds MainActivity and clicks its my-account entry. The tests cover the signed-in details and
 * sub-screens, logout, signing in on the login page, offline retry with the Christmas snowfall,
 * price-testing sessions, and logout from a host other than MainActivity.
 */
package com.shopleandco.account

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.settings.AddressModel
import app.settings.AppConfig
import app.settings.AppState
import app.settings.User
import app.settings.data.leaflet.LeafletPrefs
import com.qualaro.robin.activity.MainActivity
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.activity.RewardsActivity
import com.qualaro.robin.kotlin.checkout.CustomerAddresses
import com.qualaro.robin.kotlin.data.prefs.EventTracker
import com.qualaro.robin.kotlin.ui.myaccount.fragment.MyAccountFragmentKt
import com.qualaro.robin.kotlin.ui.myaddress.activity.MyAddressActivityKt
import com.qualaro.robin.kotlin.ui.myorders.activity.MyOrdersActivityKt
import com.qualaro.robin.kotlin.ui.prelandingpage.activity.PreLandingActivity
import com.qualaro.utils.LocalizationUtils
import com.qualaro.utils.PriceFormatter
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import com.shopleandco.shop.Answer
import com.shopleandco.shop.await
import com.shopleandco.shop.signIn
import com.shopleandco.shop.signInOnThePage
import com.shopleandco.shop.startShop
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import android.app.AlertDialog as PlatformAlertDialog

@RunWith(RobolectricTestRunner::class)
class MyAccountTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = startShop()
        // Sends the app's API calls to this test server.
        AppConfig.BASE_API_URL = backend.url()
    }

    @After
    fun tearDown() {
        backend.stop()
        // AppState flags are static and outlive a single test, so each flag a test turns on is
        // turned off here.
        AppState.flitsEnabled = false; AppState.christmasEnabled = false; AppState.isPriceTestingEnabled = false; AppState.onboardPageEnabled = false
        LocalizationUtils.translations = JSONObject()
        User.logoutUser()
    }

    /** The main screen with my account shown through its entry. */
    private fun openAccount(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.btnMainMyAccount).performClick()
        await { true }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Clicks the positive button of the newest dialog. It is used for the logout confirmation and
     * for the offline retry.
     */
    private fun positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun signedInShopperSeesAccountOpensSubScreensAndLogsOut() {
        signIn()
        // State and phone stay empty. The address is created through the API, and the test then
        // waits until the current user has a default address.
        val address = AddressModel().apply {
            firstName = "Ada"; lastName = "Lovelace"; address1 = "12 Analytical Row"; address2 = "Flat 2"; city = "London"
            state = ""; country = "United Kingdom"; zipcode = "N1 9GU"; phone = ""
        }
        Answer<AddressModel>().also { CustomerAddresses.api.createAddress(address, it) }.await()
        await { User.getCurrentUser().defaultAddress != null }
        // Gives the first of the user's stored orders a status key. With the translation "payée",
        // the screen shows "Payée": the status text is looked up by key and capitalised.
        backend.store.getAsJsonObject("orders").getAsJsonArray("ada@example.com")[0].asJsonObject
            .addProperty("status_translate_key", "order_status_paid")
        LocalizationUtils.translations = JSONObject().put("order_status_paid", "payée")
        AppState.flitsEnabled = true
        // Seeded so the logout check can prove that both values are reset.
        EventTracker.saveValue("CHECKOUT_ID", "checkout-1")
        EventTracker.saveValue("GOOGLE SOCIAL LOGIN", true)

        val main = openAccount()
        await { main.text(R.id.tvOrderId) == "1002" }
        assertEquals("Ada Lovelace", main.text(R.id.tvUserDetailName))
        assertEquals("ada@example.com", main.text(R.id.tvUserDetailEmail))
        // This user has no phone number, so the phone row is hidden. In the offline test a number
        // is set and the row shows.
        assertEquals(false, main.shown(R.id.phoneLayout))
        assertEquals("Payée", main.text(R.id.tvOrderStatus))
        assertEquals(ContextCompat.getColor(main, R.color.order_status_paid), main.findViewById<TextView>(R.id.tvOrderStatus).currentTextColor)
        assertEquals("2026-12-01", main.text(R.id.tvOrderDate))
        // Expected totals come from PriceFormatter itself, so these asserts hold whatever the
        // currency settings are.
        assertEquals(PriceFormatter.formatPrice(105f), main.text(R.id.tvOrderTotal))
        assertEquals("12 Analytical Row", main.text(R.id.tvAddressOne))
        assertEquals(true, main.shown(R.id.tvAddressTwo))
        assertEquals(false, main.shown(R.id.llAddNewAddress))
        // flitsEnabled was set above. The rewards screen opened later shows the rewards_flits
        // string.
        assertEquals(true, main.shown(R.id.cvMyAccountRewards))

        // the sub-screens: my orders lists both orders, rewards names the programme, the address screens get source=myaccount
        val started = mutableListOf<Intent>()
        // Each click must start one activity. nextStartedActivity hands them out in order, so
        // started[0..3] match this list. A click that starts nothing gives null and fails at
        // component!!.
        for (id in listOf(R.id.layoutMyAccountOrders, R.id.layoutMyAccountRewards, R.id.layoutMyAccountAddress, R.id.tvAddNewAddress)) {
            main.findViewById<View>(id).performClick()
            started.add(shadowOf(main).nextStartedActivity)
        }
        assertEquals(listOf(MyOrdersActivityKt::class.java.name, RewardsActivity::class.java.name, MyAddressActivityKt::class.java.name,
            NewAddressActivity::class.java.name), started.map { it.component!!.className })
        // Only the two address screens, the last two intents, carry source=myaccount.
        assertEquals(listOf("myaccount", "myaccount"), started.drop(2).map { it.getStringExtra("source") })
        val orders = Robolectric.buildActivity(MyOrdersActivityKt::class.java, started[0]).setup().get()
        await { orders.findViewById<ListView>(R.id.lvMyOrders).adapter?.count == 2 }
        // Adapter item 1 is order #1001. Its row joins id, untranslated status, date and formatted
        // total.
        assertEquals("#1001 · pending · 2026-11-20 · " + PriceFormatter.formatPrice(25f),
            orders.findViewById<ListView>(R.id.lvMyOrders).adapter.getItem(1))
        val rewards = Robolectric.buildActivity(RewardsActivity::class.java, started[1]).setup().get()
        assertEquals(rewards.getString(R.string.rewards_flits), rewards.findViewById<TextView>(R.id.tvRewardsProgram).text.toString())

        // log out from the app bar's menu: confirm, the stored user and checkout are cleared, Google signed out, the login page shows
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbarMain).menu.findItem(R.id.logout_icon))
        // Menu click, then confirm. After logout, the newest dialog is the login page, which holds
        // btnSignIn.
        shadowOf(main).clickMenuItem(R.id.logout_icon)
        positive()
        await { true }
        assertNull(User.getCurrentUser())
        // The defaults differ from the expected values, so these pass only if logout stored "" and
        // false, not if it removed the keys.
        assertEquals("", EventTracker.getValue("CHECKOUT_ID", "x"))
        assertEquals(false, EventTracker.getValue("GOOGLE SOCIAL LOGIN", true))
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSignIn))
    }

    @Test
    fun signedOutTheLoginPageShowsAndASignInShowsTheAccountAtOnce() {
        // Opened signed out, the screen shows the login page. Signing in there fills the account
        // in the same activity, without reopening it.
        val main = openAccount()
        signInOnThePage()
        await { main.text(R.id.tvOrderId) == "1002" }
        assertEquals("Ada Lovelace", main.text(R.id.tvUserDetailName))
    }

    @Test
    fun offlineOffersRetryAndTheChristmasSnowfallShows() {
        // A phone number is set so that the phone row shows once the account loads.
        User.setCurrentUser(User().also { it.email = "ada@example.com"; it.name = "Ada"; it.phoneNumber = "+44 20 7946 0000" })
        AppState.christmasEnabled = true
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With no active network the screen opens without data, and the name stays empty.
        // Restoring the network before pressing the dialog's positive button lets the retry load
        // the account.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = openAccount()
        // The Christmas flag shows the Christmas snowfall but not the Valentine one.
        assertEquals(true, main.shown(R.id.snowfallView))
        assertEquals(false, main.shown(R.id.snowfallViewValentine))
        assertEquals("", main.text(R.id.tvUserDetailName))
        shadowOf(connectivity).setActiveNetworkInfo(online)
        positive()
        await { main.text(R.id.tvOrderId) == "1002" }
        assertEquals("Ada", main.text(R.id.tvUserDetailName))
        assertEquals(true, main.shown(R.id.phoneLayout))
        // no default address: the details are hidden and the add-new row offered
        assertEquals(false, main.shown(R.id.llAddressDetail))
        assertEquals(true, main.shown(R.id.llAddNewAddress))
    }

    @Test
    fun priceTestingRegistersTheDeviceThenRefreshesItsSession() {
        User.setCurrentUser(User().also { it.email = "ada@example.com" })
        AppState.isPriceTestingEnabled = true
        openAccount()
        // The first opening stores device id 100 and session token 100-1. The second opening keeps
        // the device and gets token 100-2.
        await { LeafletPrefs.getLeafletSessionToken(null) == "session-100-1" }
        assertEquals("100", LeafletPrefs.getLeafletDeviceId(null))
        openAccount()
        await { LeafletPrefs.getLeafletSessionToken(null) == "session-100-2" }
    }

    @Test
    fun loggingOutOutsideTheMainScreenWithOnboardingOpensThePreLandingPage() {
        User.setCurrentUser(User().also { it.email = "ada@example.com" })
        AppState.onboardPageEnabled = true
        // A bare AppCompatActivity hosts the fragment, so logout runs outside MainActivity. With
        // onboarding on, it starts the pre-landing page and finishes the host.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val account = MyAccountFragmentKt.newInstance(null, null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, account).commitNow()
        // Calls the fragment's menu handler directly with a fake logout item.
        account.onOptionsItemSelected(RoboMenuItem(R.id.logout_icon))
        positive()
        await { true }
        assertEquals(PreLandingActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertTrue(host.isFinishing)
    }
}
