// Stand-in for the voice library's PlayListener (library not served here): exactly the 3
// callbacks the app's ChatFragment overrides.
package com.yu.bundles.voice.player;

public interface PlayListener {
    void onStart();

    void onStop();

    void onError(Exception e);
}
