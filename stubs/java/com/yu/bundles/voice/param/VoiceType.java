// Stand-in for the voice library's VoiceType (library not served here): the one type the app asks
// for. The stand-in recorder writes AAC in an MPEG-4 container whatever the file is named.
package com.yu.bundles.voice.param;

public enum VoiceType {
    WAV
}
