package app.core.agora.live.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/** The engine's handler until the broadcaster sets its own: it ignores every callback. */
public class RtcEventHandler extends IRtcEngineEventHandler {
}
