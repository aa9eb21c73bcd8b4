// Stand-in for Agora's network, which the SDK's engine talks to: which broadcasters are in which
// channel. The app's own engine (RtcEngine) joins and leaves here; the broadcasters on other
// devices are driven by hostJoins/hostLeaves/hostMutesVideo (the start and tests call them).
// A channel no one has been seen in yet is taken to be a live sale whose host is broadcasting
// (uid HOST_UID), since the app only joins channels the backend reports as live.
package io.agora.rtc;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AgoraChannels {
    public static final int HOST_UID = 10001;
    private static final int USER_OFFLINE_QUIT = 0;
    /** channel name -> remote broadcaster uid -> video muted */
    private static final Map<String, Map<Integer, Boolean>> CHANNELS = new HashMap<>();

    private AgoraChannels() {
    }

    private static Map<Integer, Boolean> channel(String name, boolean withHost) {
        Map<Integer, Boolean> hosts = CHANNELS.get(name);
        if (hosts == null) {
            hosts = new LinkedHashMap<>();
            if (withHost) hosts.put(HOST_UID, false);
            CHANNELS.put(name, hosts);
        }
        return hosts;
    }

    /** The remote broadcasters the local engine finds on joining. */
    static synchronized Map<Integer, Boolean> join(RtcEngine engine) {
        Map<Integer, Boolean> remote = new LinkedHashMap<>(channel(engine.channel, !engine.isBroadcaster()));
        if (engine.isBroadcaster()) channel(engine.channel, false).put(engine.uid, false);
        remote.remove(engine.uid);
        return remote;
    }

    static synchronized void roleChanged(RtcEngine engine) {
        if (engine.isBroadcaster()) channel(engine.channel, false).put(engine.uid, false);
        else channel(engine.channel, false).remove(engine.uid);
    }

    static synchronized void leave(RtcEngine engine) {
        channel(engine.channel, false).remove(engine.uid);
    }

    /** A broadcaster on another device joins the channel. */
    public static synchronized void hostJoins(String channelName, int uid) {
        channel(channelName, false).put(uid, false);
        RtcEngine engine = RtcEngine.current();
        if (engine != null && channelName.equals(engine.channel)) engine.remoteBroadcasterJoined(uid, false);
    }

    /** A broadcaster on another device leaves the channel (the live's host ending it). */
    public static synchronized void hostLeaves(String channelName, int uid) {
        if (channel(channelName, false).remove(uid) == null) return;
        RtcEngine engine = RtcEngine.current();
        if (engine != null && channelName.equals(engine.channel)) engine.remoteBroadcasterLeft(uid, USER_OFFLINE_QUIT);
    }

    public static synchronized void hostMutesVideo(String channelName, int uid, boolean muted) {
        Map<Integer, Boolean> hosts = channel(channelName, false);
        if (!hosts.containsKey(uid)) return;
        hosts.put(uid, muted);
        RtcEngine engine = RtcEngine.current();
        if (engine != null && channelName.equals(engine.channel)) engine.remoteVideoMuted(uid, muted);
    }
}
