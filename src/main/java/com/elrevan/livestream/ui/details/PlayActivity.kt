/*
 * Plays a list of videos that can be paged through, starting at the index passed in the intent,
 * and shows the anchor's price and a call button. A Handler posts a runnable that copies the
 * current video view's duration and position into the seek bar every 100 ms while playing. Every
 * start point shares the videoView field and that one runnable: page selection, the adapter's
 * current-view callback and onResume. releaseVideo, onPause and onDestroy remove the runnable.
 * Call requests go through the view model, and callData reports the result, which closes the
 * loading dialog.
 */
package com.elrevan.livestream.ui.details

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.VideoListBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.details.adapter.VideoViewPagerAdapter
import com.elrevan.livestream.ui.details.vm.DetailsViewModel
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.NetWorkUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.TextureVideoView
import kotlinx.android.synthetic.main.activity_play.*

class PlayActivity : ArchActivity<DetailsViewModel>() {

    //自己播挺的位置
    private var position: Int = 0

    //播放的云视频view
    private var videoView: TextureVideoView? = null
    // Only assigned when the network is available and the video list is non-empty. The page
    // listener that reads it is registered in that same branch.
    private lateinit var viewPagerAdapter: VideoViewPagerAdapter

    //云视频的最大进度及当前进度
    private var max: Int? = 0
    private var currentProgress: Int? = 0

    //定时Handler
    private val handler = Handler()
    // The runnable posts itself again only while the view is playing, so polling stops by itself
    // after a pause or the end of the video and must be posted again to resume. If an
    // IllegalStateException is thrown, it is printed and the poll ends without reposting.
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            try {
                if (videoView != null) {
                    max = videoView?.duration
                    currentProgress = videoView?.currentPosition
                    video_seekbar.max = max!!
                    video_seekbar.progress = currentProgress!!
                    if (videoView!!.isPlaying) {
                        handler.postDelayed(this, 100)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        immersiveStatus()
        hideToolbar()
        //加状态栏高度
        val statusbarHeight = getStatusBarHeight()
        // Top padding equal to the status bar height keeps the content below the status bar in
        // immersive mode.
        play_video.setPadding(0, statusbarHeight, 0, 0)
        //数据传递
        if (intent == null) return
        // The launching intent must carry "videoBean", "userBean" and "position". If an extra is
        // absent, these casts to non-null types throw.
        val videoBean: VideoListBean = intent.extras?.getSerializable("videoBean") as VideoListBean
        val anchorDetailBean: AnchorDetailBean =
            intent.extras?.getSerializable("userBean") as AnchorDetailBean
        position = intent?.extras?.getInt("position")!!
        // Without a network, only the toast, the close button and the call observer are set up, so
        // no video is played.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            //用户数据
            if (anchorDetailBean.data != null) {
                anchorId = anchorDetailBean.data.id
                //用户价格
                if (anchorDetailBean.data.anchor != null) {
                    video_price_tv.text =
                        "${anchorDetailBean.data.anchor.price}/min"
                }
                //根据在线忙碌状态显示个人资料界面的拨打
                if (!anchorDetailBean.data.isIs_online) {
                    call_btn.visibility = View.GONE
                } else {
                    if (anchorDetailBean.data.isIs_busy) {
                        call_btn.visibility = View.GONE
                    } else {
                        call_btn.visibility = View.VISIBLE
                    }
                }
                call_btn.setOnClickListener {
                    // The click repeats the same check against the snapshot taken at launch. It
                    // then shows a loading dialog, which the callData observer dismisses.
                    if (anchorDetailBean.data.isIs_online) {
                        if (!anchorDetailBean.data.isIs_busy) {
                            viewModel.call(anchorId, 1)
                            showLoadingDialog()
                        }
                    }
                }
            }
            //云视频数据
            if (videoBean.data != null && !videoBean.data.videos.isNullOrEmpty()) {
                viewPagerAdapter = VideoViewPagerAdapter(this@PlayActivity, videoBean.data.videos, position)
                video_vp.adapter = viewPagerAdapter
                // A limit equal to the video count keeps every page alive, so the adapter still
                // has views for the pages next to the current one.
                video_vp.offscreenPageLimit = videoBean.data.videos.size
                video_vp.currentItem = position
                //播放view
                viewPagerAdapter.setOnCurrentListener {
                    videoView = it
                    videoView?.seekTo(0)
                    video_seekbar.progress = 0
                    handler.postDelayed(runnable, 100) // 开始Timer
                }
                video_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                        LogUtils.d("onPageScrollStateChanged() state= $state")
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // The pages on either side of i are paused. releaseVideo accepts a null view,
                    // as at the ends of the list. Because releaseVideo also removes the runnable,
                    // the old poll stops before the new one is posted.
                    override fun onPageSelected(i: Int) {
                        //释放前后视频
                        val frame_left = viewPagerAdapter.getIndexToView()[i - 1]
                        val frame_right = viewPagerAdapter.getIndexToView()[i + 1]
                        releaseVideo(frame_left)
                        releaseVideo(frame_right)
                        //显示当前视频
                        videoView =
                            viewPagerAdapter.getIndexToView()[i]!!.findViewById<TextureVideoView>(R.id.video_view)
                        val videoBg = viewPagerAdapter.getIndexToView()[i]!!.findViewById<View>(R.id.videoView_thumbnail)
                        val playIcon = videoBg as ImageView
                        videoView?.seekTo(0)
                        video_seekbar.progress = 0
                        videoView?.start()
                        // Right after start() the video may not be prepared yet, so in that case
                        // polling starts from the prepared listener instead.
                        if (videoView!!.isPlaying) {
                            handler.postDelayed(runnable, 100) // 开始Timer
                        } else {
                            videoView?.setOnPreparedListener {
                                handler.postDelayed(runnable, 100) // 开始Timer
                            }
                        }
                    }
                })
            }
        } else {
            toastShort(this, getString(R.string.oopsy))
        }
        //点击关闭
        video_play_close.setOnClickListener {
            finish()
        }

        //拨打返回
        viewModel.callData.observe(this@PlayActivity) {
            // Success and insufficient-balance codes show no toast, and any other code shows the
            // server message. The dialog is dismissed in every case.
            if (it.errorCode == HttpCode.SUCCESS.code || it.errorCode == HttpCode.INSUFFICIENT.code) {
            } else {
                toastShort(this@PlayActivity, it.message)
            }
            dismissLoadingDialog()
        }

    }

    override fun setContentLayout(): Int {
        return R.layout.activity_play
    }

    // Pauses the view without releasing it, stops the shared poll, and makes the thumbnail visible
    // again with its alpha animated to 1.
    private fun releaseVideo(itemView: View?) {
        val view = itemView?.findViewById<TextureVideoView>(R.id.video_view)
        val playIcon = itemView?.findViewById<ImageView>(R.id.videoView_thumbnail)
        view?.pause()
        handler.removeCallbacks(runnable)
        playIcon?.visibility = View.VISIBLE
        playIcon?.animate()?.alpha(1f)?.start()
    }

    // Pausing also stops the poll so the runnable does not keep running while the screen is in the
    // background.
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        videoView?.pause()
        handler.removeCallbacks(runnable)
    }

    // Playback restarts from the beginning, not from where it was paused. Without a network the
    // view is only rewound.
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        videoView?.seekTo(0)
        if (NetWorkUtil.isNetworkAvailable(this)) {
            video_seekbar.progress = 0
            videoView?.start()
            // The progress poll that onPause removed starts again.
            handler.postDelayed(runnable, 100)
        }
    }

    // Playback is stopped and the pending runnable is removed so it cannot touch the seek bar
    // after the screen is destroyed.
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        videoView?.stopPlayback()
        handler.removeCallbacks(runnable)
    }

    // Set from the anchor data in initView. It stays 0 when that data is null, but the call button
    // only gets its click listener when the data is present.
    private var anchorId: Int = 0
}
