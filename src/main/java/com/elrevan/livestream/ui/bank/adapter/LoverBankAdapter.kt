/*
 * Binds pair-ranking entries into rows that show two people. The entry's own profile fills one
 * avatar and name, and the profile under other_people fills the other. Each row also shows a rank
 * number based on its position and the entry's score. Either half falls back to the placeholder
 * image and an empty name when its profile is missing. The base adapter calls convert for each row
 * it binds, and rows share no state.
 */
package com.elrevan.livestream.ui.bank.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BankBean

import de.hdodenhof.circleimageview.CircleImageView

class LoverBankAdapter(data: MutableList<BankBean.Data.Rank>) :
    BaseQuickAdapter<BankBean.Data.Rank, LoverBankAdapter.ViewHolder>(R.layout.lover_rank_list_item,data) {
    /**
     * Holds the avatar and name views for both people, looked up once per row.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView){
        val imgAvatar: CircleImageView = itemView.findViewById(R.id.img_avatar)
        val imgManAvatar: CircleImageView = itemView.findViewById(R.id.img_man_avatar)
        val numTv: AppCompatTextView = itemView.findViewById(R.id.num_tv)
        val userNameTv: AppCompatTextView = itemView.findViewById(R.id.user_name_tv)
        val userManNameTv: AppCompatTextView = itemView.findViewById(R.id.user_man_name_tv)
        val userFirNum: AppCompatTextView = itemView.findViewById(R.id.user_fir_num)
    }

    override fun convert(holder: ViewHolder, item: BankBean.Data.Rank) {
        item.apply {
            // The item's own profile fills the "man" avatar and name. If it is null, they show the
            // placeholder and no name.
            if (profile != null) {
                profile.apply {
                    // A blank head shows the placeholder at once, and Glide's error image covers
                    // failed loads.
                    if (!head.isNullOrBlank() ) Glide.with(context)
                        .load(head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(holder.imgManAvatar) else holder.imgManAvatar.setImageResource(
                        R.drawable.img_place_holder
                    )
                    holder.userManNameTv.text=nickname
                }
            } else {
                // Clearing first cancels any load still running for this view from an earlier
                // binding, so it cannot replace the placeholder set next.
                Glide.with(context).clear(holder.imgManAvatar)
                holder.imgManAvatar.setImageResource(R.drawable.img_place_holder)
                holder.userManNameTv.text = ""
            }
            // The other person's profile fills the plain avatar and name. If other_people or its
            // profile is null, they show the placeholder and no name.
            if (item.other_people!=null&&item.other_people.profile != null) {
                item.other_people.profile.apply {
                    if (!head.isNullOrBlank() ) Glide.with(context).load(head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(holder.imgAvatar) else holder.imgAvatar.setImageResource(
                        R.drawable.img_place_holder
                    )
                    holder.userNameTv.text=nickname
                }
            } else {
                // This is the same cancel-then-placeholder step as for the other avatar.
                Glide.with(context).clear(holder.imgAvatar)
                holder.imgAvatar.setImageResource(R.drawable.img_place_holder)
                holder.userNameTv.text = ""
            }
            // The rank text is the position plus four, so row 0 shows 4 and row 2 shows 6.
            holder.numTv.text=(holder.adapterPosition+4).toString()
            holder.userFirNum.text=item.score.toString()
        }

    }
}
