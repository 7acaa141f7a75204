/*
 * Binds each anchor entry to a ranking row with a head image, a nickname and a rank badge drawn
 * over an SVGA animation. BaseQuickAdapter inflates the row layout and calls convert for each
 * position, and convert reads only the child views the ViewHolder looked up once. The profile part
 * is skipped when profile is null, but the rank part is always bound because it depends only on
 * top. The animation is decoded from an asset by a new parser on each bind and started through a
 * callback.
 */
package com.elrevan.livestream.ui.stories.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.weight.MenschSemiBoldTextView

class BankAnchorListAdapter(
    data: MutableList<AnchorListBean.Data.Anchors>
) : BaseQuickAdapter<AnchorListBean.Data.Anchors, BankAnchorListAdapter.ViewHolder>(
    R.layout.anchor_bank_list_item,
    data
) {

    /**
     * The warning is suppressed because the rank text is built by joining a string resource and a
     * number.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: ViewHolder, item: AnchorListBean.Data.Anchors) {

        val profile = item.profile

        if (profile != null) {
            // A null or blank head URL shows the placeholder without starting a Glide load.
            if (profile.head.isNullOrBlank()) {
                holder.anchorTopCover
                    .setImageResource(R.drawable.img_place_holder)
            } else {

                Glide.with(context)
                    .load(profile.head)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(holder.anchorTopCover)
            }
            // When profile is null, the name and cover are not written, so a reused row keeps the
            // previous entry's values.
            holder.anchorNameTv.text = profile.nickname
        }

        // A top value of 0 means no rank and hides the whole badge area.
        if (item.top == 0) {
            holder.topView.visibility = View.GONE
        } else {
            holder.topView.visibility = View.VISIBLE
            // The badge is made visible again here because a previous bind with a rank above 10
            // may have hidden it.
            holder.anchorBankTv.visibility = View.VISIBLE
            holder.anchorBankTv.text = context.getString(R.string.top) + item.top
            // For example, rank 2 uses the first background and rank 8 uses the other. Rank 15
            // hides only the badge text, while the surrounding view stays visible and the
            // animation below still starts.
            if (item.top <= 3) {
                holder.anchorBankTv.setBackgroundResource(R.drawable.list_top_1)
            } else if (item.top <= 10) {
                holder.anchorBankTv.setBackgroundResource(R.drawable.list_top_other)
            } else {
                holder.anchorBankTv.visibility = View.GONE
            }

            SVGAParser(context).decodeFromAssets("svga/state.svga", object : SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    holder.anchorBankBack.setImageDrawable(drawable)
                    holder.anchorBankBack.startAnimation()
                }

                // A decode failure is ignored and leaves the background as it was.
                override fun onError() {
                }

            })
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val anchorTopCover: ImageView = itemView.findViewById<ImageView>(R.id.anchor_top_cover)!!
        val anchorNameTv: TextView = itemView.findViewById<TextView>(R.id.anchor_name_tv)!!
        val anchorBankTv: MenschSemiBoldTextView = itemView.findViewById<MenschSemiBoldTextView>(R.id.anchor_bank_tv)!!
        val topView: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.top_view)!!
        val anchorBankBack: SVGAImageView = itemView.findViewById<SVGAImageView>(R.id.anchor_bank_back)!!
    }
}
