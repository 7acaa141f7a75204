/*
 * Binds each viewing-history entry to a row of view_history_item, filling the avatar, name,
 * elapsed-time label and following icon from one ViewHistoryBean.Data.Views item. The base adapter
 * creates the ViewHolder, which caches the row's views, and then calls convert for each position
 * it displays.
 */
package com.elrevan.livestream.ui.activities.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ViewHistoryBean
import com.elrevan.livestream.utils.FormatDuritonUtil

import de.hdodenhof.circleimageview.CircleImageView

class ViewHistoryAdapter(data: MutableList<ViewHistoryBean.Data.Views>):BaseQuickAdapter<ViewHistoryBean.Data.Views,ViewHistoryAdapter.ViewHolder>(R.layout.view_history_item,data) {
    /**
     * Looks up the four child views once when the holder is created, so convert only assigns to
     * them.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView){
        val viewHistoryAvatar: CircleImageView = itemView.findViewById(R.id.view_history_avatar)
        val viewHistoryName: AppCompatTextView = itemView.findViewById(R.id.view_history_name)
        val viewHistoryLikeIv: AppCompatImageView = itemView.findViewById(R.id.view_history_like_iv)
        val viewHistoryTimeTv: AppCompatTextView = itemView.findViewById(R.id.view_history_time_tv)
    }

    override fun convert(holder: ViewHolder, item: ViewHistoryBean.Data.Views) {
        // Avatar and name are set only when profile is non-null; otherwise both keep whatever the
        // row showed before.
        item.profile?.let {
            if (!it.head.isNullOrBlank()){
                Glide.with(context).load(it.head).placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder).into(holder.viewHistoryAvatar)
            }else{
                holder.viewHistoryAvatar.setImageResource(R.drawable.img_place_holder)
            }
            holder.viewHistoryName.text = it.nickname
        }
        // last_viewed_at is scaled by 1000 before diffDate, so a value of 1700 is passed as
        // 1700000.
        holder.viewHistoryTimeTv.text = FormatDuritonUtil().diffDate(item.last_viewed_at*1000,context)
        // Both branches set visibility because holders are reused across positions, so a row that
        // is not followed must hide an icon a previous item may have shown.
        if (item.isIs_following){
            holder.viewHistoryLikeIv.visibility = View.VISIBLE
        }else{
            holder.viewHistoryLikeIv.visibility = View.GONE
        }
    }
}
