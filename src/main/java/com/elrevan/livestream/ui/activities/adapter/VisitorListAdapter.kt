/*
 * Binds each follower entry to an anchor_list_item card showing a cover picture, a status badge
 * with an optional looping online animation, a rank label with its own animation, and the
 * nickname. All of this is set inside one block that runs only when the item's profile is
 * non-null. convert picks the status from is_busy first, then is_online, and the rank display from
 * anchor.top. Each SVGA animation starts only after SVGAParser has decoded its asset file.
 */
package com.elrevan.livestream.ui.activities.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.FollowerBean

class VisitorListAdapter(data: MutableList<FollowerBean.Data.Followers>):BaseQuickAdapter<FollowerBean.Data.Followers,VisitorListAdapter.ViewHolder>(R.layout.anchor_list_item,data) {
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView){
        val anchorListStar: AppCompatTextView = itemView.findViewById(R.id.anchor_list_star)
        val coverIv: ImageView = itemView.findViewById(R.id.list_iv_cover)
        val anchorStadus: AppCompatImageView = itemView.findViewById(R.id.list_stadus)
        val nameAgeTv: AppCompatTextView = itemView.findViewById(R.id.name_age_tv)
        val listStadusBack: com.opensource.svgaplayer.SVGAImageView = itemView.findViewById(R.id.list_stadus_back)
        val listTopBack: com.opensource.svgaplayer.SVGAImageView = itemView.findViewById(R.id.list_top_back)
        val topView: RelativeLayout = itemView.findViewById(R.id.topView)
        val listTopNum: AppCompatTextView = itemView.findViewById(R.id.list_top_num)
    }

    override fun convert(holder: ViewHolder, item: FollowerBean.Data.Followers) {
        item.profile?.let {
            if (!it.head.isNullOrBlank()){
                Glide.with(context).load(it.head).placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder).into(holder.coverIv)
            }else{
                holder.coverIv.setImageResource(R.drawable.img_place_holder)
            }
            // Busy takes precedence over online: a busy item gets list_busy with the animation
            // view hidden, whatever is_online says.
            if (item.isIs_busy) {
                holder.listStadusBack.visibility = View.GONE
                holder.anchorStadus.setImageResource(R.drawable.list_busy)
            } else {
                if (item.isIs_online) {
                    holder.listStadusBack.visibility = View.VISIBLE
                    holder.anchorStadus.setImageResource(R.drawable.list_online)
                    // A new parser decodes svga/online.svga on every bind. onComplete sets the
                    // decoded drawable on listStadusBack and starts it, while onError does nothing
                    // and leaves the view's current drawable.
                    SVGAParser(context).decodeFromAssets("svga/online.svga",
                        object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                val drawable = com.opensource.svgaplayer.SVGADrawable(videoItem)
                                holder.listStadusBack.setImageDrawable(drawable)
                                holder.listStadusBack.startAnimation()
                            }

                            override fun onError() {}
                        })
                } else {
                    holder.listStadusBack.visibility = View.GONE
                    holder.anchorStadus.setImageResource(R.drawable.list_top_offline)
                }
            }
            val anchor = item.anchor
            if (anchor!=null) {
                // A top of 0 hides the whole rank area, and a null anchor does the same below.
                if (anchor.top == 0) {
                    holder.topView.visibility = View.GONE
                } else {
                    holder.topView.visibility = View.VISIBLE
                    // The label is made visible again here because the branch for ranks above 10
                    // may have hidden it on a reused holder.
                    holder.listTopNum.visibility = View.VISIBLE
                    holder.listTopNum.text = context.getString(R.string.top) + anchor.top
                    // With top = 7 the label reads the top string followed by 7 on list_top_other.
                    // Values of 1 to 3, and any negative value, use list_top_1. Above 10 the label
                    // is hidden, but topView stays visible and its animation still plays.
                    if (anchor.top <= 3) {
                        holder.listTopNum.setBackgroundResource(R.drawable.list_top_1)
                    } else if (anchor.top <= 10) {
                        holder.listTopNum.setBackgroundResource(R.drawable.list_top_other)
                    } else {
                        holder.listTopNum.visibility = View.GONE
                    }
                    // svga/state.svga is decoded again on each bind and plays behind every nonzero
                    // rank.
                    SVGAParser(context).decodeFromAssets("svga/state.svga",
                        object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                val drawable = com.opensource.svgaplayer.SVGADrawable(videoItem)
                                holder.listTopBack.setImageDrawable(drawable)
                                holder.listTopBack.startAnimation()
                            }

                            override fun onError() {}
                        })
                }
            }else{
                holder.topView.visibility = View.GONE
            }

            holder.nameAgeTv.text = it.nickname
        }

    }
}
