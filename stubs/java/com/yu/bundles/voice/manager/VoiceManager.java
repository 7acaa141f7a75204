// Stand-in for the voice library's VoiceManager (library not served here): hands out a recorder
// built on android.media.MediaRecorder (AAC in an MPEG-4 container, written to the given path;
// onStart, amplitude every 100 ms, onFinishRecord(duration ms, path), onCancel, onError) and a
// player built on android.media.MediaPlayer (onStart, onStop at completion or stopPlay, onError).
// Callbacks run on the caller's thread; amplitude polls run on the main looper.
package com.yu.bundles.voice.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.play.AudioPlayParam;
import com.yu.bundles.voice.param.record.AudioRecordParam;
import com.yu.bundles.voice.player.PlayListener;
import com.yu.bundles.voice.player.PlayerAPI;
import com.yu.bundles.voice.record.RecordAPI;
import com.yu.bundles.voice.record.RecordListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceManager {
    private static VoiceManager instance;

    private final List<RecordAPI> recorders = new ArrayList<>();
    private final List<PlayerAPI> players = new ArrayList<>();

    private VoiceManager() {
    }

    /** The context may be null; neither MediaRecorder nor MediaPlayer needs it here. */
    public static synchronized VoiceManager with(Context context) {
        if (instance == null) instance = new VoiceManager();
        return instance;
    }

    public RecordAPI getRecordAPI(VoiceType type, AudioRecordParam param) {
        RecordAPI api = new Recorder(param);
        recorders.add(api);
        return api;
    }

    public PlayerAPI getPlayerAPI(VoiceType type, AudioPlayParam param) {
        PlayerAPI api = new Player();
        players.add(api);
        return api;
    }

    /** Releases every recorder and player handed out so far. */
    public void onDestroy() {
        for (RecordAPI api : recorders) api.release();
        for (PlayerAPI api : players) api.release();
        recorders.clear();
        players.clear();
    }

    private static final class Recorder implements RecordAPI {
        private final AudioRecordParam param;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private MediaRecorder recorder;
        private RecordListener listener;
        private String path;
        private long startedAt;

        private final Runnable amplitudePoll = new Runnable() {
            @Override
            public void run() {
                if (recorder == null || listener == null) return;
                int amplitude;
                try {
                    amplitude = recorder.getMaxAmplitude();
                } catch (RuntimeException e) {
                    amplitude = 0;
                }
                listener.onAmplitudeChanged(amplitude);
                mainHandler.postDelayed(this, 100);
            }
        };

        Recorder(AudioRecordParam param) {
            this.param = param;
        }

        @Override
        public void startRecord(String filePath, RecordListener recordListener) {
            if (recorder != null) cancelRecord();
            MediaRecorder created = new MediaRecorder();
            try {
                if (filePath == null || filePath.isEmpty()) {
                    throw new IOException("No file path to record to");
                }
                File file = new File(filePath);
                if (file.isDirectory()) {
                    throw new IOException("A directory is in the way of " + filePath);
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                created.setAudioSource(MediaRecorder.AudioSource.MIC);
                created.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                created.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                if (param != null && param.sampleRate > 0) {
                    created.setAudioSamplingRate(param.sampleRate);
                }
                created.setAudioChannels(1);
                created.setOutputFile(filePath);
                created.prepare();
                created.start();
            } catch (Exception e) {
                created.release();
                recordListener.onError(e);
                return;
            }
            recorder = created;
            listener = recordListener;
            path = filePath;
            startedAt = SystemClock.elapsedRealtime();
            recordListener.onStart();
            mainHandler.postDelayed(amplitudePoll, 100);
        }

        @Override
        public void stopRecord() {
            if (recorder == null) return;
            long duration = SystemClock.elapsedRealtime() - startedAt;
            RecordListener done = listener;
            String donePath = path;
            RuntimeException failure = null;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                failure = e; // stop() fails when nothing was recorded
            }
            reset();
            if (failure != null) {
                new File(donePath).delete();
                done.onError(failure);
            } else {
                done.onFinishRecord(duration, donePath);
            }
        }

        @Override
        public void cancelRecord() {
            if (recorder == null) return;
            RecordListener done = listener;
            String donePath = path;
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // The file is deleted anyway.
            }
            reset();
            new File(donePath).delete();
            done.onCancel();
        }

        @Override
        public void release() {
            if (recorder == null) return;
            String donePath = path;
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // Released without a result.
            }
            reset();
            new File(donePath).delete();
        }

        private void reset() {
            mainHandler.removeCallbacks(amplitudePoll);
            recorder.release();
            recorder = null;
            listener = null;
            path = null;
        }
    }

    private static final class Player implements PlayerAPI {
        private MediaPlayer player;
        private PlayListener listener;

        @Override
        public void startPlay(String filePath, PlayListener playListener) {
            stopPlay();
            if (filePath == null || filePath.isEmpty()) {
                playListener.onError(new IllegalArgumentException("No file to play"));
                return;
            }
            final MediaPlayer created = new MediaPlayer();
            try {
                created.setDataSource(filePath);
                created.setOnCompletionListener(mp -> end(mp, null));
                created.setOnErrorListener((mp, what, extra) -> {
                    end(mp, new IOException("MediaPlayer error " + what + "/" + extra));
                    return true;
                });
                created.prepare();
                player = created;
                listener = playListener;
                created.start();
            } catch (Exception e) {
                player = null;
                listener = null;
                created.release();
                playListener.onError(e);
                return;
            }
            playListener.onStart();
        }

        private void end(MediaPlayer mp, Exception error) {
            if (mp != player) return;
            PlayListener done = listener;
            player = null;
            listener = null;
            mp.release();
            if (error == null) {
                done.onStop();
            } else {
                done.onError(error);
            }
        }

        @Override
        public void stopPlay() {
            if (player == null) return;
            MediaPlayer mp = player;
            PlayListener done = listener;
            player = null;
            listener = null;
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet; released below.
            }
            mp.release();
            done.onStop();
        }

        @Override
        public void release() {
            stopPlay();
        }
    }
}
