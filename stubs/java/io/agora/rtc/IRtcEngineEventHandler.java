// Stand-in for Agora RTC's IRtcEngineEventHandler (the RTC service cannot run on these machines):
// an abstract class with empty bodies for exactly the callbacks the app overrides.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }
}
