// Stand-in for Agora RTC's RtcEngine (the RTC service and its native libraries cannot run on these
// machines). create() makes the live engine; joinChannel posts onConnectionStateChanged
// (connected) and onJoinChannelSuccess on the main looper; no remote user ever appears by itself:
// the test-only static hooks below fire onUserJoined / onFirstRemoteVideoDecoded / onUserOffline
// on the live engine. CreateRendererView returns a plain SurfaceView; setupLocalVideo /
// setupRemoteVideo store the canvas, enableLocalVideo and switchCamera the camera's state; every
// other setter just answers 0 (success).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int ERR_INVALID_ARGUMENT = -2;

    private static RtcEngine liveEngine;

    private final IRtcEngineEventHandler handler;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private String channel;
    private boolean localVideoEnabled = true;
    private boolean frontCamera = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId,
                                                IRtcEngineEventHandler handler) throws Exception {
        // A new create() replaces any engine left undestroyed, with its handler.
        liveEngine = new RtcEngine(handler);
        return liveEngine;
    }

    public static synchronized void destroy() {
        if (liveEngine != null) liveEngine.channel = null;
        liveEngine = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo,
                           final int uid) {
        if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        channel = channelName;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED,
                CONNECTION_CHANGED_JOIN_SUCCESS));
        main.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        remoteCanvas = null;
        return 0;
    }

    // ---------------------------------------------------------------- test-only hooks

    /**
     * TEST ONLY. Simulates the remote user joining the live engine's channel: calls the handler's
     * onUserJoined(uid, 0) on the calling thread. False when no engine is in a channel.
     */
    public static boolean simulateRemoteUserJoinedForTest(int uid) {
        RtcEngine engine = engineInChannel();
        if (engine == null) return false;
        engine.handler.onUserJoined(uid, 0);
        return true;
    }

    /**
     * TEST ONLY. Simulates the first decoded frame of the remote user's video: calls the handler's
     * onFirstRemoteVideoDecoded(uid, width, height, 0). False when no engine is in a channel.
     */
    public static boolean simulateFirstRemoteVideoDecodedForTest(int uid, int width, int height) {
        RtcEngine engine = engineInChannel();
        if (engine == null) return false;
        engine.handler.onFirstRemoteVideoDecoded(uid, width, height, 0);
        return true;
    }

    /**
     * TEST ONLY. Simulates the remote user leaving: calls the handler's onUserOffline(uid, reason)
     * on the calling thread. False when no engine is in a channel.
     */
    public static boolean simulateRemoteUserOfflineForTest(int uid, int reason) {
        RtcEngine engine = engineInChannel();
        if (engine == null) return false;
        engine.handler.onUserOffline(uid, reason);
        return true;
    }

    /** TEST ONLY. The canvas last given to setupLocalVideo on the live engine, or null. */
    public static synchronized VideoCanvas localCanvasForTest() {
        return liveEngine != null ? liveEngine.localCanvas : null;
    }

    /** TEST ONLY. The canvas last given to setupRemoteVideo on the live engine, or null. */
    public static synchronized VideoCanvas remoteCanvasForTest() {
        return liveEngine != null ? liveEngine.remoteCanvas : null;
    }

    /** TEST ONLY. Whether the live engine sends local video, and from the front camera. */
    public static synchronized boolean[] cameraForTest() {
        return new boolean[]{liveEngine.localVideoEnabled, liveEngine.frontCamera};
    }

    private static synchronized RtcEngine engineInChannel() {
        return liveEngine != null && liveEngine.channel != null ? liveEngine : null;
    }
}
