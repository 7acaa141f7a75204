/*
 * Plays one video muted and looping, with a thumbnail image shown until playback is prepared. The
 * three URLs travel as arguments from newInstance to initView. initView loads the thumbnail with
 * Glide and wires the VideoView's completion, prepared and error listeners. onPause and onResume
 * then pause and restart the same view. Without a "videoUrl" argument no playback is set up and
 * the thumbnail stays.
 */
package com.elrevan.livestream.ui.details.fragment

import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.vm.DetailsViewModel
import com.elrevan.livestream.utils.LogUtils

class VideoFrgament : ArchFragment<DetailsViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance() = VideoFrgament().apply { arguments = Bundle() }

        @JvmStatic
        fun newInstance(videoUrl: String, coverUrl:String, headUrl: String?) = VideoFrgament().apply {
            val args = Bundle()
            args.putString("videoUrl", videoUrl)
            args.putString("coverUrl", coverUrl)
            args.putString("headUrl", headUrl)
            arguments = Bundle(args)
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_video
    }
    override fun initFragment() {}

    override fun initView() {
        val playUrl = arguments?.getString("videoUrl")
        val coverUrl = arguments?.getString("coverUrl")
        val headUrl = arguments?.getString("headUrl")
        // headUrl takes priority over coverUrl for the thumbnail. When both are null or blank, the
        // image view keeps its layout content.
        if (!headUrl.isNullOrBlank()) {
            Glide.with(this)
                .load(headUrl)
                .into(requireView().findViewById(R.id.videoView_thumbnail))
        } else if (!coverUrl.isNullOrBlank()) {
            Glide.with(this)
                .load(coverUrl)
                .into(requireView().findViewById(R.id.videoView_thumbnail))
        }

        playUrl?.apply {
            val mediaController = MediaController(context)
            // The controller is attached but hidden, so no playback controls appear over the
            // video.
            mediaController.visibility = View.GONE
            requireView().findViewById<VideoView>(R.id.video_play_view).setMediaController(mediaController)
            requireView().findViewById<VideoView>(R.id.video_play_view).setVideoPath(this)
            requireView().findViewById<VideoView>(R.id.video_play_view).requestFocus()
            requireView().findViewById<VideoView>(R.id.video_play_view).start()
            // When playback finishes, this sets the same path again and restarts it, on top of the
            // looping flag set once the player is prepared.
            requireView().findViewById<VideoView>(R.id.video_play_view).setOnCompletionListener {
                requireView().findViewById<VideoView>(R.id.video_play_view).setVideoPath(playUrl)
                requireView().findViewById<VideoView>(R.id.video_play_view).start()
            }
            // Runs once the media is ready. It mutes both channels, turns on looping and hides the
            // thumbnail so the video becomes visible.
            requireView().findViewById<VideoView>(R.id.video_play_view).setOnPreparedListener {
                dismissLoadingDialog()
                it.setVolume(0f, 0f)
                it?.isLooping = true
                requireView().findViewById<AppCompatImageView>(R.id.videoView_thumbnail).visibility = View.GONE
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own. Playback stops and the thumbnail stays visible.
            requireView().findViewById<VideoView>(R.id.video_play_view).setOnErrorListener { _, _, _ ->
                LogUtils.i("=====================>播放异常")
                dismissLoadingDialog()
                requireView().findViewById<VideoView>(R.id.video_play_view).stopPlayback()
                true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<VideoView>(R.id.video_play_view).pause()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on first display. A start requested before the media is prepared makes
        // VideoView begin playing once it is ready.
        requireView().findViewById<VideoView>(R.id.video_play_view).start()
    }

}
