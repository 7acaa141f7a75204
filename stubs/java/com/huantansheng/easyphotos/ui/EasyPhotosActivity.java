// Stand-in for EasyPhotos' album screen (library not served here): a headless Activity that opens
// the system picker (ACTION_GET_CONTENT, image/*), copies the picked image into
// <cacheDir>/easyphotos/<display name>, and finishes with RESULT_OK and an ArrayList<Photo> extra
// "keyOfEasyPhotosResult" (RESULT_CANCELED if nothing was picked or the copy failed).
// Must be declared in the AndroidManifest.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    private static final int PICK_REQUEST = 1;
    private static final String RESULT_KEY_PHOTOS = "keyOfEasyPhotosResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Opens the system picker for one image and returns it as a single-item list, unlike
            // EasyPhotos, whose album screen shows its own photo grid inside the app.
            startActivityForResult(pick, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) return;
        Uri uri = data != null ? data.getData() : null;
        Photo photo = null;
        if (resultCode == RESULT_OK && uri != null) {
            try {
                photo = copyToCache(uri);
            } catch (IOException | RuntimeException e) {
                Log.w("EasyPhotosActivity", "Could not copy the picked image " + uri, e);
            }
        }
        if (photo != null) {
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(photo);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_KEY_PHOTOS, photos));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Photo copyToCache(Uri uri) throws IOException {
        String name = displayName(uri);
        File dir = new File(getCacheDir(), "easyphotos");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File out = new File(dir, name);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("No stream for " + uri);
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) output.write(buffer, 0, n);
        }
        return new Photo(name, out.getAbsolutePath());
    }

    private String displayName(Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // Fall back to the last path segment below.
            }
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name != null) name = new File(name).getName(); // never a path
        if (name == null || name.isEmpty()) name = "photo_" + System.currentTimeMillis() + ".jpg";
        return name;
    }
}
