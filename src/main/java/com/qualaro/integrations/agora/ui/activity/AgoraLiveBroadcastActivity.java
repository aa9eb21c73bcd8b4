/*
 * Runs a host's live video broadcast. It fetches the pending live from the backend, builds an
 * Agora RTC engine for it, joins the channel as broadcaster and pushes a 720x1280 transcoded
 * stream to a URL built from Firebase values. Firebase Realtime Database listeners feed the chat,
 * the viewer count, the setup flag, the stream URL and key, the overlay image, and an
 * apiCallVersion counter whose increases refresh the product shown in a draggable price card.
 * Engine callbacks and timer ticks are passed to runOnUiThread before they touch views. Backend
 * "start" and "stop" calls bracket the broadcast, and onDestroy tears down the engine, the
 * listeners and the timer.
 */
package com.qualaro.integrations.agora.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.agora.live.VideoProfiles;
import app.core.agora.live.rtc.StreamSettings;
import com.qualaro.integrations.agora.stats.LocalStatsData;
import com.qualaro.integrations.agora.stats.RemoteStatsData;
import com.qualaro.integrations.agora.stats.StatsData;
import com.qualaro.integrations.agora.stats.StatsManager;
import app.core.agora.live.ui.adapter.ChatAdapter;
import app.core.agora.live.utils.LogFileUtils;
import app.core.agora.live.utils.PreferenceHelper;
import app.settings.CartItem;
import app.settings.AppConfig;
import app.settings.AppState;
import app.settings.VideoChatMessage;
import app.core.settings.OverlayImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.shopleandco.R;
import com.qualaro.integrations.agora.ui.view.VideoGridContainer;
import com.qualaro.robin.callback.ApiClient;
import com.qualaro.robin.callback.CheckoutCallback;
import com.qualaro.robin.callback.ProductParser;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.data.prefs.EventTracker;
import com.qualaro.robin.kotlin.utils.AppLogger;
import com.qualaro.robin.kotlin.strings.LiveVideoStrings;
import com.qualaro.utils.LocalizationUtils;
import com.qualaro.utils.StringUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.WishlistAnalytics;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.intercom.android.sdk.Intercom;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgoraLiveBroadcastActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Push target, built as streamUrl + "/" + streamKey by the live-info listeners once both are
     * non-empty. It is null until then, and addPublishUrl skips a null value.
     */
    String publishUrl;
    /**
     * Created in onJoinChannelSuccess and reused by applyWatermark and by the stream retry. It is
     * null before joining, so applyWatermark returns early.
     */
    LiveTranscoding transcoding;
    private RelativeLayout dragContainer;
    private FontTextView priceTitleText, priceText;
    private AppCompatImageView productImage;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN. ACTION_UP measures the total travel
     * from here to tell a tap from a drag.
     */
    private float touchDownRawX;
    private float touchDownRawY;
    /**
     * The view's position minus the finger's position at touch down. Adding it to later raw
     * coordinates keeps the view at the same spot under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Last clamped position and the sizes from the latest move. ACTION_UP reuses them to pick the
     * edge to snap to.
     */
    float dragX;
    float dragY;
    int viewWidth;
    int viewHeight;
    int parentWidth;
    int parentHeight;
    private FontEditText messageInput;
    private FontTextView timerText;
    /**
     * Ticks the on-air duration once a second. It is created on a successful "start" call and
     * cancelled in onDestroy.
     */
    private Timer liveTimer;
    private ImageView chatToggleButton, muteAudioButton;
    private RecyclerView chatList;
    /**
     * Formatted "min-max" text of the current product's variant prices. It is rebuilt on each
     * updatePriceDisplay call.
     */
    private String priceRange;
    private RelativeLayout bottomContainer;
    private ChatAdapter chatAdapter;
    private FirebaseDatabase database;
    private DatabaseReference commentsRef, viewerCountRef;
    private LinearLayoutManager chatLayoutManager;
    private FontTextView viewerCountText;
    private Context appContext;
    private AlertDialog setupDialog;
    /**
     * Called from onTouch when a touch ends as a tap. While it is null, a tap only snaps the card
     * to an edge.
     */
    ClickListener clickListener;

    /**
     * Chosen from VideoProfiles by the stored profile index. onLocalVideoStats reports these sizes
     * instead of measured ones.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    private final StreamSettings streamSettings = new StreamSettings();

    private RtcEngine rtcEngine;
    private final StatsManager statsManager = new StatsManager();

    /**
     * Empty list for the first adapter, before any Firebase chat data arrives.
     */
    private final ArrayList<VideoChatMessage> chatMessages = new ArrayList<>();
    private RelativeLayout topLayout, liveTopLayout, chatView;
    private Button startButton, stopButton;
    private ProgressBar broadcastProgress;
    private VideoGridContainer videoGrid;
    public static String senderId = "";
    /**
     * Set from the pending-live response and from the live-info listener. startBroadcast shows the
     * setup dialog when it is null or false.
     */
    public Boolean setupDone = false;
    private String liveId = "";
    private String agoraAppId = "", agoraUid = "";
    private View chatBlinkView;
    /**
     * Replaced by a new list on each chat snapshot, together with a new adapter.
     */
    private ArrayList<VideoChatMessage> comments = new ArrayList<>();
    /**
     * Lets only one older-page request run at a time. It is cleared when a request starts and set
     * again only when a page returns data.
     */
    private boolean canLoadMore = true;
    /**
     * Key of the oldest chat message shown. It is the end point of the next older-page query.
     */
    private String oldestKey = "";
    String streamKey = "";
    String streamUrl = "";
    String campaignId = "";
    List<CartItem> products = new ArrayList<>();
    /**
     * Index into products of the item to show. -1 means none, and loadProductImage then does
     * nothing.
     */
    int currentIndex = -1;
    /**
     * Highest apiCallVersion value that triggered a refresh. Only a larger value refreshes again.
     */
    Long apiCallVersion = 0L;

    /**
     * Buffer of variant prices, cleared and refilled on each updatePriceDisplay call.
     */
    private ArrayList<Float> variantPrices = new ArrayList<>();

    /**
     * Kept outside the listeners map because subscribeApiCallVersion swaps it on each call.
     * onDestroy removes the current one separately.
     */
    ValueEventListener apiVersionListener;
    Query apiVersionQuery;
    /** The live database listeners of the chat, viewer count, live info and overlay, removed at destroy. */
    private final Map<ValueEventListener, Query> listeners = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_broadcast);
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WishlistAnalytics.init();
        appContext = this;
        senderId = StringUtils.getSenderId();
        // Starts the asynchronous backend request before the views are bound. Its response handler
        // uses database and views that bindViews assigns, so it depends on that response arriving
        // after onCreate returns.
        fetchCurrentPendingLive();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // agoraAppId is only set once the pending-live response arrives. If it is still empty,
            // no engine exists. "stop" is only sent for a live that started (agoraUid is set on joining).
            if (!agoraAppId.isEmpty()) {
                rtcEngine.leaveChannel();
                RtcEngine.destroy();
                rtcEngine = null;
                if (!agoraUid.isEmpty())
                    notifyLiveStatus("stop");
            }

            // The apiCallVersion listener is not in the listeners map, so it needs its own
            // removal.
            if (apiVersionListener != null && apiVersionQuery != null) {
                apiVersionQuery.removeEventListener(apiVersionListener);
            }
            for (Map.Entry<ValueEventListener, Query> listener : listeners.entrySet())
                listener.getValue().removeEventListener(listener.getKey());
            // Stops the background timer thread so it cannot post more text updates after the
            // activity is gone.
            if (liveTimer != null) liveTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // The margins act as the bounds of the drag area inside the parent.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                // For example, a view at x=100 touched at raw x=150 gives an offset of -50.
                touchOffsetX = view.getX() - touchDownRawX;
                touchOffsetY = view.getY() - touchDownRawY;
                // Returns true so that the container, which has no click handler, gets this touch's
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                viewWidth = view.getWidth();
                viewHeight = view.getHeight();
                ViewGroup viewParent = (ViewGroup) view.getParent();
                parentWidth = viewParent.getWidth();
                parentHeight = viewParent.getHeight();

                // Continuing the example, a finger at raw x=300 gives dragX=250. It is then
                // clamped to [leftMargin, parentWidth - viewWidth - rightMargin]. With a parent of
                // 1080, a view of 300 and margins of 16, that range is [16, 764].
                dragX = event.getRawX() + touchOffsetX;
                dragX = Math.max(params.leftMargin, dragX);
                dragX = Math.min(parentWidth - viewWidth - params.rightMargin, dragX);

                dragY = event.getRawY() + touchOffsetY;
                dragY = Math.max(params.topMargin, dragY);
                dragY = Math.min(parentHeight - viewHeight - params.bottomMargin, dragY);

                // A zero duration moves the view at once, so it tracks the finger without lag.
                view.animate()
                        .x(dragX)
                        .y(dragY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                    float upRawX = event.getRawX();
                    float upRawY = event.getRawY();

                    float upDX = upRawX - touchDownRawX;
                    float upDY = upRawY - touchDownRawY;

                    // Snap to the nearer horizontal edge
                    if (dragX > ((parentWidth - viewWidth - params.rightMargin) / 2)) {
                        dragX = parentWidth - viewWidth - params.rightMargin;
                    } else {
                        dragX = params.leftMargin;
                    }

                    // The vertical position stays where the drag left it. Only x snaps, with a 300
                    // ms overshoot.
                    view.animate()
                            .x(dragX)
                            .y(dragY)
                            .setInterpolator(new OvershootInterpolator())
                            .setDuration(300)
                            .start();

                    // Travel under 10 px on both axes since touch down counts as a tap, even if
                    // the finger wandered and came back.
                    if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) {
                        // Click event has occurred
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                        return false;
                    }

                    return false;

                }
            // Other actions, such as cancel or extra pointers, go to the activity's own
            // onTouchEvent.
            default:
                return super.onTouchEvent(event);
        }
    }


    //    Below are the supportive methods
    private void onSendClicked(View view) {
        Log.d("Re publish... ", "Called...");
        // Only the empty-text case is caught here. pushChatMessage also requires a stored login
        // email.
        if (!messageInput.getText().toString().isEmpty()) {
            pushChatMessage();
        } else {
            StringUtils.showToast(this, getString(R.string.str_toast_type_msg));
        }
    }

    private void onCloseClicked(View view) {
        showExitDialog();
    }

    private void onChatToggleClicked(View view) {
        // Any toggle clears the unread blink. The icon shows ic_chat while the chat is hidden and
        // ic_chat_dis while it is shown.
        chatBlinkView.setVisibility(View.GONE);

        if (chatView.isShown()) {
            chatView.setVisibility(View.GONE);
            chatToggleButton.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_chat));
        } else {
            chatView.setVisibility(View.VISIBLE);
            chatToggleButton.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.ic_chat_dis));
        }
    }

    private void applyWatermark(int x, int y, int height, int width, String url) {
        // Both are null until the channel is joined, so an overlay that arrives earlier is
        // dropped.
        if (rtcEngine == null || transcoding == null) return;
        AgoraImage overlay = new AgoraImage();
        overlay.x = x; // x position relative to video frame
        overlay.y = y; // y position relative to video frame
        overlay.height = height; // watermark height
        overlay.width = width;  // watermark width
        overlay.url = url; // watermark url

        // Only the watermark changes. The whole transcoding is sent again, so the canvas size,
        // bitrate and host layout from onJoinChannelSuccess stay.
        transcoding.watermark = overlay;

        rtcEngine.setLiveTranscoding(transcoding);
    }

    /**
     * The engine calls these methods off the UI thread. Every view update here goes through
     * runOnUiThread.
     */
    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {

        private final void notifyStart() {
            notifyLiveStatus("start");

        }

        private final void hideProgressFromVideo() {
            broadcastProgress.setVisibility(View.GONE);
        }

        private final void hideProgressFromRemote() {
            broadcastProgress.setVisibility(View.GONE);
        }

        private final void showStreamFailure() {
            showMessageDialog(getString(R.string.str_fb_stream_failure));
        }

        private final void showStreamSuccess() {
            showMessageDialog(getString(R.string.str_fb_stream_success));
        }

        private final void onRemoteJoined(int uid) {
            addRemoteVideo(uid);
        }

        private final void onRemoteLeft(int uid) {
            removeRemoteVideo(uid);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Joining fills agoraUid. onDestroy checks it to decide whether to send "stop", and
            // notifyLiveStatus sends it to the backend.
            agoraUid = String.valueOf(uid);

            // A 720x1280 canvas at 3420 kbps and 30 fps matches the encoder setup in
            // applyVideoEncoderConfig, which uses fixed portrait 1280x720.
            transcoding = new LiveTranscoding();
            transcoding.width = 720;
            transcoding.height = 1280;
            transcoding.videoBitrate = 3420;
            transcoding.videoFramerate = 30;
            // Placeholder watermark of zero size. applyWatermark later swaps in the overlay image.
            AgoraImage overlay = new AgoraImage();
            overlay.x = 50; // x position relative to video frame
            overlay.y = 50; // y position relative to video frame
            overlay.height = 0; // watermark height
            overlay.width = 0;  // watermark width
            overlay.url = "";
            transcoding.watermark = overlay;
            // The host alone fills the whole canvas from (0,0).
            LiveTranscoding.TranscodingUser hostTop = new LiveTranscoding.TranscodingUser();
            hostTop.uid = uid;
            hostTop.x = 0;
            hostTop.audioChannel = 0;
            hostTop.y = 0;
            hostTop.width = 720;
            hostTop.height = 1280;
            transcoding.addUser(hostTop);
            // The transcoding is set before the URL is added with transcoding enabled.
            // addPublishUrl does nothing if the stream URL and key have not both arrived yet.
            rtcEngine.setLiveTranscoding(transcoding);
            addPublishUrl(publishUrl);

            // notifyLiveStatus changes a view and may start the timer, so it runs on the UI
            // thread.
            runOnUiThread(() -> notifyStart());

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // leaveChannel from stopBroadcast ends here, so stopping a live also closes the
            // screen. finish then resets the stats.
            rtcEngine.removePublishStreamUrl(publishUrl);
            finish();
        }

        @Override
        public void onLocalVideoStateChanged(int state, int error) {
            runOnUiThread(() -> hideProgressFromVideo());
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            // Stats are only collected when the stored preference turns them on.
            if (!getStatsManager().isEnabled()) return;

            // Local stats are kept under key 0, the same key setupLocalPreview uses for the local
            // video view.
            LocalStatsData data = (LocalStatsData) getStatsManager().getStats(0);
            if (data == null) return;

            data.setWidth(videoDimensions.width);
            data.setHeight(videoDimensions.height);
            data.setFrameRate(stats.sentFrameRate);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Stats are looked up by uid. A uid with no entry in statsManager is ignored.
            if (!statsManager.isEnabled()) return;

            StatsData data = statsManager.getStats(uid);
            if (data == null) return;

            data.setUplinkQuality(statsManager.toQuality(txQuality));
            data.setDownlinkQuality(statsManager.toQuality(rxQuality));
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            if (!statsManager.isEnabled()) return;

            RemoteStatsData data = (RemoteStatsData) statsManager.getStats(stats.uid);
            if (data == null) return;

            data.setNetworkDelay(stats.networkTransportDelay);
            data.setJitterDelay(stats.jitterBufferDelay);
            data.setAudioLossRate(stats.audioLossRate);
            data.setQuality(statsManager.toQuality(stats.quality));
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            runOnUiThread(() -> hideProgressFromRemote());
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            if (!statsManager.isEnabled()) return;

            RemoteStatsData data = (RemoteStatsData) statsManager.getStats(stats.uid);
            if (data == null) return;

            data.setWidth(stats.width);
            data.setHeight(stats.height);
            data.setFrameRate(stats.rendererOutputFrameRate);
            data.setVideoDelay(stats.delay);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if (!statsManager.isEnabled()) return;

            LocalStatsData data = (LocalStatsData) statsManager.getStats(0);
            if (data == null) return;

            data.setLastMileDelay(stats.lastmileDelay);
            data.setTxVideoBitrate(stats.txVideoKBitRate);
            data.setRxVideoBitrate(stats.rxVideoKBitRate);
            data.setTxAudioBitrate(stats.txAudioKBitRate);
            data.setRxAudioBitrate(stats.rxAudioKBitRate);
            data.setCpuAppUsage(stats.cpuAppUsage);
            data.setCpuUsage(stats.cpuTotalUsage);
            data.setTxPacketLossRate(stats.txPacketLossRate);
            data.setRxPacketLossRate(stats.rxPacketLossRate);
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            try {

                Log.d("Print status.... state", String.valueOf(state));
                Log.d("Print errCode", String.valueOf(errCode));

                // 4 and 2 are the engine's failed and running states for the push stream. Other
                // states, such as connecting, are only logged.
                if (state == 4) {
                    // Streaming failed: remove the push stream and push it again
                    rtcEngine.removePublishStreamUrl(url);
                    // The transcoding is set again before the URL is re-added, so the retried
                    // stream keeps its layout and watermark.
                    rtcEngine.setLiveTranscoding(transcoding);
                    rtcEngine.addPublishStreamUrl(url, true);
                    runOnUiThread(() -> showStreamFailure());
                } else if (state == 2) {
                    runOnUiThread(() -> showStreamSuccess());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStreamInjectedStatus(String url, int uid, int status) {
            super.onStreamInjectedStatus(url, uid, status);
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Each remote user that joins gets a grid view keyed by its uid. onUserOffline removes
            // that view.
            runOnUiThread(() -> onRemoteJoined(uid));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(() -> onRemoteLeft(uid));
        }
    };

    private final void setupLocalPreview() {
        // The broadcaster role is set before the preview, so the local camera can publish once the
        // channel is joined.
        rtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);

        // The local view uses uid 0 both for the canvas and as its grid key. RENDER_MODE_HIDDEN
        // crops the frame to fill the view.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));

        videoGrid.addVideoView(0, surface, true);

        rtcEngine.startPreview();
    }

    private final SurfaceView createRemoteView(final int uid, RtcEngine rtcEngine) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());

        // With no engine, the surface is still returned and added to the grid, but nothing is
        // bound to render into it.
        if (rtcEngine != null)
            rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));

        return surface;
    }

    private void updatePriceDisplay(int currentIndex) {
        try {
            // Clearing the buffer first keeps the previous product's variants out of the min and
            // max.
            variantPrices.clear();
            CartItem product = products.get(currentIndex);
            // A product with no variants shows its own selling price. replace strips any literal
            // "null" text from the formatted price.
            if (product.variants.size() == 0) {
                priceTitleText.setText(R.string.str_price);
                priceText.setText(PriceFormatter.format(product.sellingPrice).replace("null", ""));

            } else {
                for (int i = 0; i < product.variants.size(); i++) {
                    variantPrices.add(product.variants.get(i).getSellingPrice());
                }
                Float maxPrice = maxPrice(variantPrices);
                Float minPrice = minPrice(variantPrices);
//                Check varient price range
                priceRange = PriceFormatter.format(minPrice) + "-" + PriceFormatter.format(maxPrice);
                // Equal extremes show one price. For example, variants 9.99 and 9.99 show "9.99",
                // while 5 and 12 show the range "5-12" under the price-range title.
                if (Float.compare(minPrice, maxPrice) == 0 && PriceFormatter.format(minPrice) != null) {
                    priceTitleText.setText(LocalizationUtils.localize(LiveVideoStrings.INSTANCE.getPrice(), getResources().getString(R.string.str_price)));
                    priceText.setText(PriceFormatter.format(minPrice).replace("null", ""));
                } else {
                    if (PriceFormatter.format(minPrice) != null && PriceFormatter.format(maxPrice) != null) {
                        priceTitleText.setText(LocalizationUtils.localize(LiveVideoStrings.INSTANCE.getPriceRange(), getResources().getString(R.string.price_range)));
                        priceText.setText(priceRange.replace("null", ""));
                    }
                }
            }
        } catch (Exception e) {
            // A bad index or missing field is caught here, so the card keeps its previous text.
            e.printStackTrace();
        }
    }

    private void toggleSetupDialog(boolean show) {
        if (show) {

            // The same dialog built once in bindViews is shown and dismissed, so repeated calls
            // never stack copies.
            setupDialog.show();

        } else {
            setupDialog.dismiss();

        }
    }

    private final void removeRemoteVideo(int uid) {
        if (rtcEngine != null) {
            // A canvas with a null view unbinds the engine's rendering for that uid before its
            // view leaves the grid.
            rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }

        videoGrid.removeVideoView(uid, false);
    }

    private final void addRemoteVideo(int uid) {
        SurfaceView surface = createRemoteView(uid, rtcEngine);

        videoGrid.addVideoView(uid, surface, false);
    }

    private void pushChatMessage() {
        try {
            // A message is only sent when a login email is stored. The value read under "APP NAME"
            // is stored in the message's customer name field.
            String userEmail = EventTracker.instance.get("EMAIL", "").toString();
            String customerName = EventTracker.instance.get("APP NAME", "").toString();
            if (!userEmail.isEmpty()) {
                DatabaseReference ref = database.getReference();

                // "Owner" marks the message as coming from the host, and the timestamp is in
                // milliseconds.
                VideoChatMessage videoChatMessage = new VideoChatMessage(
                        senderId,
                        userEmail,
                        customerName,
                        Objects.requireNonNull(messageInput.getText()).toString(),
                        "Owner",
                        System.currentTimeMillis()
                );
                // push() adds a new key under the same comments path that subscribeChatMessages
                // watches, so the host sees the message through that listener and not by a local
                // insert.
                ref.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments").push().setValue(videoChatMessage);
                // The input is cleared only after the write has been queued without an exception.
                messageInput.setText("");
            } else {
                StringUtils.showToast(this, "Invalid credentials!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringUtils.showToast(this, "Message not send!!");
        }
    }

    private void setupEngine() {
        try {
            // The one engine, with engineHandler, which gets the channel's callbacks. initRtcEngine
            // creates it only when this failed.
            rtcEngine = RtcEngine.create(getApplicationContext(), agoraAppId, engineHandler);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
            rtcEngine.setLogFile(LogFileUtils.createLogFile(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored profile index must be loaded before selectVideoDimensions reads it.
        loadPreferences();

        initVideoEncoder();
        selectVideoDimensions();

        // The local preview starts right away, so the host sees the camera before going live.
        setupLocalPreview();

    }

    private void showExitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.str_ask_exit));
        // Yes finishes the activity. onDestroy then leaves the channel and sends "stop" if a live
        // had started.
        alert.setPositiveButton("Yes", (dialog, whichButton) -> {
            onExitConfirmed(dialog, whichButton);
        });
        alert.setNegativeButton("No", (dialog, whichButton) -> {
            // Canceled.
        });

        alert.show();
    }

    private void startBroadcast() {

        // With a null flag, only the dialog is shown and the apiCallVersion listener is not set
        // up.
        if (setupDone == null) {
            showSetupDialog();
        } else {
            if (setupDone) {
                topLayout.setVisibility(View.GONE);
                chatToggleButton.setVisibility(View.VISIBLE);
                liveTopLayout.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                muteAudioButton.setVisibility(View.VISIBLE);
                muteAudioButton.setActivated(true);


                // Null token, channel name liveId, and uid 0 so that the engine picks the uid.
                // onJoinChannelSuccess reports the chosen uid.
                rtcEngine.joinChannel(null, liveId, "", 0);
            } else {
                showSetupDialog();
            }
            // This runs on both branches while setupDone is not null, so every press replaces the
            // apiCallVersion listener.
            subscribeApiCallVersion();
        }
    }

    private void fetchCurrentPendingLive() {
        try {
            // Asks the backend for the live that is waiting to start for this app.
            String url = AppConfig.BASE_API_URL + "/v1/live_video/current_pending?appid=" + AppConfig.APP_ID;

            ApiClient.get(url, new CheckoutCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {

                        Log.d("Print API --- >", response.toString());

                        if (response.optString("status").equals("success")) {
                            JSONObject data = response.getJSONObject("data");
                            // liveId and agoraAppId are filled before setupEngine and before the
                            // database paths, which all embed or need them.
                            liveId = data.optString("id");
                            JSONObject live_video = data.getJSONObject("live_video");

                            agoraAppId = live_video.optString("agora_appid");
                            setupEngine();

                            // viewerCountRef must exist before subscribeChatMessages, which
                            // listens on it.
                            DatabaseReference ref = database.getReference();
                            commentsRef = ref.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments");
                            viewerCountRef = ref.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("viewer_count");

                            initRtcEngine();
                            // Listen for new messages
                            subscribeChatMessages();

                            bottomContainer.setVisibility(View.VISIBLE);

                            subscribeLiveInfo();


                            // setup_done decides the dialog when present. Without it, an empty
                            // products array shows the dialog, and a non-empty one leaves the
                            // dialog hidden and setupDone unchanged.
                            if(data.has("setup_done")){
                                setupDone = data.getBoolean("setup_done");
                                if(setupDone){
                                    toggleSetupDialog(false);
                                }else{
                                    toggleSetupDialog(true);
                                }
                            }else if(data.has("products")){
                                JSONArray js = data.getJSONArray("products");
                                if(js.length()==0)
                                    toggleSetupDialog(true);
                            }else{
                                toggleSetupDialog(true);
                            }

                            if (live_video.has("cdn_stream_url")) {
                                live_video.getString("cdn_stream_url");
                            }

                        } else {
                            // A "failure" with an error_message shows a dialog whose OK closes the
                            // screen. Any other non-success status only hides the bottom bar.
                            if (response.optString("status").equals("failure")) {

                                String title = "Error!!";
                                if (response.has("error_title"))
                                    title = String.valueOf(response.get("error_title"));
                                if (response.has("error_message"))
                                    showErrorDialog(response.optString("error_message"), title);
                            }
                            bottomContainer.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A request failure closes the screen through the error dialog's OK button.
                    showErrorDialog(getString(R.string.intercom_something_went_wrong_try_again), "Error!!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopBroadcast() {
        // Restores the pre-live layout and hides the live controls.
        topLayout.setVisibility(View.VISIBLE);
        chatToggleButton.setVisibility(View.GONE);
        liveTopLayout.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        chatBlinkView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        muteAudioButton.setVisibility(View.GONE);
        muteAudioButton.setActivated(false);
        // The channel leave triggers onLeaveChannel, which removes the push URL and finishes the
        // activity.
        rtcEngine.leaveChannel();
        // Resetting the flag makes a later start press show the setup dialog.
        setupDone = false;
    }

    private void showErrorDialog(String errorMessage, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(errorMessage);
        // OK always closes the activity. With the dialog non-cancelable, that is the only way out
        // of it.
        builder.setPositiveButton(getResources().getString(R.string.ok_button_title), (dialog, which) -> {
            onErrorDismissed(dialog, which);
        });
        builder.setCancelable(false); // Prevent dialog from being dismissed by touching outside
        builder.show();
    }

    private void showStopDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.str_stop_live_sale));
        alert.setPositiveButton(getResources().getString(R.string.alert_positive_yes), (dialog, whichButton) -> {
            onStopConfirmed(dialog, whichButton);
        });
        alert.setNegativeButton(getResources().getString(R.string.alert_negtive_no), (dialog, whichButton) -> {
            // Canceled.
        });

        alert.show();
    }

    private void showSetupDialog() {
        // Unlike setupDialog, a new dialog is built on each call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_setup_product_title));
        builder.setMessage(getResources().getString(R.string.str_live_video_setup_desc));
        builder.setPositiveButton(getResources().getString(R.string.ok_button_title), (dialog, which) -> {
        });
        builder.show();
    }

    private void blinkChatIndicator() {
        // Blinking only happens while the chat button is shown, which is only during a live. Each
        // call starts a new endless fade, one second each way.
        if (chatToggleButton.isShown()) {
            chatBlinkView.setVisibility(View.VISIBLE);
            ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(chatBlinkView, "alpha", 0f, 1f);
            blinkAnimator.setDuration(1000);
            blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            blinkAnimator.start();
        }
    }

    public void onLeaveClicked(View view) {
        finish();
    }

    public void onMuteAudioClicked(View view) {
        // Activated means audio is live. The first press after going live, with activated true,
        // mutes the stream and then clears the state.
        rtcEngine.muteLocalAudioStream(view.isActivated());
        view.setActivated(!view.isActivated());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview stops while the screen is in the background and restarts in onResume once an
        // engine exists.
        if (rtcEngine != null)
            rtcEngine.stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (rtcEngine != null) {
            rtcEngine.startPreview();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the collected stats whenever the screen closes, including the close from
        // onLeaveChannel.
        getStatsManager().reset();
    }

    private void subscribeChatMessages() {


        try {

            // Reset so that the first snapshot sets the paging boundary.
            oldestKey = "";

            DatabaseReference ref = database.getReference();
            // Listens to the newest 15 comments. Each change delivers the whole window again, so
            // the list and the adapter are rebuilt each time.
            listen(ref.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments").limitToLast(15), new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Refresh the messages list
                    comments = new ArrayList<VideoChatMessage>();
                    oldestKey = "";

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        VideoChatMessage comment = ds.getValue(VideoChatMessage.class);
                        comments.add(comment);
                        // Each message in the snapshot restarts the blink while the chat panel is
                        // hidden.
                        if (!chatView.isShown()) {
                            blinkChatIndicator();
                        }
                        // Children arrive in key order, and push keys sort by time, so the first
                        // child is the oldest message shown.
                        if (oldestKey.isEmpty())
                            oldestKey = ds.getKey();
                    }

                    // The adapter gets the login email, presumably so it can tell the host's own
                    // messages apart.
                    String loginEmail = EventTracker.instance.get("EMAIL", "").toString();

                    chatAdapter = new ChatAdapter(comments, AgoraLiveBroadcastActivity.this, loginEmail);
                    chatList.setAdapter(chatAdapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    StringUtils.showToast(AgoraLiveBroadcastActivity.this, "Message not send!!");
                }
            });

            chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = chatLayoutManager.findFirstCompletelyVisibleItemPosition();

                    // Paging starts only when the top item is fully visible and no request is
                    // running.
                    if (canLoadMore && firstVisibleItemPosition == 0) {
                        canLoadMore = false;
                        // endAt(oldestKey) includes the boundary message, so the page returns up
                        // to 15 messages ending with the one already shown. Its listener goes once
                        // the page has arrived.
                        Query olderPage = ref.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments").orderByKey().endAt(oldestKey).limitToLast(15);
                        olderPage.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                olderPage.removeEventListener(this);
                                oldestKey = "";
                                ArrayList<VideoChatMessage> new_comments = new ArrayList<VideoChatMessage>();
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    VideoChatMessage new_comment = ds.getValue(VideoChatMessage.class);
                                    new_comments.add(new_comment);

                                    if (oldestKey.isEmpty())
                                        oldestKey = ds.getKey();
                                }

                                if (new_comments.size() > 0) {
                                    // The last item is the boundary message already on screen. For
                                    // example, with k16..k30 shown, the page brings k2..k16, k16
                                    // is dropped, 14 messages are prepended and oldestKey becomes
                                    // k2.
                                    new_comments.remove(new_comments.size() - 1);
                                    chatAdapter.addOlderMessages(new_comments, false);
                                    new_comments.clear();
                                    // An empty page leaves canLoadMore false, so paging stops once
                                    // the history is used up.
                                    canLoadMore = true;
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                StringUtils.showToast(AgoraLiveBroadcastActivity.this, "Message not send!!");
                            }
                        });
                    }
                }
            });


            listen(viewerCountRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A missing value leaves the last shown count. Any other value is shown as its
                    // string form.
                    if (dataSnapshot.getValue() != null)
                        viewerCountText.setText(dataSnapshot.getValue().toString());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void onStartLiveClicked(View view) {
        startBroadcast();
    }

    public void onStopLiveClicked(View view) {
        showStopDialog();
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    private void bindViews() {

        muteAudioButton = findViewById(R.id.live_btn_mute_audio);
        videoGrid = findViewById(R.id.live_video_grid_layout);
        videoGrid.setStatsManager(getStatsManager());

        stopButton = findViewById(R.id.live_btn_stop);
        startButton = findViewById(R.id.live_btn_start);
        chatList = findViewById(R.id.rvChatList);
        chatView = findViewById(R.id.rlChatView);
        ImageView imgClose = findViewById(R.id.imgClose);
        messageInput = findViewById(R.id.etTextMessage);
        ImageView imgSend = findViewById(R.id.imgSend);
        broadcastProgress = findViewById(R.id.pbBroadCast);
        viewerCountText = findViewById(R.id.live_count);
        bottomContainer = findViewById(R.id.bottom_container);
        chatToggleButton = findViewById(R.id.live_btn_chat);
        chatBlinkView = findViewById(R.id.viewChatBlink);
        stopButton.setVisibility(View.GONE);
        ImageView switchCameraButton = findViewById(R.id.live_btn_switch_camera);
        topLayout = findViewById(R.id.live_room_top_layout);
        liveTopLayout = findViewById(R.id.live_room_top_layout_live);
        // The database handle is set here and used by every later Firebase call.
        database = MyApplicationKt.firebaseHolder.getDatabase();
        timerText = findViewById(R.id.tvLiveVideoTimer);
        dragContainer = findViewById(R.id.rlBroadcastDragNDrop);
        priceTitleText = findViewById(R.id.tvBroadcastPriceText);
        priceText = findViewById(R.id.tvBroadcastPrice);
        LinearLayout dragNDrop = findViewById(R.id.llBroadcastDragNDrop);
        productImage = findViewById(R.id.imgProductBroadcast);


        // Touches on the price card go to onTouch, which drags, snaps and detects taps.
        dragContainer.setOnTouchListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_setup_product_title));
        builder.setMessage(getResources().getString(R.string.str_live_video_setup_desc));
        builder.setPositiveButton(getResources().getString(R.string.ok_button_title), (dialog, which) -> {
        });
        builder.setCancelable(true);

        setupDialog = builder.create();

        chatLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, next to the input.
        chatLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(chatLayoutManager);
        // A placeholder adapter with no login email until the first chat snapshot replaces it.
        chatAdapter = new ChatAdapter(chatMessages, this, "");
        chatList.setAdapter(chatAdapter);

        imgSend.setOnClickListener(this::onSendClicked);
        imgClose.setOnClickListener(this::onCloseClicked);
        chatToggleButton.setOnClickListener(this::onChatToggleClicked);

        // This is used to set a flag to hide intercom visibility from screen.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
    }

    private void initRtcEngine() {
        try {
            // setupEngine's engine, with its profile, encoder and preview, stays.
            if (rtcEngine == null)
                rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, engineHandler);
        } catch (Exception e) {
            // Unlike setupEngine, which only logs, a failure here crashes with the wrapped stack
            // trace.
            throw new RuntimeException("Need TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private void onErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onStopConfirmed(DialogInterface dialog, int which) {
        stopBroadcast();
    }

    private void applyVideoEncoderConfig() {


        // Fixed portrait 1280x720 encodes 720x1280 frames at 30 fps and 3420 kbps, the same values
        // as the transcoding canvas in onJoinChannelSuccess.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(

                VideoEncoderConfiguration.VD_1280x720,

                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,

                3420,

                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        );

        rtcEngine.setVideoEncoderConfiguration(configuration);

    }


    private void initVideoEncoder() {
        // runOnUiThread runs this at once on the UI thread and otherwise queues it.
        runOnUiThread(this::applyVideoEncoderConfig);
    }

    private void onProductAddConfirmed(DialogInterface dialog, int which) {
        // Triggered when setup_done turns true and the host confirms. startBroadcast then sees
        // setupDone true and joins the channel.
        startBroadcast();
    }

    private void showProductAddedDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.str_producted_title));
            builder.setMessage(getResources().getString(R.string.str_product_adding_description));
            builder.setPositiveButton(getResources().getString(R.string.alert_positive_yes), (dialog, which) -> {
                onProductAddConfirmed(dialog, which);
            });
            builder.setNegativeButton(getResources().getString(R.string.alert_negtive_no), (dialog, which) -> {
                // Canceled.
            });
            builder.setCancelable(true);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLiveTimer() {
        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The start time is fixed when the backend confirms "start". The elapsed time counts
            // from then.
            Date startDate = calendar.getTime();
            timerText.setVisibility(View.VISIBLE);
            // One timer ticks each second; a later "start" success replaces it, and onDestroy
            // cancels it.
            if (liveTimer != null) liveTimer.cancel();
            liveTimer = new Timer();
            // The first tick runs at once, then one tick runs every 1000 ms on the timer's own
            // thread.
            liveTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Timestamp ts = new Timestamp(System.currentTimeMillis());
                        Date date1 = new Date(ts.getTime());
                        long mills = date1.getTime() - startDate.getTime();
                        // For example, mills=3,725,000 gives 0 days, 1 hour, 2 minutes and 5
                        // seconds, shown as hours : minutes : seconds.
                        long Days = mills / (1000 * 60 * 60 * 24);
                        long Hours = mills % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
                        long Mins = mills % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
                        long Secs = mills % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000;
                        // Under an hour, only minutes and seconds are shown.
                        if (Hours > 0)
                            runOnUiThread(() -> timerText.setText(StringUtils.getTimeFormat().format(Hours) + " : " + StringUtils.getTimeFormat().format(Mins) + " : " + StringUtils.getTimeFormat().format(Secs)));
                        else
                            runOnUiThread(() -> timerText.setText(StringUtils.getTimeFormat().format(Mins) + " : " + StringUtils.getTimeFormat().format(Secs)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProductImage() {
        try {
            if(currentIndex != -1) {
                updatePriceDisplay(currentIndex);
                dragContainer.setVisibility(View.VISIBLE);

                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(StringUtils.getPlaceholderDrawable())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                // Rounded 20 px corners are applied after the center-crop options.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(20));
                Glide.with(appContext)
                        .load(products.get(currentIndex).getImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .apply(requestOptions)
                        .into(productImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float maxPrice(ArrayList<Float> list) {
        // An empty list returns 0. For example, [5, 12, 8] gives 12 here and 5 in minPrice.
        Float max = 0f;

        // assign first element of array to max
        if (list.size() != 0) {
            max = list.get(0);


            try {
                // loop through each element of array
                for (int i = 1; i < list.size(); i++)

                    // if element is greater than highest
                    // assign max to that
                    // element
                    if (list.get(i) > max)
                        max = list.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return max;
    }

    public static float minPrice(ArrayList<Float> list) {
        // Assign first element of array
        // to min
        Float min = 0f;
        // Loop through each element and
        // then find the minimum
        if (list.size() != 0) {
            min = list.get(0);
            try {
                for (int i = 1; i < list.size(); i++)

                    if (list.get(i) < min)
                        min = list.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return min;
    }

// Use Below methods to call API like live_video/start,stop etc...

    private void notifyLiveStatus(String mode) {
        try {
            // The loading spinner goes away as soon as either status call is made.
            broadcastProgress.setVisibility(View.GONE);

            // The body is empty. The uid, app id and live id all travel in the query string.
            JSONObject postData = new JSONObject();

            AppLogger.instance.log(">> agora_uid=", agoraUid);
            AppLogger.instance.log(">> agora_appid=", agoraAppId);

            // mode picks the endpoint path. The shown code sends "start" after joining and "stop"
            // from onDestroy.
            ApiClient.post(AppConfig.BASE_API_URL + "/qualaro/live_video/" + mode + "?appid=" + AppConfig.APP_ID + "&agora_uid=" + agoraUid + "&live_id=" + liveId, postData, new CheckoutCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {

                        if (response.has("status") && response.optString("status").equals("success")) {

                            // Only "start" runs the timer. A success in either mode shows the chat
                            // button and adds a new overlay listener.
                            if (mode.equalsIgnoreCase("start"))
                                startLiveTimer();

                            chatToggleButton.setVisibility(View.VISIBLE);

                            subscribeOverlayImages();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ClickListener {
        void onClick(View v);
    }

    public void showOverlayImage(String imageUrl, int x, int y, int height, int width) {
        try {
            // The argument order is swapped here to match applyWatermark's (x, y, height, width,
            // url) order.
            runOnUiThread(() -> applyWatermark(x, y, height, width, imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPreferences() {
        SharedPreferences pref = PreferenceHelper.getPreferences(getApplicationContext());
        // With nothing stored, profile index 2 is used and stats stay off. The stats flag goes to
        // both streamSettings and statsManager.
        streamSettings.setProfileIndex(pref.getInt("pref_profile_index", 2));
        boolean statEnable = pref.getBoolean("pref_enable_stats", false);
        streamSettings.setStatsEnabled(statEnable);
        statsManager.setEnabled(statEnable);
    }

    private void selectVideoDimensions() {
        videoDimensions = VideoProfiles.dimensions[streamSettings.getProfileIndex()];
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public void fetchCurrentLive() {
        try {
            // With no network, the refresh is skipped. subscribeApiCallVersion still records the
            // new version.
            if (!StringUtils.isNetworkAvailable(appContext))
                return;
            String url = AppConfig.BASE_API_URL + "/v1/live_video/current_live?appid=" + AppConfig.APP_ID;

            ApiClient.get(url, new CheckoutCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.optString("status").equals("success")) {
                            JSONObject data = response.getJSONObject("data");

                            JSONObject live_video = data.getJSONObject("live_video");
                            if (live_video.has("campaign_id")) {
                                campaignId = live_video.optString("campaign_id");
                            } else {
                                campaignId = "";
                            }
                            // The whole product list is replaced. currentIndex keeps its old value
                            // if the response has no current_index.
                            products = ProductParser.parseProducts(data, campaignId);
                            if (live_video.has("current_index")) {
                                currentIndex = live_video.optInt("current_index");
                            }
                            try {
                                // Known codes map to resource strings for the currency sign. Any
                                // other value is used as given.
                                if (data.getString("priceFormat").equals("INR")) {
                                    String priceFormat = appContext.getApplicationContext().getResources().getString(R.string.INR);
                                    AppState.setPriceFormat(priceFormat);
                                } else if (data.getString("priceFormat").equals("USD")) {
                                    String priceFormat = appContext.getApplicationContext().getResources().getString(R.string.USD);
                                    AppState.setPriceFormat(priceFormat);
                                } else if (data.getString("priceFormat").equals("GBP")) {
                                    String priceFormat = appContext.getApplicationContext().getResources().getString(R.string.GBP);
                                    AppState.setPriceFormat(priceFormat);
                                } else if (data.getString("priceFormat").equals("EUR")) {
                                    String priceFormat = appContext.getApplicationContext().getResources().getString(R.string.EUR);
                                    AppState.setPriceFormat(priceFormat);
                                } else {
                                    AppState.setPriceFormat(data.getString("priceFormat"));
                                }
                                AppState.setrPriceFormat("");
                                // A true priceSuffix moves the sign into the suffix field and
                                // clears the prefix.
                                if (data.has("priceSuffix") && data.getBoolean("priceSuffix")) {
                                    AppState.setrPriceFormat(AppState.getPriceFormat());
                                    AppState.setPriceFormat("");
                                }
                                if (data.has("currency_decimal_places")) {
                                    // A value of 0 is ignored, so the previous decimal places
                                    // stay.
                                    if (data.getInt("currency_decimal_places") != 0) {
                                        AppState.currencyDecimalPlaces = data.getInt("currency_decimal_places");
                                    }
                                }
                            } catch (Exception e) {
                                // A missing priceFormat skips the rest of the currency settings,
                                // but loadProductImage below still runs.
                                e.printStackTrace();
                            }
                            loadProductImage();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPublishUrl(String cdnStreamUrl) {
        // The value stays null until both the stream URL and the key have arrived.
        if (cdnStreamUrl != null) {
            rtcEngine.addPublishStreamUrl(cdnStreamUrl, true);
        }
    }

    public void subscribeLiveInfo() {
        try {
            DatabaseReference ref = database.getReference();
            Query setupDoneRef = ref.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("setup_done");
            Query streamUrlRef = ref.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("stream_url");
            Query streamKeyRef = ref.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("stream_key");

            listen(setupDoneRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        // An absent node gives null. Unboxing it throws, and the exception is
                        // caught, so nothing changes.
                        setupDone = dataSnapshot.getValue(Boolean.class);
                        if (setupDone) {
                            toggleSetupDialog(false);
                            // Every true value, including the first snapshot, asks the host to
                            // start the live.
                            showProductAddedDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

            listen(streamUrlRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        streamUrl = dataSnapshot.getValue(String.class);
                        if (streamUrl != null && streamKey != null && !streamUrl.isEmpty() &&
                                !streamKey.isEmpty()) {
                            // Both listeners check both parts, so either arrival order works. For
                            // example, U and K give "U/K".
                            publishUrl = streamUrl + "/" + streamKey;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

            listen(streamKeyRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        streamKey = dataSnapshot.getValue(String.class);
                        if (streamUrl != null && streamKey != null && !streamUrl.isEmpty()
                                && !streamKey.isEmpty()
                        ) {

                            publishUrl = streamUrl + "/" + streamKey;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void subscribeOverlayImages() {
        try {
            DatabaseReference ref = database.getReference();
            // Only the newest overlay key is fetched. The loop keeps the last child it sees.
            Query overlayImages = ref.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("overlay_images").orderByKey().limitToLast(1);

            listen(overlayImages, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        try {
                            OverlayImage image = null;
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                image = ds.getValue(OverlayImage.class);
                            }

                            if (image != null) {
                                // The position and size are stored as strings. A non-numeric value
                                // throws, is caught, and the overlay is skipped.
                                showOverlayImage(image.getImage_url(), Integer.parseInt(image.getX()), Integer.parseInt(image.getY()), Integer.parseInt(image.getHeight()), Integer.parseInt(image.getWidth()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listen(Query query, ValueEventListener listener) {
        // Recording the pair lets onDestroy remove every listener added through here.
        listeners.put(listener, query);
        query.addValueEventListener(listener);
    }

    public void subscribeApiCallVersion() {
        try {
            DatabaseReference ref = database.getReference();
            // The previous listener is removed first, so only one apiCallVersion listener stays
            // active across repeated start presses.
            if (apiVersionListener != null) apiVersionQuery.removeEventListener(apiVersionListener);
            apiVersionQuery = ref.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("apiCallVersion");
            try {
                apiVersionQuery.addValueEventListener(apiVersionListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.getValue() != null) {
                                // Firebase returns whole numbers as Long, which this cast relies
                                // on.
                                Long versionNo = (Long) dataSnapshot.getValue();
                                // Only a strictly larger value refreshes. apiCallVersion starts at
                                // 0, so the first positive value fetches, and a repeat of 3 after
                                // 3 is ignored.
                                if (versionNo > apiCallVersion) {
                                    fetchCurrentLive();
                                    apiCallVersion = versionNo;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessageDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok_button_title), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setCancelable(true);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving the live at once.
        showExitDialog();
    }
}
