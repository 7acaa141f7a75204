// Stand-in for the voice library's AudioRecordParam (library not served here): sample rate and
// input channel for recording.
package com.yu.bundles.voice.param.record;

public class AudioRecordParam {
    public final int sampleRate;
    public final AudioInChannel channel;

    public AudioRecordParam(int sampleRate, AudioInChannel channel) {
        this.sampleRate = sampleRate;
        this.channel = channel;
    }

    public enum AudioInChannel {
        CHANNEL_IN_DEFAULT
    }
}
