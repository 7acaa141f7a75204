// Stand-in for the voice library's RecordListener (library not served here): exactly the 6
// callbacks the app's ChatFragment overrides.
package com.yu.bundles.voice.record;

public interface RecordListener {
    void onStart();

    void onAmplitudeChanged(int volume);

    void onFinishRecord(long duration, String filePath);

    void onCancel();

    void onRecordBytes(byte[] audioData, int len, int audioSeq);

    void onError(Exception e);
}
