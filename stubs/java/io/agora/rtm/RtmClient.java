// Stand-in for Agora RTM's RtmClient (the RTM service cannot run on these machines): an in-process
// message switch. login succeeds for a non-empty user id and registers the client under it;
// sendMessageToPeer hands a copy of the message to the client logged in with that peer id in this
// process (onMessageReceived / onImageMessageReceivedFromPeer / onFileMessageReceivedFromPeer),
// otherwise it still succeeds (with enableOfflineMessaging the message waits for the peer's
// login). Uploads read the file and keep its bytes under a new media id in a process-wide map;
// downloads give those bytes back (onFailure for an unknown id). Callbacks run on the caller's
// thread.
package io.agora.rtm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    private static final int ERR_INVALID_ARGUMENT = 101;
    private static final int ERR_NOT_LOGGED_IN = 102;
    private static final int ERR_MEDIA_NOT_FOUND = 103;
    private static final int ERR_IO = 104;

    private static final Object LOCK = new Object();
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    private static final Map<String, List<Object[]>> OFFLINE = new HashMap<>();
    private static final Map<String, byte[]> MEDIA = new HashMap<>();
    private static long nextMediaId = 1;

    private final RtmClientListener listener;
    private String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId,
                                           RtmClientListener listener) throws Exception {
        // The context and appId are taken but never used here, whereas Agora uses the App ID to
        // identify the project the client belongs to.
        if (listener == null) throw new IllegalArgumentException("An RtmClientListener is required");
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.trim().isEmpty()) {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(ERR_INVALID_ARGUMENT, "The user id is empty"));
            }
            return;
        }
        List<Object[]> waiting;
        synchronized (LOCK) {
            if (this.userId != null && ONLINE.get(this.userId) == this) ONLINE.remove(this.userId);
            this.userId = userId;
            ONLINE.put(userId, this);
            waiting = OFFLINE.remove(userId);
        }
        listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED,
                CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        if (callback != null) callback.onSuccess(null);
        if (waiting != null) {
            for (Object[] held : waiting) deliver(this, (RtmMessage) held[0], (String) held[1]);
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        String from;
        RtmClient peer;
        synchronized (LOCK) {
            from = userId;
            if (from == null) {
                if (callback != null) callback.onFailure(new ErrorInfo(ERR_NOT_LOGGED_IN, "Not logged in"));
                return;
            }
            if (peerId == null || peerId.isEmpty() || message == null) {
                if (callback != null) {
                    callback.onFailure(new ErrorInfo(ERR_INVALID_ARGUMENT, "No peer id or message"));
                }
                return;
            }
            peer = ONLINE.get(peerId);
            if (peer == null && options != null && options.enableOfflineMessaging) {
                List<Object[]> queue = OFFLINE.get(peerId);
                if (queue == null) {
                    queue = new ArrayList<>();
                    OFFLINE.put(peerId, queue);
                }
                queue.add(new Object[]{copy(message), from});
            }
        }
        if (peer != null) deliver(peer, copy(message), from);
        // Success is reported here even when the peer is not logged in, whereas Agora calls
        // onFailure with a peer-unreachable code, or with a cached-by-server code when offline
        // messaging holds the message.
        if (callback != null) callback.onSuccess(null);
    }

    public void createImageMessageByUploading(String filePath, RtmRequestId requestId,
                                              ResultCallback<RtmImageMessage> callback) {
        // The requestId is left untouched and no progress callback fires here, whereas Agora fills
        // in the request id that its upload progress callbacks then report.
        String mediaId = upload(filePath, callback);
        if (mediaId != null) callback.onSuccess(new RtmImageMessage(mediaId));
    }

    public void createFileMessageByUploading(String filePath, RtmRequestId requestId,
                                             ResultCallback<RtmFileMessage> callback) {
        String mediaId = upload(filePath, callback);
        if (mediaId != null) callback.onSuccess(new RtmFileMessage(mediaId));
    }

    public void downloadMediaToFile(String mediaId, String filePath, RtmRequestId requestId,
                                    ResultCallback<Void> callback) {
        byte[] bytes = stored(mediaId);
        if (bytes == null) {
            callback.onFailure(new ErrorInfo(ERR_MEDIA_NOT_FOUND, "Unknown media id " + mediaId));
            return;
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(bytes);
        } catch (IOException | RuntimeException e) {
            callback.onFailure(new ErrorInfo(ERR_IO, "Cannot write " + filePath + ": " + e));
            return;
        }
        callback.onSuccess(null);
    }

    public void downloadMediaToMemory(String mediaId, RtmRequestId requestId,
                                      ResultCallback<byte[]> callback) {
        byte[] bytes = stored(mediaId);
        if (bytes == null) {
            callback.onFailure(new ErrorInfo(ERR_MEDIA_NOT_FOUND, "Unknown media id " + mediaId));
            return;
        }
        callback.onSuccess(bytes.clone());
    }

    /** Logs out: the client no longer receives peer messages. */
    public void release() {
        // Unlike Agora's release, which destroys the instance so that it cannot be used again,
        // this only logs out, and a later login works on the same client.
        synchronized (LOCK) {
            if (userId != null && ONLINE.get(userId) == this) ONLINE.remove(userId);
            userId = null;
        }
    }

    /** TEST ONLY. Forgets every logged-in client, held offline message and uploaded media. */
    public static void resetForTest() {
        synchronized (LOCK) {
            ONLINE.clear();
            OFFLINE.clear();
            MEDIA.clear();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String upload(String filePath, ResultCallback<?> callback) {
        byte[] bytes;
        try {
            if (filePath == null || filePath.isEmpty()) throw new IOException("No file path");
            try (InputStream in = new FileInputStream(filePath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                bytes = out.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            callback.onFailure(new ErrorInfo(ERR_IO, "Cannot read " + filePath + ": " + e));
            return null;
        }
        synchronized (LOCK) {
            String mediaId = "media-" + (nextMediaId++);
            MEDIA.put(mediaId, bytes);
            return mediaId;
        }
    }

    private static byte[] stored(String mediaId) {
        synchronized (LOCK) {
            return mediaId == null ? null : MEDIA.get(mediaId);
        }
    }

    private static RtmMessage copy(RtmMessage message) {
        RtmMessage copy;
        if (message instanceof RtmImageMessage) {
            RtmImageMessage image = (RtmImageMessage) message;
            RtmImageMessage imageCopy = new RtmImageMessage(image.getMediaId());
            imageCopy.setWidth(image.getWidth());
            imageCopy.setHeight(image.getHeight());
            copy = imageCopy;
        } else if (message instanceof RtmFileMessage) {
            copy = new RtmFileMessage(((RtmFileMessage) message).getMediaId());
        } else {
            copy = new RtmMessage();
        }
        copy.setText(message.getText());
        return copy;
    }

    private static void deliver(RtmClient peer, RtmMessage message, String from) {
        if (message instanceof RtmImageMessage) {
            peer.listener.onImageMessageReceivedFromPeer((RtmImageMessage) message, from);
        } else if (message instanceof RtmFileMessage) {
            peer.listener.onFileMessageReceivedFromPeer((RtmFileMessage) message, from);
        } else {
            peer.listener.onMessageReceived(message, from);
        }
    }
}
