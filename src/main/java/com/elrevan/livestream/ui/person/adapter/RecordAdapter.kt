/*
 * Binds each spending or income record to a row showing its date, signed coin amount, and an icon,
 * title and colour chosen by biz_code. Only code 2 loads a remote picture, the other user's
 * avatar. The Glide clear before the branch keeps a recycled row from getting a late avatar over
 * its new local icon.
 */
package com.elrevan.livestream.ui.person.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ExpeneseRecordBean
import com.elrevan.livestream.utils.DateUtils

class RecordAdapter(data: MutableList<ExpeneseRecordBean.Data.Expends>) :
    BaseQuickAdapter<ExpeneseRecordBean.Data.Expends, RecordAdapter.ViewHolder>(R.layout.record_list_item, data) {
    override fun convert(holder: ViewHolder, item: ExpeneseRecordBean.Data.Expends) {
        val bizCode = item.biz_code
        // occurred_on is scaled by 1000 before formatting, e.g. 1,700,000,000 becomes
        // 1,700,000,000,000, so it is treated as seconds turned into milliseconds.
        val date = DateUtils.stampToDate(item.occurred_on * 1000)
        holder.recordTime.text = date
        // Zero and positive amounts get an explicit plus, e.g. 0 shows "+0"; negative ones already
        // print their own minus, e.g. -30.
        if (item.amount >= 0) holder.recordPrice.text =
            "+${item.amount} ${context.getString(R.string.coins)}"
        else holder.recordPrice.text =
            "${item.amount} ${context.getString(R.string.coins)}"
        // biz_code picks the icon, title and price colour. Codes 2, 3 and 203 use FF4589, while 1
        // and any unknown code use 88FC67. A picture load still running for this row ends first.
        Glide.with(context).clear(holder.recordIv)
        when (bizCode) {
            1 -> {
                holder.recordIv.setImageResource(R.drawable.recharge_record_icon)
                holder.recordTitle.text = item.biz_name
                holder.recordPrice.setTextColor(context.resources.getColor(R.color.color_88FC67))

            }
            // The title and avatar come from the other party rather than biz_name. A null biz,
            // other_people or profile makes the head read as blank, so that path shows the
            // placeholder and a bare "[Call]".
            2 ->       {
                val info = item.biz?.other_people
                if (info?.profile?.head.isNullOrBlank()) {
                    holder.recordTitle.text = "[Call]"
                    holder.recordIv.setImageResource(R.drawable.img_place_holder)
                } else {
                    // DiskCacheStrategy.ALL stores the fetched avatar on disk, so rows scrolled
                    // back into view can reuse it.
                    Glide.with(context).load(info?.profile?.head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                        .into(holder.recordIv)
                    holder.recordTitle.text = "${info?.profile?.nickname}[Call]"
                }
                holder.recordPrice.setTextColor(context.resources.getColor(R.color.color_FF4589))

            }
            3 -> {
                holder.recordIv.setImageResource(R.drawable.message_record_icon)
                holder.recordTitle.text = item.biz_name
                holder.recordPrice.setTextColor(context.resources.getColor(R.color.color_FF4589))
            }
            203 ->{
                holder.recordIv.setImageResource(R.drawable.pay_history_logo)
                holder.recordTitle.text = item.biz_name
                holder.recordPrice.setTextColor(context.resources.getColor(R.color.color_FF4589))
            }
            else ->{
                holder.recordIv.setImageResource(R.drawable.pay_history_logo)
                holder.recordTitle.text = item.biz_name
                holder.recordPrice.setTextColor(context.resources.getColor(R.color.color_88FC67))
            }
        }
    }

    /**
     * Views are looked up once per holder. The !! makes holder creation fail at once if
     * record_list_item lacks any of these ids.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val recordIv = itemView.findViewById<ImageView>(R.id.record_iv)!!
        val recordTime = itemView.findViewById<AppCompatTextView>(R.id.record_time)!!
        val recordTitle = itemView.findViewById<AppCompatTextView>(R.id.record_title)!!
        val recordPrice = itemView.findViewById<AppCompatTextView>(R.id.record_price)!!
    }
}
