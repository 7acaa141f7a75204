/*
 * Binds video entries to rounded cover thumbnails in the video_show_item layout. A null or blank
 * cover shows the placeholder image directly. Otherwise Glide loads the cover, using the same
 * placeholder while loading and on error.
 */
package com.elrevan.livestream.ui.details.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.VideoListBean
import org.raphets.roundimageview.RoundImageView

class VideoShowAdapter(data: MutableList<VideoListBean.Data.Videos>) : BaseQuickAdapter<VideoListBean.Data.Videos, VideoShowAdapter.ViewHolder>(R.layout.video_show_item, data) {
    override fun convert(holder: ViewHolder, item: VideoListBean.Data.Videos) {
        // Only the cover is bound; no other field of the entry is read here.
        if (item.cover.isNullOrBlank()){
            holder.videoCover.setImageResource(R.drawable.img_place_holder)
        }else{
            Glide.with(context)
                .load(item.cover)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(holder.videoCover)
        }
    }

    inner class ViewHolder (view: View) : BaseViewHolder(view) {
        val videoCover: RoundImageView = view.findViewById(R.id.video_show_iv)
    }
}
