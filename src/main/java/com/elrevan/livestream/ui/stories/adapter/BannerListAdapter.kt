/*
 * Supplies the pages of a banner carousel from ad entries. Each page is a rounded image view built
 * in code, with no layout file. The banner library calls onCreateHolder to make a page and
 * onBindView to load its image and attach a click handler. That handler forwards the ad and its
 * position to the listener set through setOnListener, and clicks do nothing until a listener is
 * set.
 */
package com.elrevan.livestream.ui.stories.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter

import org.raphets.roundimageview.RoundImageView

class BannerListAdapter(datas: MutableList<BannerBean.Data.Ads>, context: Context): BannerAdapter<BannerBean.Data.Ads, BannerListAdapter.BannerViewHolder>(datas){

    /**
     * Holds the click callback, which is read at click time, so a listener set after pages are
     * bound still receives clicks.
     */
    private var listener: ((BannerBean.Data.Ads, Int) -> Unit)? = null
    private var mContext = context
    fun setOnListener(listener: (BannerBean.Data.Ads, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {

        // The view fills the whole page, which is why no layout inflation is needed.
        val view = RoundImageView(parent.context)

        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        view.setCornerRadius(10)// 圆角

        view.setType(1)
        // A transparent border keeps the rounded corners without a visible outline.
        view.setBorderColor(mContext.resources.getColor(R.color.transparent))

        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerBean.Data.Ads, position: Int, size: Int) {
        // 本地图片
        if (data.media_url.isNullOrBlank()) {
            // A blank media URL loads the local placeholder resource through Glide, so the image
            // view takes the same path as for remote images.
            Glide.with(mContext).load(R.drawable.img_place_holder).error(
                R.drawable.img_place_holder).into(holder.imageView)
        } else {
            Glide.with(mContext).load(data.media_url).error(
                R.drawable.img_place_holder).into(holder.imageView)
        }
        holder.imageView.setOnClickListener {
            // The position is the one the banner library passed to this bind.
            listener?.invoke(data,position)
        }
    }
    inner class BannerViewHolder(view : ImageView) : RecyclerView.ViewHolder(view) {
        var imageView : ImageView = view
    }
}
