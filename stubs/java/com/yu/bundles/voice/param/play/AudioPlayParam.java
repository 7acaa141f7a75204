// Stand-in for the voice library's AudioPlayParam (library not served here): sample rate and
// output channel for playback (MediaPlayer reads both from the file, so they are only stored).
package com.yu.bundles.voice.param.play;

public class AudioPlayParam {
    public final int sampleRate;
    public final AudioOutChannel channel;

    public AudioPlayParam(int sampleRate, AudioOutChannel channel) {
        this.sampleRate = sampleRate;
        this.channel = channel;
    }

    public enum AudioOutChannel {
        CHANNEL_OUT_DEFAULT
    }
}
