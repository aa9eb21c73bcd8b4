/*
 * Drives the audience live-sale screen under Robolectric against a local HTTP backend, the app's
 * database reference and the video channel helper, then checks what the screen shows. Before each
 * test, setUp points API calls at a fresh backend, wipes the database, puts the host into channel
 * LIVE_1001, signs a user in, and seeds a viewer count of 12 and two chat comments. open() builds
 * and resumes the activity, and settle() lets the main looper and background work catch up. Tests
 * then change backend or database state, settle again and read views. tearDown closes any activity
 * still held in controller and stops the backend.
 */
package com.shopleandco.live

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppConfig
import app.settings.AppState
import app.settings.User
import app.settings.VideoChatMessage
import com.google.gson.JsonParser
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.liveVideo.viewModel.LiveVideoViewModel
import com.qualaro.robin.kotlin.repository.ProductRepository
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.activity.AudienceLiveVideoActivity
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import io.agora.rtc.AgoraChannels
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The live screen (AudienceLiveVideoFragment) against the backend, database and engine stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AudienceLiveVideoTest {
    private lateinit var backend: BackendServer
    /**
     * Nullable so that a test which closes the activity itself can clear it, and tearDown then
     * skips the lifecycle calls.
     */
    private var controller: ActivityController<AudienceLiveVideoActivity>? = null
    /**
     * These getters re-read the database reference on each access. chat and info are child paths
     * for the current AppConfig.APP_ID and LIVE_1001, so they follow whatever APP_ID holds at that
     * moment.
     */
    private val live get() = MyApplicationKt.app.firebaseDatabase.reference
    private val chat get() = live.child("live_video_chats/${AppConfig.APP_ID}/LIVE_1001")
    private val info get() = live.child("live_video_info/${AppConfig.APP_ID}/LIVE_1001")

    @Before
    fun setUp() {
        backend = BackendServer().start()
        AppConfig.loadConstants(RuntimeEnvironment.getApplication())
        AppConfig.BASE_API_URL = backend.url()
        // Clears every path so that chat and info written by an earlier test do not leak into this
        // one.
        live.removeValue()
        // Puts the host in the channel so the screen starts with a running broadcast.
        // showsTheLiveEndedViewWhenTheHostLeaves later removes the host again.
        AgoraChannels.hostJoins("LIVE_1001", AgoraChannels.HOST_UID)
        User.setCurrentUser(User().apply { id = "7"; email = "ann@example.com"; name = "Ann" })
        // With the real-time count switched on, the screen shows real_time_viewer_count, seeded
        // below as 12. The two pushed comments give the chat count of "2".
        AppState.liveVideoRealTimeViewerCountEnabled = true
        chat.child("real_time_viewer_count").setValue(12)
        chat.child("comments").push().setValue(VideoChatMessage("#e31dbb", "bob@example.com", "Bob", "Hello", "User", 1L))
        chat.child("comments").push().setValue(VideoChatMessage("#e31dbb", "cy@example.com", "Cy", "Hi all", "User", 2L))
    }

    @After
    fun tearDown() {
        // The safe calls skip the lifecycle when no activity was opened, or when a test already
        // destroyed it and set controller to null.
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Runs 25 rounds of 100 ms of main-looper time, about 2.5 s in all. Each round also sleeps 20
     * ms of real time so HTTP and database callbacks from other threads can post back.
     */
    private fun settle() = repeat(25) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun open(): AudienceLiveVideoActivity {
        // setup() runs create, start and resume, so the screen is fully shown before settle()
        // runs.
        controller = Robolectric.buildActivity(AudienceLiveVideoActivity::class.java).setup()
        settle()
        return controller!!.get()
    }

    private fun AudienceLiveVideoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AudienceLiveVideoActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun AudienceLiveVideoActivity.chatCount() = findViewById<RecyclerView>(R.id.rvLiveVideoChat).adapter!!.itemCount
    /**
     * Throws if the latest dialog is not an AlertDialog or has no message view.
     */
    private fun alertText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun watchesTheLiveSaleWithTimerCountsChatAndFeaturedProduct() {
        val screen = open()
        // The audience layout holds one child while the host is in the channel. The host-leaves
        // test expects zero.
        assertEquals(1, screen.findViewById<android.view.ViewGroup>(R.id.vgAudienceLayout).childCount)
        assertTrue(screen.shown(R.id.llLiveTimer))
        // The timer text doubles as the failure message, so a text that does not match HH:MM:SS is
        // shown in the report.
        assertTrue(screen.text(R.id.tvLiveTimer), screen.text(R.id.tvLiveTimer).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertEquals("12", screen.text(R.id.tvCount))
        assertEquals("2", screen.text(R.id.tvChatCount))
        assertEquals(2, screen.chatCount())
        assertEquals("1", screen.text(R.id.tvProductIndex))
        assertTrue(screen.text(R.id.tvProductPrice).contains("25"))
        assertTrue(screen.shown(R.id.clPrice) && screen.shown(R.id.tvBuyProduct))
    }

    @Test
    fun sendsAChatMessageThatShowsOnTheViewersSide() {
        val screen = open()
        screen.findViewById<View>(R.id.llComments).performClick()
        screen.findViewById<TextView>(R.id.edChatComment).text = "Love the tote"
        screen.findViewById<View>(R.id.imgSendComment).performClick()
        settle()
        assertEquals(3, screen.chatCount())
        assertEquals("3", screen.text(R.id.tvChatCount))
        val list = screen.findViewById<RecyclerView>(R.id.rvLiveVideoChat)
        // Under Robolectric the list needs a measure and layout pass before
        // findViewHolderForAdapterPosition returns holders. Position 2 is the message just sent,
        // after the two seeded ones.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val own = list.findViewHolderForAdapterPosition(2)!!.itemView
        // The new message comes from the signed-in user, so its row shows the right-hand layout
        // and hides the left one.
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.chatRightLayout).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.chatLeftLayout).visibility)
    }

    @Test
    fun followsTheHostsProductSwitchAndLiveStock() {
        val screen = open()
        // Moves the featured index in the stored backend response to 2. Bumping apiCallVersion in
        // the live info makes the screen fetch again, after which it shows index "2" with that
        // product marked sold out.
        backend.store.getAsJsonObject("live_video").getAsJsonObject("data").getAsJsonObject("live_video").addProperty("current_index", 2)
        info.child("apiCallVersion").setValue(1)
        settle()
        assertEquals("2", screen.text(R.id.tvProductIndex))
        assertTrue(screen.shown(R.id.tvSoldProduct))
        // the straw hat comes back in stock on the live database
        info.child("products/0").setValue(mapOf("id" to "7003", "variants" to mapOf("0" to mapOf("id" to "4006", "inventory_quantity" to 4, "price" to "18.00"))))
        // Once the live database reports stock of 4 for the product, the sold-out state gives way
        // to the buy button.
        settle()
        assertTrue(screen.shown(R.id.tvBuyProduct))
    }

    @Test
    fun pagesBackToOlderChatsOnePageAtATime() {
        // 18 more comments plus the 2 from setUp make 20. The first snapshot holds 15, so 5 older
        // ones remain for paging.
        repeat(18) { chat.child("comments").push().setValue(VideoChatMessage("#e31dbb", "x@example.com", "X", "m$it", "User", it.toLong())) }
        val model = LiveVideoViewModel(ProductRepository())
        val shown = ArrayList<String>()
        // Clearing the list first means shown always holds only the latest snapshot.
        model.observeChat("LIVE_1001") { shown.clear(); shown.addAll(it.map { m -> m.message }) }
        settle()
        assertEquals(15, shown.size)
        val older = ArrayList<String>()
        // Two page requests in a row, each appended to older. Together they return the 5 comments
        // below the first 15, in the order they were pushed; m0 has timestamp 0 yet comes after
        // Hello.
        repeat(2) { model.fetchOlderChats("LIVE_1001") { page -> older.addAll(page.map { it.message }) } }
        settle()
        assertEquals(listOf("Hello", "Hi all", "m0", "m1", "m2"), older)
    }

    @Test
    fun aClosedLiveNoLongerFollowsTheChat() {
        val chatList = open().findViewById<RecyclerView>(R.id.rvLiveVideoChat)
        // Destroying here and setting controller to null keeps tearDown from running the lifecycle
        // a second time.
        controller!!.pause().stop().destroy()
        controller = null
        // This comment is pushed after the screen is destroyed, so it must not reach the adapter,
        // which keeps the 2 seeded items.
        chat.child("comments").push().setValue(VideoChatMessage("#e31dbb", "dan@example.com", "Dan", "Still here?", "User", 3L))
        settle()
        assertEquals(2, chatList.adapter!!.itemCount)
    }

    @Test
    fun showsTheLiveEndedViewWhenTheHostLeaves() {
        val screen = open()
        AgoraChannels.hostLeaves("LIVE_1001", AgoraChannels.HOST_UID)
        settle()
        assertEquals(screen.getString(R.string.str_live_video_ended), alertText())
        assertTrue(screen.shown(R.id.llOfflineLiveVideo))
        // After the host leaves, the audience layout is emptied and the offline and empty views
        // show.
        assertEquals(0, screen.findViewById<View>(R.id.vgAudienceLayout).let { (it as android.view.ViewGroup).childCount })
        assertTrue(screen.shown(R.id.llEmptyCart))
    }

    @Test
    fun aSaleThatIsNotLiveShowsItsAlertAndCloses() {
        // Replaces the stored live_video response with a failure status. The screen then shows the
        // not-available alert, and pressing its positive button finishes the activity.
        backend.store.add("live_video", JsonParser.parseString("{\"status\":\"failure\"}"))
        val screen = open()
        assertEquals(screen.getString(R.string.str_live_vide_sale_not_available), alertText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aNetworkErrorOffersRetry() {
        // A handler that returns null for the current live video request makes the screen's call
        // fail, and it offers the try-again message.
        backend.route("GET", "/v1/live_video/current") { _, _, _ -> null }
        open()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.intercom_something_went_wrong_try_again), alertText())
    }
}
