/*
 * Shows a list of text options with exactly one row styled as selected. selectPosition holds the
 * chosen index and starts at 0, so the first row appears selected until selectItem is called. On
 * each bind, convert compares that index with the row's adapter position to choose the selected or
 * unselected icon and text colour. selectItem stores a new index and rebinds the whole list.
 */
package com.elrevan.livestream.ui.call.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.TextInfoBean

class HangUpAdapter(data: MutableList<TextInfoBean>) :
    BaseQuickAdapter<TextInfoBean, HangUpAdapter.ViewHolder>(R.layout.hang_up_item, data) {
    private var selectPosition = 0

    override fun convert(holder: ViewHolder, item: TextInfoBean) {
        holder.hangUpTitle.text = item.name
        // Every bind sets both the drawable and the colour in either branch, so a recycled row
        // never keeps its old selection styling.
        if (selectPosition == holder.adapterPosition) {
            holder.hangUpTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hang_up_select, 0,0,0)
            holder.hangUpTitle.setTextColor(context.resources.getColor(R.color.white))
        } else {
            holder.hangUpTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hang_up_unselect, 0,0,0)
            holder.hangUpTitle.setTextColor(context.resources.getColor(R.color.color_8F8F8F))
        }

    }

    fun selectItem(position: Int) {
        selectPosition = position
        // Rebinding every row lets the previously selected row switch back to unselected. An index
        // outside the list leaves every row unselected.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val hangUpTitle: AppCompatTextView = itemView.findViewById(R.id.hang_up_title)
    }
}
