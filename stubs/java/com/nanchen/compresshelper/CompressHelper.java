// Stand-in for CompressHelper (library not served here): compressToFile decodes the image with
// BitmapFactory (inSampleSize keeps it near the max width/height), scales it down to fit inside
// them, and re-encodes it with the chosen format and quality into
// <destination dir>/<file name>.<format extension>. Defaults: the context's cache dir, the source
// file's name, JPEG, quality 80, no size limit. Any existing extension on the name is replaced.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {
    private final Context context;
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final String fileName;
    private final Bitmap.CompressFormat format;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder builder) {
        context = builder.context;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        fileName = builder.fileName;
        format = builder.format;
        destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    /**
     * Writes the compressed copy and returns it. Throws IllegalArgumentException when the source
     * cannot be decoded as an image and IllegalStateException when the copy cannot be written.
     */
    public File compressToFile(File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not a decodable image: " + source);
        }
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, maxWidth / bitmap.getWidth());
        if (maxHeight > 0) scale = Math.min(scale, maxHeight / bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File dir = new File(destinationDirectoryPath != null
                ? destinationDirectoryPath : context.getCacheDir().getAbsolutePath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        File out = new File(dir, baseName(fileName != null ? fileName : source.getName())
                + "." + extension(format));
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!scaled.compress(format, quality, stream)) {
                throw new IOException("Bitmap.compress refused " + format);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + out, e);
        } finally {
            if (scaled != bitmap) scaled.recycle();
            bitmap.recycle();
        }
        return out;
    }

    private int sampleSize(int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) return sample;
        while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
                && (maxHeight <= 0 || height / (sample * 2) >= maxHeight)
                && (maxWidth > 0 || maxHeight > 0)) {
            sample *= 2;
        }
        return sample;
    }

    private static String baseName(String name) {
        String plain = new File(name).getName();
        int dot = plain.lastIndexOf('.');
        return dot > 0 ? plain.substring(0, dot) : plain;
    }

    private static String extension(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) return "png";
        if (format == Bitmap.CompressFormat.JPEG) return "jpg";
        return "webp";
    }

    public static class Builder {
        private final Context context;
        /**
         * With no setMaxWidth or setMaxHeight call, the stub keeps the image at full size, because
         * 0 means no limit. The library's builder instead defaults to 720 by 960.
         */
        private float maxWidth;
        private float maxHeight;
        private int quality = 80;
        private String fileName;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Null keeps the default, the context's cache dir. */
        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
