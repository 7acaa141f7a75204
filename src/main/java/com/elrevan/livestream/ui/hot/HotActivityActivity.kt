/*
 * Shows one matched anchor full screen, with a looping video and buttons to refresh, chat and
 * call. initView asks the view model for a match. The hotData observer stores anchorId, fills the
 * name, price, rating and rank views, then asks for that anchor's videos. The videoListData
 * observer plays the first video. The alpha of loading_view and video_data_view works as a busy
 * flag: refresh and chat act only while video_data_view is at alpha 1. anchorId stays 0 until a
 * match arrives, and 0 blocks chat, call and the payment redirect.
 */
package com.elrevan.livestream.ui.hot

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.App
import com.quamelio.imuilibrary.emus.UserCode
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.hot.vm.HotViewModel
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.elrevan.livestream.utils.ClickUtil
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschBoldTextView
import com.elrevan.livestream.weight.MenschMediumTextView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.SlideBackLayout

class HotActivityActivity : ArchActivity<HotViewModel>() {

    /**
     * Overwritten by each successful match; never reset to 0 afterwards, so a failed refresh keeps
     * the previous anchor.
     */
    private var anchorId: Int = 0
    private var slideBackLayout: SlideBackLayout? = null

    override fun initActivity() {
        super.initActivity()
        // Android requires requestWindowFeature before content is added to the window, so this
        // belongs in initActivity rather than initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()

        slideBackLayout = SlideBackLayout(this, this.findViewById(R.id.hot_view))
        slideBackLayout?.bind()

        // Both SVGA decodes run asynchronously from assets; a missing or bad file just leaves its
        // view empty.
        loadSvgaImage("svga/hotgirl.svga")
        loadSvgaImageLoading("svga/loading.svga")

        // The first request goes out before initData registers observers; LiveData hands its
        // latest value to an observer when it starts observing, so an early result is still shown.
        viewModel.hotData(UserCode.ANCHOR.code)

        // Alpha only hides the views; they stay laid out and clickable, which is why the click
        // handlers test alpha themselves.
        findViewById<LinearLayoutCompat>(R.id.loading_view)?.alpha = 1f
        findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha = 0f

        initData()

        findViewById<MenschBoldTextView>(R.id.video_refresh_btn)?.setOnClickListener {

            FirbaseAnaltyUtil.hotgirlRefreshClick()

            // Pauses on every press, but a new match is requested only when no match or video load
            // is pending, so repeated presses during loading do not stack requests.
            findViewById<VideoView>(R.id.hot_video).pause()

            if (findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha == 1f) {
                viewModel.hotData(UserCode.ANCHOR.code)
                findViewById<LinearLayoutCompat>(R.id.loading_view)?.alpha = 1f
                findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha = 0f
            }
        }

        findViewById<AppCompatImageView>(R.id.video_chat_btn)?.setOnClickListener {


            FirbaseAnaltyUtil.hotgirlMessageClick()

            // Needs both a finished load and a known anchor; the id travels under the "anchorId"
            // bundle key.
            if (findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha == 1f && anchorId != 0) {
                val bundle = Bundle()
                bundle.putInt("anchorId", anchorId)
                launchActivity(MsgChatActivity::class.java, bundle)
            }
        }

        findViewById<LinearLayoutCompat>(R.id.video_call_btn)?.setOnClickListener {

            FirbaseAnaltyUtil.hotgirlCallClick()

            // A fast second tap only shows a toast; otherwise the loading dialog stays up until
            // the callData observer dismisses it.
            if (ClickUtil.isFastDoubleClick()) {
                toastShort(this, getString(R.string.click_fast))
            } else {
                if (anchorId != 0) {
                    viewModel.call(anchorId, 1)
                    showLoadingDialog()
                }
            }
        }
    }

    private fun initData() {

        viewModel.hotData.observe(this@HotActivityActivity) {

            // On success the view stays in the loading state, because the video request below
            // still has to finish; on failure it is revealed at once.
            if (it.errorCode == HttpCode.SUCCESS.code) {

                FirbaseAnaltyUtil.hotgirlMatchSuccess()

                // A success with null data leaves the loading view up, with no video request to
                // clear it.
                it.data?.run {
                    anchorId = id
                    profile?.run {
                        findViewById<MenschBoldTextView>(R.id.hot_name_age)?.text =
                            "$nickname $age"
                    }

                    anchor?.let { anchor ->

                        findViewById<MenschSemiBoldTextView>(R.id.anchor_price)?.text =
                            "${anchor.price}/min"


                        anchor.comment?.let { comment ->
                            findViewById<MenschSemiBoldTextView>(R.id.anchor_rate_tv)?.text =
                                comment.rating
                        }


                        // Rank badge: 0 hides it, 1–3 uses list_top_1, 4–10 uses list_top_other,
                        // and above 10 the text is set but the badge hidden. E.g. top = 2 shows
                        // the top string plus "2" on list_top_1; top = 15 shows nothing.
                        if (anchor.top == 0) {
                            findViewById<MenschMediumTextView>(R.id.hot_top_tv)?.visibility =
                                View.GONE
                        } else {
                            findViewById<MenschMediumTextView>(R.id.hot_top_tv)?.visibility =
                                View.VISIBLE
                            findViewById<MenschMediumTextView>(R.id.hot_top_tv)?.text =
                                getString(R.string.top) + anchor.top
                            if (anchor.top <= 3) {
                                findViewById<MenschMediumTextView>(R.id.hot_top_tv)?.setBackgroundResource(
                                    R.drawable.list_top_1
                                )
                            } else if (anchor.top <= 10) {
                                findViewById<MenschMediumTextView>(R.id.hot_top_tv)?.setBackgroundResource(
                                    R.drawable.list_top_other
                                )
                            } else {
                                findViewById<MenschMediumTextView>(R.id.hot_top_tv)?.visibility =
                                    View.GONE
                            }

                        }
                    }
                    // Chained after the profile so the video belongs to the anchor just stored in
                    // anchorId.
                    viewModel.getVideoShow(id)
                }
            } else {

                // Profile fields from any earlier match are left as they were; only the loading
                // state is cleared.
                FirbaseAnaltyUtil.hotgirlMatchTimeout()

                toastShort(this, getString(R.string.match_fail))
                // Not loading any more: refresh can try again.
                findViewById<LinearLayoutCompat>(R.id.loading_view)?.alpha = 0f
                findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha = 1f
            }
        }

        viewModel.videoListData.observe(this@HotActivityActivity) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                it.data?.run {
                    // Only the first video is played; return@observe skips the reveal below,
                    // leaving it to the prepared or error listener.
                    if (!videos.isNullOrEmpty()) {
                        playVideo(videos[0].file.url)
                        return@observe
                    }
                }
            } else {
                toastShort(this@HotActivityActivity, it.message)
            }
            // No video to prepare: refresh can try again.
            findViewById<LinearLayoutCompat>(R.id.loading_view)?.alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha = 1f
        }

        // Success needs no action here; INSUFFICIENT sends the user to payment, and any other
        // error shows its message. Every path dismisses the dialog opened by the call button.
        viewModel.callData.observe(this@HotActivityActivity) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
            } else {
                if (it.errorCode == HttpCode.INSUFFICIENT.code) {
                    if (anchorId != 0) {
                        launchActivity(PayMentActivity::class.java)
                    }
                } else {
                    toastShort(this, it.message)
                }

            }
            dismissLoadingDialog()
        }

    }

    private fun playVideo(url: String?) {
        if (url != null) {
            // A hidden MediaController keeps playback controls off screen.
            var mc: MediaController = MediaController(this)
            mc.visibility = View.GONE
            findViewById<VideoView>(R.id.hot_video)?.setMediaController(mc)

            // Playback goes through the URL returned by the app's proxy, while the completion
            // listener below restarts with the direct url.
            var proxyUrl = App.instance.getProxy(this).getProxyUrl(url)
            findViewById<VideoView>(R.id.hot_video)?.setVideoPath(proxyUrl)
            findViewById<VideoView>(R.id.hot_video)?.requestFocus()
            findViewById<VideoView>(R.id.hot_video)?.start()
            findViewById<VideoView>(R.id.hot_video).setOnCompletionListener {
                findViewById<VideoView>(R.id.hot_video)?.setVideoPath(url)
                findViewById<VideoView>(R.id.hot_video)?.start()
            }


            //当视频就绪后回调
            findViewById<VideoView>(R.id.hot_video)?.setOnPreparedListener {

                // Content is revealed only once the video can actually play, not when the video
                // list arrives.
                findViewById<LinearLayoutCompat>(R.id.loading_view)?.alpha = 0f
                findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha = 1f

                // Looping is set on the MediaPlayer passed to the callback.
                it?.isLooping = true
            }

            //监听视频播放失败的回调
            findViewById<VideoView>(R.id.hot_video)?.setOnErrorListener { mp, what, extra ->
                findViewById<VideoView>(R.id.hot_video)?.stopPlayback()
                // The video failed to prepare: refresh can try again.
                findViewById<LinearLayoutCompat>(R.id.loading_view)?.alpha = 0f
                findViewById<LinearLayoutCompat>(R.id.video_data_view)?.alpha = 1f
                true
            }
        }
    }

    /**
     * Decodes the named asset and runs it in search_svag.
     */
    fun loadSvgaImage(name: String) {
        val parser = SVGAParser(this)
        parser.decodeFromAssets(name, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.search_svag).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.search_svag).startAnimation()
            }

            override fun onError() {}
        })
    }

    /**
     * Same as loadSvgaImage, but targets load_svag, the animation inside loading_view.
     */
    fun loadSvgaImageLoading(name: String) {
        val parser = SVGAParser(this)
        parser.decodeFromAssets(name, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.load_svag).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.load_svag).startAnimation()
            }

            override fun onError() {}
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops the video while another screen, such as chat or payment, is in front.
        findViewById<VideoView>(R.id.hot_video).pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the video on return.
        findViewById<VideoView>(R.id.hot_video).start()
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_hot_activity
    }


}
