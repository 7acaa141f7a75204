// Stand-in for the voice library's RecordAPI (library not served here): the recorder the app gets
// from VoiceManager.getRecordAPI.
package com.yu.bundles.voice.record;

public interface RecordAPI {
    void startRecord(String filePath, RecordListener listener);

    void stopRecord();

    void cancelRecord();

    void release();
}
