package app.core.agora.live;

import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

/** The video sizes the broadcaster can choose, by the profile index kept in the preferences (2 by default). */
public class VideoProfiles {
    /**
     * Indexed by the saved profile index, so valid indexes are 0 to 4; anything else throws
     * ArrayIndexOutOfBoundsException. The default 2 picks 640x360.
     */
    public static final VideoDimensions[] dimensions = {
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            VideoEncoderConfiguration.VD_1280x720
    };
}
