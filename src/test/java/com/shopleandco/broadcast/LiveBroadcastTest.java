/*
 * Drives the host's live broadcast activity under Robolectric from start to end. Before each test
 * it starts a local BackendServer whose JSON store holds the live_broadcast record, points the API
 * base URL at it, empties the Firebase database and clears the Agora channel. Each test then
 * builds the activity and steers it by clicking views and dialog buttons and by writing to
 * Firebase paths. The screen reacts through background work and database listeners, so every check
 * goes through waitUntil or idle, which run the main looper so that posted callbacks land before
 * the assertion. The backend record's state field shows what the screen reported to the server.
 */
package com.shopleandco.broadcast;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppConfig;
import app.settings.AppState;
import app.settings.VideoChatMessage;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.qualaro.integrations.agora.ui.activity.AgoraLiveBroadcastActivity;
import com.qualaro.robin.kotlin.data.prefs.EventTracker;
import com.shopleandco.R;
import com.shopleandco.backend.BackendServer;

import io.agora.rtc.AgoraChannels;
import io.agora.rtc.live.LiveTranscoding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's live sale screen against the backend stand-in and the live database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {
    /**
     * Key of the one live under test; the Firebase chat and info paths and the Agora host calls
     * all use it.
     */
    private static final String LIVE = "LIVE_1001";
    private BackendServer backend;
    private ActivityController<AgoraLiveBroadcastActivity> controller;
    private AgoraLiveBroadcastActivity activity;
    /**
     * Read when the instance is built, before any test changes them, so tearDown can restore the
     * global price prefix and suffix that the first test overwrites and later tests see the
     * original format.
     */
    private final String pricePrefix = AppState.getPriceFormat(), priceSuffix = AppState.getrPriceFormat();

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so store edits such as setup_done or state do not carry into
        // the next test; tearDown stops it.
        backend = new BackendServer().start();
        AppConfig.loadConstants(RuntimeEnvironment.getApplication());
        // Set after loadConstants so this override is the last write and the activity's API calls
        // reach the local server.
        AppConfig.BASE_API_URL = backend.url();
        // Empties the whole database root so that chats, viewer counts and setup flags from an
        // earlier test cannot reach the listeners of a new screen.
        db().removeValue();
        AgoraChannels.hostLeaves(LIVE, AgoraChannels.HOST_UID);
        // Camera and microphone are granted up front so the activity does not stop at a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Preference values read for the host; the chat step below expects APP NAME to come back
        // as the customer_name of the host's sent message.
        EventTracker.put("EMAIL", "owner@shopleandco.example");
        EventTracker.put("APP NAME", "Shople and Co");
    }

    @After
    public void tearDown() {
        AppState.setPriceFormat(pricePrefix);
        AppState.setrPriceFormat(priceSuffix);
        backend.stop();
    }

    @Test
    public void hostPreviewsGoesLiveChatsPinsAProductAndStops() {
        // With setup_done false on the server, the screen is expected to show the setup-pending
        // dialog instead of going live.
        live().addProperty("setup_done", false); // the dashboard has not set the products up yet
        open();
        waitUntil(() -> shown(R.id.bottom_container));
        ViewGroup grid = activity.findViewById(R.id.live_video_grid_layout);
        // One tile at first: only the host's own video, before any co-host joins.
        assertEquals(1, grid.getChildCount());
        // The progress bar hides when the start-up call returns, so the dialog checked next is the
        // one that call raised.
        waitUntil(() -> !shown(R.id.pbBroadCast));
        assertEquals(activity.getString(R.string.str_live_video_setup_desc), message(ShadowDialog.getLatestDialog()));

        // The merchant dashboard finishes the setup and gives the stream's address.
        DatabaseReference info = db().child("live_video_info").child(AppConfig.APP_ID).child(LIVE);
        info.child("stream_url").setValue("rtmp://live.example/app");
        info.child("stream_key").setValue("key-1");
        // The flag is written last, so the stream URL and key are already in place whenever the
        // screen reacts to the change.
        info.child("setup_done").setValue(true);
        // Runs the main looper so the database callbacks queued by these writes are delivered.
        idle();
        Dialog productsAdded = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_product_adding_description), message(productsAdded));
        ((AlertDialog) productsAdded).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the backend record rather than the UI, to prove that the screen told the server it
        // is live.
        waitUntil(() -> state().equals("live"));
        waitUntil(() -> shown(R.id.tvLiveVideoTimer));
        assertEquals(activity.getString(R.string.str_fb_stream_success), message(ShadowDialog.getLatestDialog()));

        // During the live: chat both ways, viewers, the pinned product, the overlay, a co-host.
        // A store that writes its currency after the price, as the app config set it.
        live().addProperty("priceSuffix", true);
        // Empty prefix and a "$" suffix, both restored in tearDown; together with priceSuffix in
        // the store, the pinned product's price is expected as "25.00$" below.
        AppState.setPriceFormat("");
        AppState.setrPriceFormat("$");
        DatabaseReference live = db().child("live_video_chats").child(AppConfig.APP_ID).child(LIVE);
        // A viewer's comment pushed straight into the database, as another client would push it;
        // it must show up in the host's chat list.
        live.child("comments").push().setValue(new VideoChatMessage("#e31dbb", "ann@example.com", "Ann", "Is the tote in stock?", "User", 1L));
        live.child("viewer_count").setValue(3);
        info.child("apiCallVersion").setValue(1);
        // One overlay image; its image_url is expected to become the transcoding watermark.
        info.child("overlay_images").push().setValue(overlay());
        ((EditText) activity.findViewById(R.id.etTextMessage)).setText("Yes, five left");
        activity.findViewById(R.id.imgSend).performClick();
        idle();
        // texts() lays the list out first, because without a layout pass the RecyclerView holds no
        // row views to read.
        assertTrue(texts(activity.findViewById(R.id.rvChatList)).containsAll(List.of("Is the tote in stock?", "Yes, five left")));
        List<VideoChatMessage> sent = read(live.child("comments"));
        // Index 1 is the host's reply: push keys order by time, so it comes after the viewer's
        // comment pushed earlier.
        assertEquals("Owner", sent.get(1).getUser_type());
        assertEquals("Shople and Co", sent.get(1).getCustomer_name());
        assertEquals("3", text(R.id.live_count));
        waitUntil(() -> shown(R.id.rlBroadcastDragNDrop));
        assertEquals("25.00$", text(R.id.tvBroadcastPrice));
        // The transcoding field is private, so reflection is used to reach it.
        assertEquals("https://cdn.example/logo.png", ((LiveTranscoding) ReflectionHelpers.getField(activity, "transcoding")).watermark.url);
        // A second uid joining the channel acts as a co-host: the grid grows to two tiles, then
        // shrinks back to one when that uid leaves.
        AgoraChannels.hostJoins(LIVE, 777);
        idle();
        assertEquals(2, grid.getChildCount());
        AgoraChannels.hostLeaves(LIVE, 777);
        idle();
        assertEquals(1, grid.getChildCount());

        activity.findViewById(R.id.live_btn_stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Views are kept before destroy so they can still be read once the activity is gone.
        TextView viewers = activity.findViewById(R.id.live_count), timer = activity.findViewById(R.id.tvLiveVideoTimer);
        controller.pause().stop().destroy();
        // waitUntil allows up to about 5 seconds (250 polls of 20 ms) for the stop call to reach
        // the server.
        waitUntil(() -> state().equals("stopped"));

        // The closed screen neither follows the live database nor ticks its timer (a tick posted
        // before the close is let through first).
        sleepAndIdle(100);
        // Timer text after the last tick allowed through; 1100 ms later, more than a second, the
        // text must be unchanged.
        String timeAtClose = timer.getText().toString();
        // A new viewer count written after the close; the closed screen must still show 3.
        live.child("viewer_count").setValue(4);
        sleepAndIdle(1100);
        assertEquals("3", viewers.getText().toString());
        assertEquals(timeAtClose, timer.getText().toString());
    }

    @Test
    public void refusedPendingLiveShowsTheServersErrorAndCloses() {
        // A stopped live is not pending, so the server refuses the start and the dialog must show
        // the server's own error text.
        live().addProperty("state", "stopped");
        open();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("There is no pending live video. Schedule one from the dashboard first.", message(error));
        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The broadcast controls never appear.
        assertTrue(!shown(R.id.bottom_container));
    }

    @Test
    public void leavingBeforeGoingLiveKeepsTheLivePending() {
        open();
        waitUntil(() -> shown(R.id.bottom_container));
        // Pressing back before going live asks for confirmation; the positive button confirms
        // leaving.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Gives any stop call 300 ms to reach the server, so the assertion below would catch one.
        sleepAndIdle(300);
        assertEquals("pending", state());
    }

    private void open() {
        // setup() runs create, start, resume and visible, so the activity's start-up work begins
        // at once.
        controller = Robolectric.buildActivity(AgoraLiveBroadcastActivity.class).setup();
        activity = controller.get();
    }

    private JsonObject live() {
        // The record the server serves for this live; edits here shape later responses, and
        // state() reads what the app wrote back to it.
        return backend.store.getAsJsonObject("live_broadcast");
    }

    private String state() {
        return live().get("state").getAsString();
    }

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private static Map<String, String> overlay() {
        // Overlay fields as strings; only image_url is checked later.
        return Map.of("image_url", "https://cdn.example/logo.png", "x", "10", "y", "20", "height", "50", "width", "80");
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the framework id of an AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts shown in the list's rows, once laid out. */
    private static List<String> texts(RecyclerView list) {
        // An exact width of 1080 and a height of at most 1920, so the list creates views for the
        // rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    /**
     * Walks the tree depth-first and adds every TextView's text; the caller matches with
     * containsAll, so extra labels do no harm.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The Firebase client reads asynchronously, so a listener fills the list and idle() delivers
     * the first snapshot before returning.
     */
    private static List<VideoChatMessage> read(DatabaseReference ref) {
        List<VideoChatMessage> messages = new ArrayList<>();
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Children arrive in key order, which for push keys is the order they were written
                // in.
                for (DataSnapshot child : snapshot.getChildren()) messages.add(child.getValue(VideoChatMessage.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return messages;
    }

    private static void idle() {
        // Runs every task already due on the main looper, including database and network callbacks
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The real sleep lets background threads make progress; idle then runs whatever they posted.
     */
    private static void sleepAndIdle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers, including lambdas, need no throws clause.
            throw new RuntimeException(e);
        }
        idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // At most 250 polls of 20 ms, about 5 seconds, ending early once the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) sleepAndIdle(20);
        // Checked once more so a timeout fails here, not in a later and less clear assertion.
        assertTrue(condition.getAsBoolean());
    }
}
