// Stand-in for the voice library's PlayerAPI (library not served here): the player the app gets
// from VoiceManager.getPlayerAPI.
package com.yu.bundles.voice.player;

public interface PlayerAPI {
    void startPlay(String filePath, PlayListener listener);

    void stopPlay();

    void release();
}
