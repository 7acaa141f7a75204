/*
 * Binds each viewer entry to the view_history_item layout, in the same way ViewHistoryAdapter
 * binds history entries. convert fills the cached views from one ViewersBean.Data.Viewers item:
 * avatar, nickname, elapsed-time label and following icon.
 */
package com.elrevan.livestream.ui.activities.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ViewersBean
import com.elrevan.livestream.utils.FormatDuritonUtil

import de.hdodenhof.circleimageview.CircleImageView

class ViewersAdapter(data: MutableList<ViewersBean.Data.Viewers>):BaseQuickAdapter<ViewersBean.Data.Viewers,ViewersAdapter.ViewHolder>(R.layout.view_history_item,data) {
    /**
     * Caches the row's four views once per holder so each bind avoids repeated findViewById calls.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView){
        val viewHistoryAvatar: CircleImageView = itemView.findViewById(R.id.view_history_avatar)
        val viewHistoryName: AppCompatTextView = itemView.findViewById(R.id.view_history_name)
        val viewHistoryLikeIv: AppCompatImageView = itemView.findViewById(R.id.view_history_like_iv)
        val viewHistoryTimeTv: AppCompatTextView = itemView.findViewById(R.id.view_history_time_tv)
    }

    override fun convert(holder: ViewHolder, item: ViewersBean.Data.Viewers) {
        // With a null profile the avatar and nickname are left as they were on the reused row;
        // only the time label and icon are updated.
        item.profile?.let {
            // A blank or missing head URL shows the placeholder directly instead of starting a
            // Glide load; Glide also falls back to it on error.
            if (!it.head.isNullOrBlank()){
                Glide.with(context).load(it.head).placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder).into(holder.viewHistoryAvatar)
            }else{
                holder.viewHistoryAvatar.setImageResource(R.drawable.img_place_holder)
            }
            holder.viewHistoryName.text = it.nickname
        }
        // The timestamp is multiplied by 1000 before formatting, e.g. 5 becomes 5000.
        holder.viewHistoryTimeTv.text = FormatDuritonUtil().diffDate(item.last_viewed_at*1000,context)
        // Visibility is set explicitly either way so a recycled row never keeps a stale following
        // icon.
        if (item.isIs_following){
            holder.viewHistoryLikeIv.visibility = View.VISIBLE
        }else{
            holder.viewHistoryLikeIv.visibility = View.GONE
        }
    }
}
