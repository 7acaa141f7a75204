// Stand-in for SVGAPlayer's SVGAParser (library not served here): decodeFromAssets reads the asset's
// bytes and, on the main looper, calls onComplete(entity) with them, or onError() when the asset is
// missing or empty. The SVGA animation format itself is not parsed.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        byte[] bytes;
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException e) {
            bytes = null;
        }
        final byte[] read = bytes;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (read == null || read.length == 0) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(read));
                }
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
