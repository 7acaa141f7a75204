/*
 * Binds rank entries to round avatars in the details_rank_item layout. Each avatar's head image is
 * loaded with Glide, or a placeholder is used when the head is null or blank. An entry whose id is
 * 0 shows a fixed icon instead of any avatar.
 */
package com.elrevan.livestream.ui.details.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BankBean
import de.hdodenhof.circleimageview.CircleImageView

class DetailsRankAdapter(data: MutableList<BankBean.Data.Rank>) : BaseQuickAdapter<BankBean.Data.Rank, DetailsRankAdapter.ViewHolder>(R.layout.details_rank_item,data) {
    override fun convert(holder: ViewHolder, item: BankBean.Data.Rank) {
        if (item.id!=0){
            val profile = item.profile
            // A blank head is set directly rather than passed to Glide, so no request is started
            // for it.
            if (profile.head.isNullOrBlank()){
                holder.imgAvatar.setImageResource(R.drawable.img_place_holder)
            }else{
                Glide.with(context)
                    .load(profile.head)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(holder.imgAvatar)
            }
        }else{
            // an id of 0 marks the "more" entry
            holder.imgAvatar.setImageResource(R.drawable.details_bank_more_icon)
        }
    }


    inner class ViewHolder(view: View) : BaseViewHolder(view) {
        val imgAvatar: CircleImageView = view.findViewById(R.id.img_avatar)
    }
}
