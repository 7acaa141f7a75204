/*
 * Binds recommended anchors to rows showing an avatar, a rank badge, a nickname and a star rating.
 * All of these values are read from item.profile, item.top and item.anchor's comment rating. Each
 * branch writes every view, so rows reused by the RecyclerView never carry over another anchor's
 * data. The inner ViewHolder looks up the four views once.
 */
package com.elrevan.livestream.ui.call.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import de.hdodenhof.circleimageview.CircleImageView

class RecommendAdapter(data: MutableList<AnchorListBean.Data.Anchors>) : BaseQuickAdapter<AnchorListBean.Data.Anchors, RecommendAdapter.ViewHolder>(R.layout.recommend_anchor_item, data) {

    override fun convert(holder: ViewHolder, item: AnchorListBean.Data.Anchors) {
        // With a null profile the row shows the placeholder and no name, rank or rating.
        item.profile?.let {
            // A null or blank head skips Glide and shows the placeholder directly.
            if (!it.head.isNullOrBlank()) {
                Glide.with(context).load(it.head)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder).into(holder.anchorRecommendAvatar)
            } else {
                holder.anchorRecommendAvatar.setImageResource(R.drawable.img_place_holder)
            }
            // Rank rules: 0 hides the badge, 1 to 3 (and any negative value) uses list_top_1, 4 to
            // 10 uses list_top_other, and anything above 10 hides it. For example, top 7 shows the
            // top string followed by 7 on list_top_other, while top 15 sets the text and then
            // hides the badge.
            if (item.top == 0) {
                holder.recommendTopNum.visibility = View.GONE
            } else {
                holder.recommendTopNum.visibility = View.VISIBLE
                holder.recommendTopNum.text = "${context.getString(R.string.top)}${item.top}"
                if (item.top <= 3) {
                    holder.recommendTopNum.setBackgroundResource(R.drawable.list_top_1)
                } else if (item.top <= 10) {
                    holder.recommendTopNum.setBackgroundResource(R.drawable.list_top_other)
                } else {
                    holder.recommendTopNum.visibility = View.GONE
                }
            }
            holder.recommendNameTv.text = it.nickname

            // If anchor, comment or rating is null, the chain yields null and the run block below
            // hides the star. A rating that is present but blank is hidden as well.
            item.anchor?.comment?.rating?.let { rating ->
                if (rating.isNullOrBlank()) {
                    holder.recommendStar.visibility = View.GONE
                } else {
                    holder.recommendStar.visibility = View.VISIBLE
                    holder.recommendStar.text = rating
                }
            } ?: run {
                holder.recommendStar.visibility = View.GONE
            }
        } ?: run {
            // Clearing cancels any pending Glide load on this recycled view, so an earlier
            // anchor's image cannot arrive after the placeholder is set.
            Glide.with(context).clear(holder.anchorRecommendAvatar)
            holder.anchorRecommendAvatar.setImageResource(R.drawable.img_place_holder)
            holder.recommendTopNum.visibility = View.GONE
            holder.recommendNameTv.text = ""
            holder.recommendStar.visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val anchorRecommendAvatar: CircleImageView = itemView.findViewById(R.id.anchor_recommend_avatar)
        val recommendStar: MenschSemiBoldTextView = itemView.findViewById(R.id.recommend_star)
        val recommendNameTv: AppCompatTextView = itemView.findViewById(R.id.recommend_name_tv)
        val recommendTopNum: MenschSemiBoldTextView = itemView.findViewById(R.id.recommend_top_num)
    }
}
