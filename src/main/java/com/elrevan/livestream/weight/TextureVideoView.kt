package com.elrevan.livestream.weight

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Plays one video with a MediaPlayer into this TextureView. The player is created when both a
 * path is set and the surface is available, and prepares asynchronously; start(), pause() and
 * seekTo() called before it is prepared are remembered and applied once it is. The player is
 * released when the surface is destroyed (the view leaves the window) and by stopPlayback().
 */
class TextureVideoView : TextureView, TextureView.SurfaceTextureListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var path: String? = null
    private var surface: Surface? = null
    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false

    /** Whether playback should run once the player is prepared. */
    private var playWhenReady = false

    /** A seek asked for before the player was prepared, in milliseconds. */
    private var pendingSeek = 0

    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onInfoListener: MediaPlayer.OnInfoListener? = null

    init {
        surfaceTextureListener = this
    }

    /** Length of the video in milliseconds, or 0 while it is not prepared. */
    val duration: Int
        get() = if (prepared) mediaPlayer?.duration ?: 0 else 0

    /** Playback position in milliseconds, or 0 while the video is not prepared. */
    val currentPosition: Int
        get() = if (prepared) mediaPlayer?.currentPosition ?: 0 else 0

    val isPlaying: Boolean
        get() = prepared && mediaPlayer?.isPlaying == true

    fun setVideoPath(path: String?) {
        this.path = path
        pendingSeek = 0
        openVideo()
    }

    fun start() {
        playWhenReady = true
        if (prepared) {
            mediaPlayer?.start()
        }
    }

    fun pause() {
        playWhenReady = false
        if (prepared && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    fun seekTo(msec: Int) {
        if (prepared) {
            mediaPlayer?.seekTo(msec)
        } else {
            pendingSeek = msec
        }
    }

    /**
     * Stops and releases the player. A later start() plays again only after a new
     * setVideoPath().
     */
    fun stopPlayback() {
        path = null
        playWhenReady = false
        releasePlayer()
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        onPreparedListener = listener
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener) {
        onInfoListener = listener
    }

    private fun openVideo() {
        val videoPath = path ?: return
        val videoSurface = surface ?: return
        releasePlayer()
        val player = MediaPlayer()
        mediaPlayer = player
        player.setSurface(videoSurface)
        player.setOnPreparedListener { mp ->
            prepared = true
            if (pendingSeek != 0) {
                mp.seekTo(pendingSeek)
                pendingSeek = 0
            }
            if (playWhenReady) {
                mp.start()
            }
            onPreparedListener?.onPrepared(mp)
        }
        // Listeners are looked up on each event, so ones set after setVideoPath still fire.
        player.setOnInfoListener { mp, what, extra ->
            onInfoListener?.onInfo(mp, what, extra) ?: false
        }
        player.setOnCompletionListener {
            if (!it.isLooping) {
                playWhenReady = false
            }
        }
        player.setOnErrorListener { _, _, _ ->
            prepared = false
            playWhenReady = false
            // true: handled here, so no completion callback follows.
            true
        }
        player.setDataSource(videoPath)
        player.prepareAsync()
    }

    private fun releasePlayer() {
        prepared = false
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        surface = Surface(surfaceTexture)
        openVideo()
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
    }

    /**
     * The player goes with the surface; if the view comes back, a new surface opens the same
     * path again from the start.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        releasePlayer()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
