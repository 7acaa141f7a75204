/*
 * Builds one full-page video view per list entry for a ViewPager, each with a cover image over a
 * TextureVideoView whose path is a proxy URL from App.instance. The page at currentItem starts
 * playing as soon as it is built and, once prepared, hands its video view to the listener set by
 * setOnCurrentListener, so that listener must be set before that page is instantiated. Every built
 * page is also recorded by index in indexToView, which callers reach through getIndexToView.
 */
package com.elrevan.livestream.ui.details.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.VideoListBean
import com.elrevan.livestream.weight.TextureVideoView

class VideoViewPagerAdapter constructor(
    private val context: Context,
    private val videos: List<VideoListBean.Data.Videos>,
    private val currentItem: Int
) : PagerAdapter() {

    /**
     * Keyed by page position; instantiateItem overwrites an entry when a page is rebuilt, and
     * destroyItem does not remove it.
     */
    private val indexToView: MutableMap<Int, View> = HashMap()
    private var currentListener: ((videoView:TextureVideoView) -> Unit)? = null
    companion object {
        private const val TAG = "ViewPagerAdapter"
    }

    fun getIndexToView(): MutableMap<Int, View> {
        return indexToView
    }

    fun setOnCurrentListener(listener: (videoView:TextureVideoView) -> Unit) {
        currentListener = listener
    }

    override fun getCount(): Int = videos.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(context, R.layout.play_video_item, null)
        val coverImg: ImageView = view.findViewById(R.id.video_cover_img)
        val proVideo: ProgressBar = view.findViewById(R.id.video_play_pro)
        val videoView: TextureVideoView = view.findViewById(R.id.video_view)
        val coverUrl = videos[position].cover
        if (!coverUrl.isNullOrBlank()){
            Glide.with(context).load(coverUrl).into(coverImg)
        }else{
            coverImg.setImageResource(R.drawable.img_place_holder)
        }
        // With no file URL the video view gets no path, so that page shows only its cover.
        if (!videos[position].file?.url.isNullOrBlank()){
            val proxy = App.instance.getProxy(context)
            val proxyUrl = proxy.getProxyUrl(videos[position].file!!.url)
            videoView.setVideoPath(proxyUrl )
        }
        videoView.isOpaque = true
        // fade out the cover once playback reports info
        videoView.setOnInfoListener { mp, what, extra ->
            mp.isLooping = true
            coverImg.animate()
                .alpha(0f)
                .setDuration(200)
                .start()
            false
        }
        if (position == currentItem) {
            videoView.start()
            // The listener is set after start() and fires when preparation completes.
            videoView.setOnPreparedListener {
                currentListener?.invoke(videoView)
            }
        }
        container.addView(view)
        indexToView[position] = view
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj

    }
}
