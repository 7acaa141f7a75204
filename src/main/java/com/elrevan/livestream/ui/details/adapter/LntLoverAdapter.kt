/*
 * Binds rank entries to list rows that show an avatar, a nickname, a rank number and a score. The
 * avatar is loaded through Glide, or set to a placeholder when the head is null or blank.
 */
package com.elrevan.livestream.ui.details.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BankBean
import de.hdodenhof.circleimageview.CircleImageView

class LntLoverAdapter(data: MutableList<BankBean.Data.Rank>) : BaseQuickAdapter<BankBean.Data.Rank, LntLoverAdapter.ViewHolder>(R.layout.lnt_lover_list_item, data) {
    override fun convert(holder: ViewHolder, item: BankBean.Data.Rank) {
        val profile = item.profile
        if (profile.head.isNullOrBlank()){
            holder.imgAvatar.setImageResource(R.drawable.img_place_holder)
        }else{
            Glide.with(context)
                .load(profile.head)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(holder.imgAvatar)
        }
        holder.userNameTv.text = profile.nickname
        // The number shown is the holder's adapter position plus 4, so the first row reads 4, the
        // second 5, and so on.
        holder.numTv.text = (holder.adapterPosition+4).toString()
        // The score is shown in its plain string form, with no formatting.
        holder.userFirNum.text = item.score.toString()
    }

    inner class ViewHolder(view: View) : BaseViewHolder(view) {
        val imgAvatar: CircleImageView = view.findViewById(R.id.img_avatar)
        val numTv: AppCompatTextView = view.findViewById(R.id.num_tv)
        val userNameTv: AppCompatTextView = view.findViewById(R.id.user_name_tv)
        val userFirNum: AppCompatTextView = view.findViewById(R.id.user_fir_num)
    }
}
