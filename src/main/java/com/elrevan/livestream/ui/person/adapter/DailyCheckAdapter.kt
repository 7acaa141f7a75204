/*
 * Renders the daily check-in strip by pairing each entry with a small or big cell layout, chosen
 * by the type the entry reports. Each cell shows a done mark once checked, or otherwise the token
 * reward with a coin icon.
 */
package com.elrevan.livestream.ui.person.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SignListBean

class DailyCheckAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * View-type keys. The multi-item base adapter matches each entity's item type against these to
     * pick the layout registered in init.
     */
    companion object {
        const val ITEM_SMALL = 1
        const val ITEM_BIG = 2
    }

    /**
     * Both types must be registered before any binding. A type without a layout here has nothing
     * for the base adapter to inflate.
     */
    init {
        addItemType(ITEM_SMALL, R.layout.layout_daily_check_little_item)
        addItemType(ITEM_BIG, R.layout.layout_daily_check_big_item)
    }


    /**
     * The two branches differ only in view ids and the unchecked coin drawable. Text and icon are
     * set on both paths, so a recycled cell never keeps the other state.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            ITEM_SMALL -> {
                // Entities of either type must be SignListBean.Data.Checkins, since the cast fails
                // for any other MultiItemEntity.
                val checkins = item as SignListBean.Data.Checkins
                val littelCheckTv = holder.getView<AppCompatTextView>(R.id.little_check_tv)
                val littelCheckIv = holder.getView<AppCompatImageView>(R.id.little_check_iv)
                if (checkins.isChecked) {
                    littelCheckTv.text = context.getText(R.string.done)
                    littelCheckIv.setImageResource(R.drawable.checked_icon)
                } else {
                    // Unchecked cells show the reward with a plus sign, e.g. token_amount 10 gives
                    // "+10".
                    littelCheckTv.text = "+${checkins.token_amount}"
                    littelCheckIv.setImageResource(R.drawable.check_littel_coins)
                }
            }

            ITEM_BIG -> {
                val checkins = item as SignListBean.Data.Checkins
                val bigCheckTv = holder.getView<AppCompatTextView>(R.id.big_check_tv)
                val bigCheckIv = holder.getView<AppCompatImageView>(R.id.big_check_iv)
                if (checkins.isChecked) {
                    bigCheckTv.text = context.getText(R.string.done)
                    bigCheckIv.setImageResource(R.drawable.checked_icon)
                } else {
                    bigCheckTv.text = "+${checkins.token_amount}"
                    bigCheckIv.setImageResource(R.drawable.check_big_coins)
                }
            }
        }
    }
}
