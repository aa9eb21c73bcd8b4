/*
 * Drives the replay screens end to end under Robolectric against a local backend server: the
 * collection grid with its paging, failure and offline paths, the player opened from a card, and
 * the product list, product sheet, cart and wishlist reached from the player. setUp starts the
 * server and clears the app state. tearDown winds down every activity that open() recorded, then
 * stops the server. Helpers reach the views: open() builds and settles an activity, grid() and
 * row() find cards, and productList() opens the player's product list inside the latest dialog.
 * Answers arrive on other threads, so each step that sends a request is followed by settle().
 */
package com.shopleandco.replay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import app.settings.AppConfig
import app.settings.AppState
import com.google.gson.JsonParser
import com.qualaro.robin.activity.MainActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayCollectionActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayLiveVideoActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayProductBottomSheetFragment
import com.qualaro.robin.storage.WishlistStore
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import com.shopleandco.shop.rebind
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Replays: the collection grid, the replay player and its product sheets, against the backend
 * stand-in (five replays, four a page). The screen holds one row of cards wholly.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h320dp")
class ReplayTest {
    private lateinit var backend: BackendServer
    /**
     * Every activity started through open() is kept here so tearDown can pause, stop and destroy
     * it; activities built directly with Robolectric are not added.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Cleared both before and after each test so app state left by one test does not carry
        // into the next.
        AppState.clearInstance()
        backend = BackendServer().start()
        AppConfig.loadConstants(app)
        // Assigned after the constants are loaded, so requests go to this test's server.
        AppConfig.BASE_API_URL = backend.url()
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        AppState.clearInstance()
    }

    /**
     * Each round advances the main looper by 100 ms of simulated time, then sleeps 20 ms of real
     * time so background requests can finish and post back. The 25 rounds give 2.5 s of looper
     * time and about half a second of real waiting.
     */
    private fun settle() = repeat(25) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * recorded before settling, so it is torn down even if settling throws.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it); settle() }.get()

    private fun collection(viewsCount: Boolean = true) = open(ReplayCollectionActivity::class.java,
        Intent(app, ReplayCollectionActivity::class.java).putExtra("collectionTitle", "Replays").putExtra("isViewsCountEnabled", viewsCount))

    private fun Activity.grid() = findViewById<RecyclerView>(R.id.rvReplayCollection)
    /**
     * Reads the adapter's liveVideos list rather than the views, so cards that are not laid out
     * still count; the cast ties these tests to that adapter class.
     */
    private fun RecyclerView.values() = (0 until adapter!!.itemCount).map { (adapter as com.qualaro.robin.kotlin.replayLiveVideo.adapter.ReplayCollectionAdapter).liveVideos[it].value }
    private fun RecyclerView.row(position: Int): View {
        // Under the small screen only the first row of cards has a holder. Laying the list out in
        // a 1000 by 4000 pixel box gives holders to rows further down.
        if (findViewHolderForAdapterPosition(position) == null) { measure(0, 0); layout(0, 0, 1000, 4000) }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Throws if no dialog has been shown in this test.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()!!
    /**
     * AlertDialog puts its message in the platform's android.R.id.message view.
     */
    private fun alertText() = (dialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The replay player opened from the grid's card at [position]. */
    private fun player(position: Int): ReplayLiveVideoActivity {
        // The thumbnail click starts the player. The started intent is taken from the grid
        // activity's shadow and opened through open(), so the player is torn down too.
        val grid = collection()
        grid.grid().row(position).findViewById<View>(R.id.replayThumbnail).performClick()
        return open(ReplayLiveVideoActivity::class.java, shadowOf(grid).nextStartedActivity)
    }

    private fun productList(player: Activity): RecyclerView {
        player.findViewById<View>(R.id.tvReplayProducts).performClick()
        settle()
        // The product list lives in a dialog, not in the player's own view tree, so it is looked
        // up in the latest dialog once the click has settled.
        return dialog().findViewById(R.id.rvReplayLiveVideoProductList)
    }

    @Test
    fun theMainScreenOpensTheGridWhichLoadsTheNextPageOnScrollUntilTheEnd() {
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java))
        main.findViewById<View>(R.id.btnMainReplays).performClick()
        // The grid is opened from the intent that the main screen's button started, so its title
        // and extras come from the app rather than from collection().
        val screen = open(ReplayCollectionActivity::class.java, shadowOf(main).nextStartedActivity) as AppCompatActivity
        assertEquals("Replays", screen.supportActionBar!!.title)
        val grid = screen.grid()
        // The first page holds four replays, newest value first, 105 down to 102.
        assertEquals(listOf("REPLAY_105", "REPLAY_104", "REPLAY_103", "REPLAY_102"), grid.values())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sfReplayCollection).visibility)
        val card = grid.row(0)
        assertEquals("Autumn layers", card.text(R.id.replayTitle))
        assertEquals("1:05:00", card.text(R.id.replayDuration))
        // The expected texts show the duration in hours, minutes and seconds, and the viewer count
        // shortened to thousands with one decimal.
        assertEquals("15.4K", card.text(R.id.replayViewerCount))
        assertTrue(card.text(R.id.replayStartTime).contains("2024"))
        // Scrolling far past the last card asks for the next page, which brings the fifth and last
        // replay, REPLAY_101.
        grid.scrollBy(0, 5000)
        settle()
        assertEquals("REPLAY_101", grid.values().last())
        // the next page is empty: the end of the list, which closes nothing
        grid.scrollBy(0, 5000)
        settle()
        // The count stays at five after the second scroll, with no dialog, the screen still open
        // and the bottom loading view hidden.
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertFalse(screen.isFinishing)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llBottomLoading).visibility)
    }

    @Test
    fun aFailedLaterPageShowsItsMessageAndClosesTheCollection() {
        val screen = collection()
        // The route is replaced only after the first page has loaded, so only the later page
        // request receives the failure body and its message.
        backend.route("GET", "/v1/live_video/replays") { _, _, _ -> JsonParser.parseString("{\"status\":\"failure\",\"message\":\"Replays are resting\"}") }
        screen.grid().scrollBy(0, 5000)
        settle()
        assertEquals("Replays are resting", alertText())
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPageArrivingAfterTheGridClosedIsDropped() {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Any exception handed to this thread's uncaught handler is collected instead, and the
        // earlier handler is put back before the assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        Robolectric.buildActivity(ReplayCollectionActivity::class.java, Intent(app, ReplayCollectionActivity::class.java))
            .create().start().resume().pause().stop().destroy()
        // The whole lifecycle ran before the looper idled, so the first page answer is handled
        // only after destroy. This activity is not in controllers, so tearDown does not destroy it
        // a second time.
        settle()
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun withoutNetworkTheGridOffersRetry() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network info is kept before it is cleared so it can be put back for the
        // retry.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val screen = collection(viewsCount = false)
        // With no active network the first load fails by the time open() has settled, showing the
        // generic error message with sfReplayCollection visible.
        assertEquals(app.getString(R.string.dialog_something_went_wrong), alertText())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.sfReplayCollection).visibility)
        // The network is restored before the positive button is pressed, so the retry reaches the
        // server and loads the first page of four.
        connectivity.setActiveNetworkInfo(online)
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(4, screen.grid().adapter!!.itemCount)
        // collection(viewsCount = false) sends isViewsCountEnabled as false, which hides each
        // card's viewer count.
        assertEquals(View.GONE, screen.grid().row(0).findViewById<View>(R.id.replayViewerCount).visibility)
    }

    @Test
    fun aCardPlaysItsReplayWhoseProductsSeekAndGoIntoTheCart() {
        // Position 1 is the second card, REPLAY_104, since the grid lists replays newest first.
        // The click stores that value in the shared selectedReplayValue, which the player reads.
        val player = player(1)
        assertEquals("REPLAY_104", ReplayLiveVideoFragment.selectedReplayValue)
        assertEquals("640", player.findViewById<View>(android.R.id.content).text(R.id.tvReplayViewerCount))
        val video = player.findViewById<VideoView>(R.id.vvReplayVideo)
        assertEquals("https://cdn.shopleandco.example/replays/104.mp4", shadowOf(video).videoURIString)
        val list = productList(player)
        assertEquals("Sun hat", list.row(1).text(R.id.tvReplayProductName))
        list.row(1).findViewById<View>(R.id.btnReplayPlay).performClick()
        // The row's play button seeks the video to that product's moment: 330,000 ms, which is 5
        // minutes 30 seconds.
        assertEquals(330_000, video.currentPosition)
        list.row(1).findViewById<View>(R.id.btnReplayBuy).performClick()
        settle()
        // Buy opens the product sheet as the latest dialog. The sheet is held in a variable
        // because view-in-cart later opens another dialog.
        val sheet = dialog()
        assertEquals("Sun hat", sheet.findViewById<TextView>(R.id.tvReplayProductName).text.toString())
        sheet.findViewById<View>(R.id.tvReplayBuyNow).performClick()
        settle()
        // Buy now puts one of variant 5003 into the cart store, after which the sheet shows its
        // view-in-cart row.
        assertEquals(1, WishlistStore(app).use { it.cartQuantity("5003") })
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.llReplayViewInCart).visibility)
        sheet.findViewById<View>(R.id.tvReplayBottomSheetViewInCart).performClick()
        settle()
        assertEquals(1, dialog().findViewById<RecyclerView>(R.id.rvLiveVideoCartList).adapter!!.itemCount)
    }

    @Test
    fun theHeartWishlistsTheVariantTheRowShowsEvenWithoutACompareAtPrice() {
        // The hearts of rows 0 and 1 of the first replay's products are tapped one after the
        // other, with no settling between them.
        val list = productList(player(0))
        list.row(0).findViewById<View>(R.id.lottieButtonReplayProductWishlist).performClick()
        list.row(1).findViewById<View>(R.id.lottieButtonReplayProductWishlist).performClick()
        WishlistStore(app).use { store ->
            store.readableDatabase.rawQuery("SELECT product_id, variant_id FROM wishlist ORDER BY product_id", null).use {
                val rows = generateSequence { if (it.moveToNext()) it.getString(0) + "/" + it.getString(1) else null }.toList()
                assertEquals(listOf("8001/5001", "8002/5003"), rows)
            }
        }
    }

    @Test
    fun aRecycledRowShowsTheHeartOfItsNewProduct() {
        val list = productList(player(0))
        // The heart view is held across the rebind because the same holder, and so this view, is
        // reused for the new position.
        val heart = list.row(0).findViewById<LottieAnimationView>(R.id.lottieButtonReplayProductWishlist)
        heart.performClick()
        settle()
        // Only the first product was hearted. Binding its holder to position 1 must therefore
        // return the heart to progress 0 rather than keep the filled state.
        list.rebind(list.row(0), 1)
        settle()
        assertEquals(0f, heart.progress, 0f)
    }

    @Test
    fun turningTheReplayScreenWithItsProductsOpenKeepsItRunning() {
        productList(player(0))
        // controllers.last() is the player, the last activity that open() recorded. recreate()
        // destroys and rebuilds it while the product list dialog is showing.
        controllers.last().recreate()
        settle()
        // After recreation the new activity's fragment manager holds no product sheet fragment.
        assertTrue((controllers.last().get() as AppCompatActivity).supportFragmentManager.fragments.none { it is ReplayProductBottomSheetFragment })
    }

    @Test
    fun aReplayThatIsGoneShowsItsMessageAndCloses() {
        // The player is opened directly, without the grid, so the selected replay is set by hand
        // to a value the server answers as not found.
        ReplayLiveVideoFragment.selectedReplayValue = "REPLAY_999"
        val player = open(ReplayLiveVideoActivity::class.java, Intent(app, ReplayLiveVideoActivity::class.java))
        assertEquals("Replay not found", alertText())
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(player.isFinishing)
    }
}
