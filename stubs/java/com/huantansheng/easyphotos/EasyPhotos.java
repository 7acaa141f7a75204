// Stand-in for EasyPhotos' EasyPhotos entry point (library not served here): createAlbum returns a
// builder whose start(requestCode) opens the stand-in EasyPhotosActivity for result from the
// calling Activity or Fragment. That activity lets the user pick one image with the system picker
// and returns it as an ArrayList<Photo> extra "keyOfEasyPhotosResult". No camera, puzzle or clean-up screens.
package com.huantansheng.easyphotos;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera,
                                           boolean isGif, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, null);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera,
                                           boolean isGif, ImageEngine imageEngine) {
        return new AlbumBuilder(null, fragment);
    }

    public static class AlbumBuilder {
        private final FragmentActivity activity;
        private final Fragment fragment;

        AlbumBuilder(FragmentActivity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /** Kept for the camera, which the stand-in picker does not offer. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public void start(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(
                        new Intent(fragment.requireContext(), EasyPhotosActivity.class), requestCode);
            } else {
                activity.startActivityForResult(
                        new Intent(activity, EasyPhotosActivity.class), requestCode);
            }
        }
    }
}
