/*
 * Binds a list of attribute strings to rows of layout_attrs_item, with each row showing its string
 * in one TextView. BaseQuickAdapter inflates the layout and calls convert for each row, and the
 * holder looks up the TextView once per row view.
 */
package com.elrevan.livestream.ui.edit.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R

class AttrsAdapter(
    data: MutableList<String>,
) : BaseQuickAdapter<String, AttrsAdapter.ViewHolder>(
    R.layout.layout_attrs_item,
    data,
) {

    override fun convert(holder: ViewHolder, item: String) {
        holder.attrsTv.text = item
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val attrsTv: TextView = itemView.findViewById(R.id.attrs_tv)
    }

}
