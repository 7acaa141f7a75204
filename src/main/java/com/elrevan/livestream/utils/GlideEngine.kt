/*
 * Adapts Glide to the EasyPhotos ImageEngine interface so the picker loads photos, GIFs and cached
 * bitmaps through Glide. A single instance is reached through getInstance, since the constructor
 * is private.
 */
package com.elrevan.livestream.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

class GlideEngine private constructor() : ImageEngine {
    /**
     * The holder object is initialized on its first access, so the instance is created lazily when
     * getInstance is first called.
     */
    private object SingletonHolder {
        val instance: GlideEngine = GlideEngine()
    }

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * 获取缓存bitmap
     */
    @Throws(Exception::class)
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        val futureTarget = Glide.with(context)
            .asBitmap()
            .load(uri)
            .submit(width, height)
        // get() blocks the calling thread until the bitmap is decoded at width by height, so this
        // should not run on the main thread.
        return futureTarget.get()
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
            .asGif()
            .load(gifUri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Loading as a bitmap decodes a single frame, so the GIF shows as a still image without
     * animation.
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
            .asBitmap()
            .load(gifUri)
            .into(imageView)
    }

    companion object {
        fun getInstance(): GlideEngine {
            return SingletonHolder.instance
        }
    }
}
