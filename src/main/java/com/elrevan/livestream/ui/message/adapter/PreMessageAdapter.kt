/*
 * Shows a list of plain strings, one per row, each put as-is into the row's text view.
 */
package com.elrevan.livestream.ui.message.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R

class PreMessageAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, PreMessageAdapter.ViewHolder>(R.layout.pre_message_item, data) {

    override fun convert(holder: ViewHolder, item: String) {
        holder.preMessageTv.text = item
    }

    /**
     * The text view is found once, when the holder is built, so rebinding a recycled row only sets
     * its text.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val preMessageTv: AppCompatTextView

        init {
            preMessageTv = itemView.findViewById(R.id.pre_message_tv)
        }
    }
}
