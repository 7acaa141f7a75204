package com.elrevan.livestream.ui.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.CallRecordBean.Data.Calls

/**
 * One layout serves both call records and ad slots. Each bind shows one of the two views and hides
 * the other.
 */
class CallRecordListAdapter(data: MutableList<Calls>) :
    BaseQuickAdapter<Calls, CallRecordListAdapter.ViewHolder>(R.layout.call_record_item, data) {

    override fun convert(holder: ViewHolder, item: Calls) {
        if (item.id != 0) {
            // Both visibilities are set in each branch because holders are recycled. Otherwise a
            // holder that last showed an ad would keep showing it.
            holder.adView.visibility = View.GONE
            holder.recordView.visibility = View.VISIBLE

            // With no user or profile, the cover shows the placeholder and the name is empty.
            item.user?.profile?.let {
                // A null or blank head skips Glide (ending a load still running for this holder)
                // and shows the placeholder at once.
                if (it.head.isNullOrBlank()) {
                    Glide.with(context).clear(holder.recordCover)
                    holder.recordCover.setImageResource(R.drawable.img_place_holder)
                } else {
                    Glide.with(context).load(it.head)
                        .placeholder(R.drawable.img_place_holder)
                        .error(R.drawable.img_place_holder)
                        .into(holder.recordCover)
                }

                holder.recordAgeTv.text = it.nickname
            } ?: run {
                Glide.with(context).clear(holder.recordCover)
                holder.recordCover.setImageResource(R.drawable.img_place_holder)
                holder.recordAgeTv.text = ""
            }
        } else {
            // An id of 0 marks an ad slot instead of a call record
            holder.adView.visibility = View.VISIBLE
            holder.recordView.visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val recordCover: ImageView
        val recordAgeTv: TextView
        val recordView: RelativeLayout
        val adView: LinearLayoutCompat

        init {
            recordCover = itemView.findViewById(R.id.record_cover)
            recordAgeTv = itemView.findViewById(R.id.record_age_tv)
            recordView = itemView.findViewById(R.id.record_view)
            adView = itemView.findViewById(R.id.ad_view)
        }
    }
}
