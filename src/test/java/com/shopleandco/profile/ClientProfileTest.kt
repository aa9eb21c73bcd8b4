/*
 * Checks the client profile screen, hosted in ClientProfileActivity, against a local backend. It
 * covers loading store details and caching them in EventTracker, retrying when offline, the
 * go-live permission flow, shortcut buttons, developer mode and sign-out. Each test starts with a
 * fresh backend, constants loaded, API calls pointed at it and no signed-in user. cached() seeds
 * the EventTracker keys the screen reads, and await() idles the main looper until a condition
 * holds. Tests read views, toasts, dialogs, the next started intent and the backend store.
 */
package com.shopleandco.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.settings.AppConfig
import app.settings.CartItem
import app.settings.User
import com.google.gson.JsonObject
import com.qualaro.integrations.agora.ui.activity.AgoraLiveBroadcastActivity
import com.qualaro.robin.kotlin.data.prefs.EventTracker
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.ClientProfileActivity
import com.qualaro.robin.kotlin.ui.clientprofile.activity.PushNotificationActivity
import com.qualaro.robin.kotlin.ui.clientprofile.fragment.ClientProfileFragmentKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewSearchListActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.storage.WishlistStore
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The client profile (ClientProfileFragmentKt in its host) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClientProfileTest {
    private lateinit var backend: BackendServer
    /**
     * This getter looks up the application on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The same array, in this order, is compared with the requested permissions and passed back in
     * the permission results.
     */
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

    @Before
    fun setUp() {
        backend = BackendServer().start()
        AppConfig.loadConstants(app)
        AppConfig.BASE_API_URL = backend.url()
        User.logoutUser()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Idles the looper and checks the condition up to 300 times, 10 ms apart, which is about 3 s
     * of real time. It returns on the first success, so a condition met after the first idle costs
     * no sleep, and it throws AssertionError if time runs out.
     */
    private fun await(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("the screen did not get there")
    }

    /**
     * The APP_ID extra selects the app to show. The looper is idled once after setup so work
     * posted during startup runs.
     */
    private fun open(appId: String = "shopleandco"): ClientProfileActivity =
        Robolectric.buildActivity(ClientProfileActivity::class.java, Intent(app, ClientProfileActivity::class.java).putExtra("APP_ID", appId))
            .setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Seeds the cached app name, app id and developer flag that the screen reads in place of a
     * backend lookup.
     */
    private fun cached(appId: String, developer: Boolean = false) {
        EventTracker.put("APP NAME", "Demo Shop")
        EventTracker.put("APP ID", appId)
        EventTracker.put("IS DEVELOPER MODE ENABLED", developer)
    }

    private fun ClientProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ClientProfileActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun ClientProfileActivity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * nextStartedActivity removes the intent it returns, so a second call yields the next launch
     * or null. The assertNull checks below rely on this to show nothing else was started.
     */
    private fun ClientProfileActivity.started() = shadowOf(this).nextStartedActivity
    private fun ClientProfileActivity.fragment() = supportFragmentManager.fragments[0] as ClientProfileFragmentKt
    @Test
    fun showsTheStoreFromTheBackendThenFromTheCache() {
        val first = open()
        await { first.text(R.id.TXT_SETTINGS_APP_NAME) == "Shople and Co Store" }
        assertEquals("Scarves, totes and small leather goods.", first.text(R.id.TXT_SETTINGS_DESC))
        assertTrue(first.shown(R.id.TXT_SETTINGS_DESC))
        assertEquals("Ada Owner", first.text(R.id.TXT_SETTINGS_CUSTOMER_NAME))
        assertEquals("owner@shopleandco.example", first.text(R.id.TXT_SETTINGS_EMAIL))
        assertEquals("https://shopleandco.example", first.text(R.id.TXT_SETTINGS_WEBSITE))
        // The app id row stays hidden outside developer mode.
        assertFalse(first.shown(R.id.TXT_SETTINGS_APP_ID))
        assertEquals("owner@shopleandco.example", EventTracker.get("EMAIL", ""))

        // The second visit reads the cache: the backend no longer knows the app, the screen still does.
        backend.store.add("app_details", JsonObject())
        AppConfig.APP_ID = "another"
        val second = open("unknown")
        assertEquals("Shople and Co Store", second.text(R.id.TXT_SETTINGS_APP_NAME))
        assertEquals("shopleandco", second.text(R.id.TXT_SETTINGS_APP_ID))
        assertEquals("Scarves, totes and small leather goods.", second.text(R.id.TXT_SETTINGS_DESC))
        // The live sale host reads the selected app's id; the client's details go out under it.
        assertEquals("shopleandco", AppConfig.APP_ID)
        // The client details are sent to the backend under the restored app id.
        await { backend.store.getAsJsonObject("client_details")?.has("shopleandco") == true }
        assertEquals("owner@shopleandco.example",
            backend.store.getAsJsonObject("client_details").getAsJsonObject("shopleandco").get("email").asString)
    }

    @Test
    fun detailsArrivingAfterTheScreenClosedAreStillKept() {
        // Runs the whole lifecycle before the response arrives. The fetched email must still reach
        // EventTracker afterwards.
        Robolectric.buildActivity(ClientProfileActivity::class.java, Intent(app, ClientProfileActivity::class.java).putExtra("APP_ID", "shopleandco"))
            .create().start().resume().pause().stop().destroy()
        await { EventTracker.get("EMAIL", "") == "owner@shopleandco.example" }
    }

    @Test
    fun offlineTheDetailsWaitForARetry() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With no active network, opening the screen shows the no-internet dialog. Restoring the
        // network and pressing the positive button loads the details.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = open()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.dialog_no_internet), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shadowOf(connectivity).setActiveNetworkInfo(online)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { screen.text(R.id.TXT_SETTINGS_APP_NAME) == "Shople and Co Store" }
    }

    @Test
    fun goLiveOpensTheBroadcasterOnceWhenPermittedAndDoesNotAskAgainWhenDenied() {
        // A distinct name in app_config lets the last step see when the app config has been
        // loaded.
        backend.store.getAsJsonObject("app_config").addProperty("name", "Settings Shop")
        cached("shopleandco")
        val screen = open()
        screen.tap(R.id.TXT_LIVE_STREAM)
        // With no permissions granted, tapping go-live requests both. Robolectric records the
        // request and starts the permissions intent.
        assertEquals(permissions.toList(), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.started().action)

        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // A denial with request code 22 shows a toast naming both permissions joined by "/" and
        // starts no activity.
        screen.fragment().onRequestPermissionsResult(22, permissions, denied)
        assertEquals("Need permissions " + permissions.joinToString("/"), ShadowToast.getTextOfLatestToast())
        assertNull(screen.started())

        // Once both permissions are granted, the same result starts the broadcaster exactly once.
        shadowOf(app).grantPermissions(*permissions)
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        screen.fragment().onRequestPermissionsResult(22, permissions, granted)
        assertEquals(AgoraLiveBroadcastActivity::class.java.name, screen.started().component!!.className)
        assertNull(screen.started())
        // The app's settings (its app config) were loaded on the way.
        await { AppConfig.APP_NAME == "Settings Shop" }
    }

    @Test
    fun shortcutsOpenPreviewAnalyticsAndNotifications() {
        cached("demo-app")
        val screen = open()
        screen.tap(R.id.TXT_SETTINGS_APP_ANALYTICS)
        assertEquals(AppAnalyticsActivityKt::class.java.name, screen.started().component!!.className)
        screen.tap(R.id.TXT_NOTIFICATIONS)
        assertEquals(PushNotificationActivity::class.java.name, screen.started().component!!.className)
        screen.tap(R.id.TXT_SETTINGS_SPLASH_IMAGE)
        val preview = screen.started()
        assertEquals(SplashActivityKt::class.java.name, preview.component!!.className)
        // getBooleanExtra defaults to true here, so false proves the extra is present and set to
        // false.
        assertFalse(preview.getBooleanExtra("preview", true))

        // The start runs for the app id it is given.
        var asked: String? = null
        // This route records the appid query and returns the stored config. Launching the splash
        // with the preview intent shows that it asks for demo-app.
        backend.route("GET", "/v1/app_config") { query, _, store -> asked = query["appid"]; store.get("app_config") }
        Robolectric.buildActivity(SplashActivityKt::class.java, preview).setup()
        await { asked != null }
        assertEquals("demo-app", asked)
    }

    @Test
    fun developerModeToastsNotificationsAndOpensThePlayStoreLink() {
        cached("demo-app", developer = true)
        val screen = open()
        // Developer mode shows the app id row. It also turns the notifications tap into a disabled
        // toast, and the store button needs a cached link before it opens anything.
        assertTrue(screen.shown(R.id.TXT_SETTINGS_APP_ID))
        screen.tap(R.id.TXT_NOTIFICATIONS)
        assertEquals(app.getString(R.string.str_push_notification_disabled), ShadowToast.getTextOfLatestToast())
        screen.tap(R.id.IMG_PALY_STORE)
        assertEquals(app.getString(R.string.invalid_play_store_link), ShadowToast.getTextOfLatestToast())
        EventTracker.put("PLAY STORE LINK", "https://play.example/store/apps/details?id=demo")
        screen.tap(R.id.IMG_PALY_STORE)
        val link = screen.started()
        assertEquals(Intent.ACTION_VIEW, link.action)
        // The store link opens through ACTION_VIEW with the exact URL cached under PLAY STORE
        // LINK.
        assertEquals("https://play.example/store/apps/details?id=demo", link.dataString)
    }

    @Test
    fun signingOutClearsTheSessionAndOpensThePreview() {
        // A signed-in user and a wishlist item are set up first so that clearing them on sign-out
        // can be seen.
        User.setCurrentUser(User().apply { id = "7"; email = "ann@example.com" })
        WishlistStore(app).use { it.addWishlistItem(CartItem().apply { productID = "7001" }) }
        val screen = open()
        // Waits until the details are cached, so the cleared keys below show what sign-out
        // removed.
        await { EventTracker.get("APP ID", "") == "shopleandco" }
        screen.tap(R.id.IMG_SIGN_OUT)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work posted by the confirm button before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PreviewActivityKt::class.java.name, screen.started().component!!.className)
        assertTrue(screen.isFinishing)
        // Each of these keys reads back as empty after sign-out.
        for (key in listOf("APP ID", "APP NAME", "EMAIL", "DESC")) assertEquals("", EventTracker.get(key, ""))
        assertNull(User.getCurrentUser())
        assertFalse(WishlistStore(app).use { it.inWishlist("7001") })

        // In developer mode, sign-out opens the preview search list instead of the preview screen,
        // and still clears the app name.
        cached("demo-app", developer = true)
        val developer = open()
        developer.tap(R.id.IMG_SIGN_OUT)
        assertEquals(PreviewSearchListActivity::class.java.name, developer.started().component!!.className)
        assertEquals("", EventTracker.get("APP NAME", ""))
    }
}
