package com.elrevan.livestream.ui.person.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BlackListBean

import de.hdodenhof.circleimageview.CircleImageView

class BlackListAdapter(data: MutableList<BlackListBean.Data.Blacks>) :
    BaseQuickAdapter<BlackListBean.Data.Blacks, BlackListAdapter.ViewHolder>(R.layout.black_list_item, data) {
    override fun convert(holder: ViewHolder, item: BlackListBean.Data.Blacks) {
        val profile = item.profile
        // A null or blank head sets the placeholder directly without starting a Glide load, and
        // ends one still running for this row. The same placeholder also shows while a load runs
        // and if it fails.
        if (profile.head.isNullOrBlank()) {
            Glide.with(context).clear(holder.imgAvatar)
            holder.imgAvatar.setImageResource(R.drawable.img_place_holder)
        } else {
            Glide.with(context).load(profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(holder.imgAvatar)
        }
        holder.nameTv.text = profile.nickname
        // The position is read when the click happens, not at bind time, so a recycled or shifted
        // row reports where it is now.
        holder.deleteBtn.setOnClickListener { v ->
            getOnItemChildClickListener()?.onItemChildClick(this, v, holder.adapterPosition)
        }
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * These !! require black_list_item to contain all three ids. A missing id throws when the
         * holder is created.
         */
        val imgAvatar = itemView.findViewById<CircleImageView>(R.id.img_avatar)!!
        val deleteBtn = itemView.findViewById<AppCompatImageView>(R.id.delete_btn)!!
        val nameTv = itemView.findViewById<AppCompatTextView>(R.id.name_tv)!!

    }
}
