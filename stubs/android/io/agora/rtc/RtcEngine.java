// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.RtcEngine; the real engine loads native
// libraries that cannot run on this JVM). A plain engine without media: it keeps its settings,
// joins and leaves the channels of AgoraChannels (the stand-in for Agora's network) and answers
// with the SDK's callbacks, in order, posted to the main thread. One engine per process, as in
// the SDK: create() again re-initialises it with the new handler.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class RtcEngine {
    static final int ERR_INVALID_ARGUMENT = -2;
    static final int ERR_NOT_READY = -3;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int RTMP_STATE_IDLE = 0, RTMP_STATE_CONNECTING = 1, RTMP_STATE_RUNNING = 2;
    private static final int LOCAL_VIDEO_STOPPED = 0, LOCAL_VIDEO_CAPTURING = 1;
    private static final int REMOTE_VIDEO_DECODING = 2;
    private static RtcEngine instance;
    private static int lastUid = 100000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler handler;
    private String appId;
    private boolean destroyed;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled, previewing, localAudioMuted, frontCamera = true, audioEnabled = true;
    private String logFile;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private LiveTranscoding transcoding;
    private final Set<String> publishUrls = new LinkedHashSet<>();
    String channel;
    int uid;
    private long joinedAt;

    private RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.trim().isEmpty()) {
            throw new Exception("Failed to initialize the engine: invalid context or App ID");
        }
        if (instance == null) instance = new RtcEngine();
        instance.appId = appId;
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance == null) return;
        instance.destroyed = true;
        if (instance.channel != null) AgoraChannels.leave(instance);
        instance = null;
    }

    static synchronized RtcEngine current() {
        return instance;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    void post(Consumer<IRtcEngineEventHandler> callback) {
        mainHandler.post(() -> {
            if (!destroyed && handler != null) callback.accept(handler);
        });
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - joinedAt);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /**
     * The SDK reports a role change made while in a channel through onClientRoleChanged. This stub
     * posts no callback; it only moves the uid in or out of the channel's broadcasters in
     * AgoraChannels.
     */
    public int setClientRole(int role) {
        clientRole = role;
        if (channel != null) AgoraChannels.roleChanged(this);
        return 0;
    }

    boolean isBroadcaster() {
        return clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        post(h -> h.onLocalVideoStateChanged(LOCAL_VIDEO_CAPTURING, 0));
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        post(h -> h.onLocalVideoStateChanged(LOCAL_VIDEO_STOPPED, 0));
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas == null || canvas.view == null ? null : canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas.view == null) remoteCanvases.remove(canvas.uid);
        else remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    /** Joins the channel; uid 0 lets the engine choose one. Remote broadcasters already there appear. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed || channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
        synchronized (RtcEngine.class) {
            uid = optionalUid != 0 ? optionalUid : ++lastUid;
        }
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        String joined = channel;
        int localUid = uid;
        // The elapsed argument is always 0 here. The SDK passes the milliseconds between the
        // joinChannel call and this callback.
        post(h -> h.onJoinChannelSuccess(joined, localUid, 0));
        for (int host : AgoraChannels.join(this)) {
            remoteBroadcasterJoined(host);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        AgoraChannels.leave(this);
        for (String url : publishUrls) post(h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_IDLE, 0));
        publishUrls.clear();
        // Only totalDuration is filled in, as whole seconds since the join, and every other field
        // stays zero. The SDK fills in the channel's real statistics.
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = elapsed() / 1000;
        channel = null;
        post(h -> h.onLeaveChannel(stats));
        return 0;
    }

    void remoteBroadcasterJoined(int remoteUid) {
        int elapsed = elapsed();
        // No remote video is decoded, so the reported size comes from the local encoder
        // configuration, or 640x480 if none was set. The SDK reports the size of the remote stream
        // it actually decoded.
        int width = encoderConfiguration != null ? encoderConfiguration.dimensions.width : 640;
        int height = encoderConfiguration != null ? encoderConfiguration.dimensions.height : 480;
        post(h -> h.onUserJoined(remoteUid, elapsed));
        post(h -> h.onRemoteVideoStateChanged(remoteUid, REMOTE_VIDEO_DECODING, 0, elapsed));
        post(h -> h.onFirstRemoteVideoDecoded(remoteUid, width, height, elapsed));
    }

    void remoteBroadcasterLeft(int remoteUid, int reason) {
        remoteCanvases.remove(remoteUid);
        post(h -> h.onUserOffline(remoteUid, reason));
    }

    public int setLiveTranscoding(LiveTranscoding liveTranscoding) {
        transcoding = liveTranscoding;
        return 0;
    }

    /** Starts pushing the channel's stream to an RTMP URL: connecting, then running. */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (channel == null || !isBroadcaster()) return ERR_NOT_READY;
        if (url == null || !(url.startsWith("rtmp://") || url.startsWith("rtmps://"))
                || (transcodingEnabled && transcoding == null)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (!publishUrls.add(url)) return 0;
        // No push is attempted: connecting and running are posted back to back and never fail. The
        // SDK reports running only once the stream reaches the CDN, and may report a failure state
        // instead.
        post(h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_CONNECTING, 0));
        post(h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_RUNNING, 0));
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        if (publishUrls.remove(url)) post(h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_IDLE, 0));
        return 0;
    }
}
