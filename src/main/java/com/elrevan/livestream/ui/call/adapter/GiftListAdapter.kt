/*
 * Binds each gift record to one row of a list. It loads the gift icon with Glide, using the
 * placeholder both while loading and on failure, and shows the name and price. A struck-through
 * original price and a sale label appear only when the price is below the original price. The
 * inner ViewHolder looks up the five views once, and convert, which BaseQuickAdapter calls for
 * every bound row, writes to them.
 */
package com.elrevan.livestream.ui.call.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.UserGiftBean

class GiftListAdapter(data: MutableList<UserGiftBean.Data.Gifts>) : BaseQuickAdapter<UserGiftBean.Data.Gifts, GiftListAdapter.ViewHolder>(R.layout.gift_item, data) {

    override fun convert(holder: ViewHolder, item: UserGiftBean.Data.Gifts) {
        Glide.with(context).load(item.giftIcon)
            .placeholder(R.drawable.img_place_holder)
            .error(R.drawable.img_place_holder).into(holder.giftIcon)

        holder.giftName.text = item.name
        holder.giftMoney.text = item.price.toString()
        // Both branches set visibility because rows are recycled, so a row that once showed a
        // discount must hide the sale views again. For example, price 80 with original 100 shows
        // both views, and price 100 with original 100 hides them.
        if (item.price < item.original_price) {
            holder.salesTv.visibility = View.VISIBLE
            holder.giftRateMoney.visibility = View.VISIBLE
            holder.giftRateMoney.text = item.original_price.toString()
            // The paint flags are set to exactly the strike-through flag, so the original price is
            // drawn crossed out.
            holder.giftRateMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.salesTv.visibility = View.GONE
            holder.giftRateMoney.visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val giftIcon: ImageView = itemView.findViewById(R.id.gift_icon)
        val giftName: TextView = itemView.findViewById(R.id.gift_name)
        val giftMoney: TextView = itemView.findViewById(R.id.gift_money)
        val giftRateMoney: TextView = itemView.findViewById(R.id.gift_rate_money)
        val salesTv: TextView = itemView.findViewById(R.id.sales_tv)
    }
}
