/*
 * Binds each anchor entry to a list row showing its head image, nickname, a busy, online or
 * offline status icon, a ranking tag and a rating. BaseQuickAdapter inflates the row layout and
 * calls convert for each position, and the nested ViewHolder finds every child view once so
 * convert only sets content. Nothing is written when an entry has no profile, so a reused row
 * keeps what its previous entry set. The status and rank animations come from SVGA asset files: a
 * new parser is built on every bind, and it reports back through a callback that puts the drawable
 * on the holder and starts it.
 */
package com.elrevan.livestream.ui.stories.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorListBean

class AnchorListAdapter(
    data: MutableList<AnchorListBean.Data.Anchors>
) : BaseQuickAdapter<AnchorListBean.Data.Anchors, AnchorListAdapter.ViewHolder>(
    R.layout.anchor_list_item,
    data
) {

    /**
     * Sets every view for one row; every branch below writes a view's visibility, so state left
     * over from a recycled row is replaced.
     */
    override fun convert(holder: ViewHolder, item: AnchorListBean.Data.Anchors) {

        val profile = item.profile

        // With no profile the row is left exactly as it was last bound.
        if (profile != null) {
            // A null or blank head URL skips Glide and shows the placeholder directly.
            if (profile.head.isNullOrBlank()) {
                holder.coverIv
                    .setImageResource(R.drawable.img_place_holder)
            } else {
                // The placeholder shows while the image loads, and the same image is used if the
                // load fails.
                Glide.with(context)
                    .load(profile.head)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(holder.coverIv)
            }

            when {
                // Busy is checked before online, so an entry flagged as both shows the busy icon
                // with no animated background.
                item.isIs_busy -> {
                    holder.listStadusBack.visibility = View.GONE
                    holder.anchorStadus
                        .setImageResource(R.drawable.list_busy)
                }

                item.isIs_online -> {
                    // The animated layer is made visible before decoding finishes, so it appears
                    // first with whatever drawable it already had.
                    holder.listStadusBack.visibility = View.VISIBLE
                    holder.anchorStadus
                        .setImageResource(R.drawable.list_online)
                    SVGAParser(context).decodeFromAssets("svga/online.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            holder.listStadusBack.setImageDrawable(drawable)
                            holder.listStadusBack.startAnimation()
                        }
                        // A decode failure is ignored, and the layer stays visible with its
                        // previous content.
                        override fun onError() {
                        }
                    })
                }

                else -> {
                    holder.listStadusBack.visibility = View.GONE
                    holder.anchorStadus
                        .setImageResource(R.drawable.list_top_offline)
                }
            }
            // A top value of 0 means the entry has no rank, and the whole tag is hidden.
            if (item.top == 0) {
                holder.topView.visibility = View.GONE
            } else {
                holder.topView.visibility = View.VISIBLE
                // The text is the top string resource followed by the number, with no separator.
                holder.listTopNum.text = context.getString(R.string.top) + item.top
                // Ranks 1 to 3 get the first tag background and 4 to 10 the second. For example, a
                // rank of 7 uses the second one, and a rank of 12 hides the tag again, although
                // its animation is still decoded below.
                if (item.top <= 3) {
                    holder.listTopView.setBackgroundResource(R.drawable.anchor_list_tag_back)
                } else if (item.top <= 10) {
                    holder.listTopView.setBackgroundResource(R.drawable.anchor_list_tag_back_1)
                } else {
                    holder.topView.visibility = View.GONE
                }
                SVGAParser(context).decodeFromAssets("svga/anchor_list_state.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        holder.listTopBack.setImageDrawable(drawable)
                        holder.listTopBack.startAnimation()
                    }

                    override fun onError() {
                    }

                })
            }
            holder.nameAgeTv.text = profile.nickname
            // The rating is read through two nullable links, so a missing anchor, a missing
            // comment or a blank rating all hide the star text.
            if (item.anchor?.comment?.rating.isNullOrBlank()) {
                holder.anchorListStar.visibility = View.GONE
            } else {
                holder.anchorListStar.visibility = View.VISIBLE
                holder.anchorListStar.text = item.anchor?.comment?.rating
            }
        }
    }

    /**
     * Each lookup uses !!, so a row layout without one of these ids throws when the holder is
     * created, not later during binding.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val coverIv: ImageView = itemView.findViewById<ImageView>(R.id.list_iv_cover)!!
        val anchorStadus: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.list_stadus)!!
        val nameAgeTv: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.name_age_tv)!!
        val listTopNum: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.list_top_num)!!
        val anchorListStar: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.anchor_list_star)!!
        val listStadusBack: SVGAImageView = itemView.findViewById<SVGAImageView>(R.id.list_stadus_back)!!
        val listTopBack: SVGAImageView = itemView.findViewById<SVGAImageView>(R.id.list_top_back)!!
        val topView: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.top_view)!!
        val listTopView: LinearLayoutCompat = itemView.findViewById<LinearLayoutCompat>(R.id.list_top_view)!!
    }
}
