// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.live): the layout of the stream the cloud
// transcoder pushes to the publish URLs.
package io.agora.rtc.live;

import io.agora.rtc.video.AgoraImage;

import java.util.ArrayList;
import java.util.List;

public class LiveTranscoding {
    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public AgoraImage watermark;
    private final List<TranscodingUser> users = new ArrayList<>();

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int audioChannel;
    }

    public int addUser(TranscodingUser user) {
        users.add(user);
        return 0;
    }

    public List<TranscodingUser> getUsers() {
        return users;
    }
}
