/*
 * Adapts Glide to the photo picker's ImageEngine interface so the picker can load photos, GIFs and
 * bitmaps. A single lazily created instance is reached through the companion.
 */
package com.quamelio.imuilibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 *@description: GlideEngine
 */

class GlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * Created on first read with double-checked locking, so later reads reuse the same object.
         */
        private var instance: GlideEngine? = null
            get() {
                if (field == null) {
                    synchronized(GlideEngine::class.java) {
                        if (field == null) {
                            field = GlideEngine()
                        }
                    }
                }
                return field
            }

        /**
         * Java callers see this method as requireInstance.
         */
        @JvmName("requireInstance")
        fun getInstance(): GlideEngine? {
            return instance
        }
    }


    override fun loadPhoto(
        context: Context,
        uri: Uri,
        imageView: ImageView
    ) {
        // Loads the image with a cross-fade when it replaces the placeholder.
        Glide.with(
            context
        ).load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    override fun loadGifAsBitmap(
        context: Context,
        gifUri: Uri,
        imageView: ImageView
    ) {
        // asBitmap decodes the GIF into a still Bitmap instead of an animation.
        Glide.with(
            context
        ).asBitmap()
            .load(gifUri).into(imageView)
    }

    override fun loadGif(
        context: Context,
        gifUri: Uri,
        imageView: ImageView
    ) {
        Glide.with(
            context
        ).asGif()
            .load(gifUri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    override fun getCacheBitmap(
        context: Context,
        uri: Uri,
        width: Int,
        height: Int
    ): Bitmap {
        // submit().get() blocks the calling thread until Glide has decoded the bitmap at width by
        // height.
        return Glide.with(context)
            .asBitmap()
            .load(uri)
            .submit(width, height)
            .get()
    }

}
