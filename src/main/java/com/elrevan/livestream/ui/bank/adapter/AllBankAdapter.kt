/*
 * Binds ranking entries into list rows. Each row shows the entry's avatar and nickname, a rank
 * number based on the row's position, and the score with an icon chosen by the adapter's fixed
 * ranking type. The base adapter creates a ViewHolder for each row and calls convert whenever a
 * row is bound to an item.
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

class AllBankAdapter(data: MutableList<BankBean.Data.Rank>,
                     private var bankType: Int) :
    BaseQuickAdapter<BankBean.Data.Rank, AllBankAdapter.ViewHolder>(R.layout.bank_list_item,data) {

    /**
     * Finds the row's views once, so that each rebind only fills them in.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView){
        val imgAvatar: CircleImageView = itemView.findViewById(R.id.img_avatar)
        val numTv: AppCompatTextView = itemView.findViewById(R.id.num_tv)
        val userNameTv: AppCompatTextView = itemView.findViewById(R.id.user_name_tv)
        val userFirNum: AppCompatTextView = itemView.findViewById(R.id.user_fir_num)
    }

    override fun convert(holder: ViewHolder, item: BankBean.Data.Rank) {
        item.profile.apply {
            // A blank or missing head shows the placeholder directly, and a failed load falls back
            // to the same image.
            if (!head.isNullOrBlank() ) Glide.with(context).load(head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(holder.imgAvatar) else holder.imgAvatar.setImageResource(
                R.drawable.img_place_holder
            )
            holder.userNameTv.text=nickname
        }
        // The displayed rank is the position plus four, so row 0 reads 4 and row 2 reads 6.
        holder.numTv.text=(holder.adapterPosition+4).toString()
        holder.userFirNum.text=item.score.toString()
        // Types 1 to 4 each put their icon left of the score. Any other type sets no icon, so the
        // layout's own drawable stays.
        when(bankType){
            1->{
                holder.userFirNum.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.bank_hot_icon, 0, 0, 0)
            }
            2->{
                holder.userFirNum.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.bank_gold_icon, 0, 0, 0)
            }
            3->{
                holder.userFirNum.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.bank_gift_icon, 0, 0, 0)
            }
            4->{
                holder.userFirNum.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.bank_love_icon, 0, 0, 0)
            }

        }

    }
}
