/*
 * Renders recharge offers as list rows. Each row gets the price after a dollar sign and a coin
 * label, and its backgrounds and text colours are chosen by the item's type. The icon comes
 * straight from the item's resource id, and a popular badge is toggled by a flag. The inner
 * ViewHolder caches the six views that convert writes on every bind.
 */
package com.elrevan.livestream.ui.call.adapter

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.StoreBean

class LiveChargeAdapter(data: MutableList<StoreBean.Data.Tokens.Items>) : BaseQuickAdapter<StoreBean.Data.Tokens.Items, LiveChargeAdapter.ViewHolder>(R.layout.live_recharge_list_item, data) {

    override fun convert(holder: ViewHolder, item: StoreBean.Data.Tokens.Items) {
        // The price is appended as is, with no number formatting.
        holder.priceTv.text = "$" + item.price
        // Type 2 builds its label from name, while every other type uses token_amount. Type 3 gets
        // the green and red backgrounds and the 9455FE text colour, and all remaining types share
        // type 2's styling. Each branch sets the label, both backgrounds and both text colours, so
        // a recycled row never keeps another type's look.
        when(item.type){
            2 -> {
                // For example, an item named "Starter" shows "Starter" followed by a space and the
                // recharge_coins string.
                holder.coinsNum.text = "${item.name} ${context.getString(R.string.recharge_coins)}"
                holder.payCoinsView.setBackgroundResource(R.drawable.shape_29_rect_radus_10)
                holder.coinsBtn.setBackgroundResource(R.drawable.pay_blue_icon)
                holder.priceTv.setTextColor(context.resources.getColor(R.color.white))
                holder.coinsNum.setTextColor(context.resources.getColor(R.color.white))
            }
            3->{
                holder.coinsNum.text = "${item.token_amount} ${context.getString(R.string.recharge_coins)}"
                holder.payCoinsView.setBackgroundResource(R.drawable.shape_green_65_grant_radus_10)
                holder.coinsBtn.setBackgroundResource(R.drawable.shape_red_5ef_grant_rect_radus_20)
                holder.priceTv.setTextColor(context.resources.getColor(R.color.color_9455FE))
                holder.coinsNum.setTextColor(context.resources.getColor(R.color.color_9455FE))

            }
            else ->{
                holder.coinsNum.text = "${item.token_amount} ${context.getString(R.string.recharge_coins)}"
                holder.payCoinsView.setBackgroundResource(R.drawable.shape_29_rect_radus_10)
                holder.coinsBtn.setBackgroundResource(R.drawable.pay_blue_icon)
                holder.priceTv.setTextColor(context.resources.getColor(R.color.white))
                holder.coinsNum.setTextColor(context.resources.getColor(R.color.white))

            }
        }
        // item.icon is used directly as a drawable resource id.
        holder.coinsIv.setImageResource(item.icon)
        // Both states are set so that a recycled row drops a badge left over from an earlier item.
        if(item.isShowPopular){
            holder.popularIv.visibility = View.VISIBLE
        }else{
            holder.popularIv.visibility = View.GONE
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val priceTv: AppCompatTextView = itemView.findViewById(R.id.pay_coins_price_tv)
        val coinsNum: AppCompatTextView = itemView.findViewById(R.id.pay_coins_num_tv)
        val coinsBtn: AppCompatTextView = itemView.findViewById(R.id.pay_coins_btn)
        val popularIv: AppCompatImageView = itemView.findViewById(R.id.pay_popular_iv)
        val coinsIv: AppCompatImageView = itemView.findViewById(R.id.pay_coins_iv)
        val payCoinsView: RelativeLayout = itemView.findViewById(R.id.pay_coins_view)
    }
}
