// Stand-in for Agora's network, which the SDK's engine talks to: which broadcasters are in which
// channel. The app's own engine (RtcEngine) joins and leaves here; the broadcasters on other
// devices are driven by hostJoins/hostLeaves (the tests call them).
// A channel no one has been seen in yet is taken to be a live sale whose host is broadcasting
// (uid HOST_UID), since the app only joins channels the backend reports as live.
package io.agora.rtc;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AgoraChannels {
    public static final int HOST_UID = 10001;
    private static final int USER_OFFLINE_QUIT = 0;
    /** channel name -> uids of the broadcasters in it */
    private static final Map<String, Set<Integer>> CHANNELS = new HashMap<>();

    private AgoraChannels() {
    }

    private static Set<Integer> channel(String name, boolean withHost) {
        Set<Integer> hosts = CHANNELS.get(name);
        if (hosts == null) {
            hosts = new LinkedHashSet<>();
            if (withHost) hosts.add(HOST_UID);
            CHANNELS.put(name, hosts);
        }
        return hosts;
    }

    /** The remote broadcasters the local engine finds on joining. */
    static synchronized Set<Integer> join(RtcEngine engine) {
        Set<Integer> remote = new LinkedHashSet<>(channel(engine.channel, !engine.isBroadcaster()));
        if (engine.isBroadcaster()) channel(engine.channel, false).add(engine.uid);
        remote.remove(engine.uid);
        return remote;
    }

    static synchronized void roleChanged(RtcEngine engine) {
        if (engine.isBroadcaster()) channel(engine.channel, false).add(engine.uid);
        else channel(engine.channel, false).remove(engine.uid);
    }

    static synchronized void leave(RtcEngine engine) {
        channel(engine.channel, false).remove(engine.uid);
    }

    /** A broadcaster on another device joins the channel. */
    public static synchronized void hostJoins(String channelName, int uid) {
        channel(channelName, false).add(uid);
        RtcEngine engine = RtcEngine.current();
        if (engine != null && channelName.equals(engine.channel)) engine.remoteBroadcasterJoined(uid);
    }

    /** A broadcaster on another device leaves the channel (the live's host ending it). */
    public static synchronized void hostLeaves(String channelName, int uid) {
        if (!channel(channelName, false).remove(uid)) return;
        RtcEngine engine = RtcEngine.current();
        if (engine != null && channelName.equals(engine.channel)) engine.remoteBroadcasterLeft(uid, USER_OFFLINE_QUIT);
    }
}
