/*
 * Binds each store item to a recharge row: a price label, a coin count, a coin icon and an
 * optional popular badge, with the row, button and text colours chosen by the item's type.
 * BaseQuickAdapter inflates payment_recharge_list_item and calls convert for each visible
 * position, passing the custom ViewHolder, whose views are looked up once when the holder is made.
 */
package com.elrevan.livestream.ui.pay.adapter

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.StoreBean

class PaymentListAdapter(data: MutableList<StoreBean.Data.Tokens.Items>) :
    BaseQuickAdapter<StoreBean.Data.Tokens.Items, PaymentListAdapter.ViewHolder>(
        R.layout.payment_recharge_list_item, data
    ) {

    /**
     * Finds the row's views once per holder, so convert, which runs on every bind and rebind,
     * reads fields instead of searching the view tree.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val priceTv: AppCompatTextView = itemView.findViewById(R.id.pay_coins_price_tv)
        val coinsNum: AppCompatTextView = itemView.findViewById(R.id.pay_coins_num_tv)
        val coinsBtn: AppCompatTextView = itemView.findViewById(R.id.pay_coins_btn)
        val popularIv: AppCompatImageView = itemView.findViewById(R.id.pay_popular_iv)
        val coinsIv: AppCompatImageView = itemView.findViewById(R.id.pay_coins_iv)

        val payCoinsView: RelativeLayout = itemView.findViewById(R.id.pay_coins_view)
    }

    /**
     * Each branch sets the count text, both backgrounds and both text colours, because holders are
     * recycled and any property left unset would keep the look of the item bound before.
     */
    override fun convert(holder: ViewHolder, item: StoreBean.Data.Tokens.Items) {
        holder.priceTv.text = "$" + item.price
        when {
            // Type 2 shows the item's name in place of token_amount, so a name "Pack" gives "Pack
            // " followed by the coins string; types other than 2 and 3 fall through to the else
            // style.
            item.type == 2 -> {
                holder.coinsNum.text = item.name + " " + context.getString(R.string.recharge_coins)
                holder.payCoinsView.setBackgroundResource(R.drawable.shape_29_rect_radus_10)
                holder.coinsBtn.setBackgroundResource(R.drawable.pay_blue_icon)


                holder.priceTv.setTextColor(context.resources.getColor(R.color.white))
                holder.coinsNum.setTextColor(context.resources.getColor(R.color.white))
            }

            item.type == 3 -> {
                holder.coinsNum.text =
                    item.token_amount.toString() + " " + context.getString(R.string.recharge_coins)
                holder.payCoinsView.setBackgroundResource(R.drawable.shape_green_65_grant_radus_10)
                holder.coinsBtn.setBackgroundResource(R.drawable.shape_red_5ef_grant_rect_radus_20)
                holder.priceTv.setTextColor(context.resources.getColor(R.color.color_9455FE));
                holder.coinsNum.setTextColor(context.resources.getColor(R.color.color_9455FE));

            }

            else -> {
                holder.coinsNum.text =
                    item.token_amount.toString() + " " + context.getString(R.string.recharge_coins)
                holder.payCoinsView.setBackgroundResource(R.drawable.shape_29_rect_radus_10)
                holder.coinsBtn.setBackgroundResource(R.drawable.pay_blue_icon)
                holder.priceTv.setTextColor(context.resources.getColor(R.color.white))
                holder.coinsNum.setTextColor(context.resources.getColor(R.color.white))
            }
        }
        holder.coinsIv.setImageResource(item.icon)
        // Both branches are needed for the same recycling reason, since a badge left visible would
        // appear on a row that should not have it.
        if (item.isShowPopular) {
            holder.popularIv.visibility = View.VISIBLE
        } else {
            holder.popularIv.visibility = View.GONE
        }
    }

}
