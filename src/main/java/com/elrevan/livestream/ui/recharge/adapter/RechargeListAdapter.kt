/*
 * Binds store token items to recharge_list_item rows in a BaseQuickAdapter list. The ViewHolder
 * finds each child view once, and convert then fills those cached views for the item at that
 * position. The item's type chooses the row label and its styling: type 2 shows the item name,
 * type 3 uses a green gradient with purple text, and every other type shows the token amount in
 * the default style. The icon and the popular badge are set on every bind.
 */
package com.elrevan.livestream.ui.recharge.adapter

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.StoreBean

class RechargeListAdapter(data: MutableList<StoreBean.Data.Tokens.Items>) :
    BaseQuickAdapter<StoreBean.Data.Tokens.Items, RechargeListAdapter.ViewHolder>(R.layout.recharge_list_item, data) {

    /**
     * Looks up each child view once when the holder is created, so convert reuses these references
     * each time the row is recycled.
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
     * Rows are recycled, so each branch sets the text, both backgrounds and both text colors, and
     * no styling from a previous item remains on the row.
     */
    override fun convert(holder: ViewHolder, item: StoreBean.Data.Tokens.Items) {
        // Prefixes the price with a dollar sign, so a price of 4.99 is shown as "$4.99".
        holder.priceTv.text = "$" + item.price
        // Type 2 labels the row with item.name instead of token_amount; a name "Weekly" gives
        // "Weekly " followed by the recharge_coins string.
        if (item.type == 2) {
            holder.coinsNum.text = item.name + " " + context.getString(R.string.recharge_coins)
            holder.payCoinsView.setBackgroundResource(R.drawable.shape_29_rect_radus_10)
            holder.coinsBtn.setBackgroundResource(R.drawable.pay_blue_icon)
            holder.priceTv.setTextColor(context.resources.getColor(R.color.white))
            holder.coinsNum.setTextColor(context.resources.getColor(R.color.white))
        } else if (item.type == 3) {
            // A token_amount of 500 gives "500 " followed by the recharge_coins string.
            holder.coinsNum.text = "${item.token_amount} " + context.getString(R.string.recharge_coins)
            holder.payCoinsView.setBackgroundResource(R.drawable.shape_green_65_grant_radus_10)
            holder.coinsBtn.setBackgroundResource(R.drawable.shape_red_5ef_grant_rect_radus_20)
            holder.priceTv.setTextColor(context.resources.getColor(R.color.color_9455FE))
            holder.coinsNum.setTextColor(context.resources.getColor(R.color.color_9455FE))
        } else {
            // Uses the same drawables and white text as type 2 but labels the row by token_amount.
            holder.coinsNum.text = "${item.token_amount} " + context.getString(R.string.recharge_coins)
            holder.payCoinsView.setBackgroundResource(R.drawable.shape_29_rect_radus_10)
            holder.coinsBtn.setBackgroundResource(R.drawable.pay_blue_icon)
            holder.priceTv.setTextColor(context.resources.getColor(R.color.white))
            holder.coinsNum.setTextColor(context.resources.getColor(R.color.white))
        }

        // The icon is a drawable resource id carried on the item.
        holder.coinsIv.setImageResource(item.icon)
        // Both visibility states are set because the view may be recycled; GONE also removes the
        // badge's layout space.
        if (item.isShowPopular) {
            holder.popularIv.visibility = View.VISIBLE
        } else {
            holder.popularIv.visibility = View.GONE
        }
    }

}
