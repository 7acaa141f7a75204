/*
 * Styles each option label by the item's own selectType: 0 gives the outline background, and any
 * other value gives the filled one. convert reads only the item data, so that data decides which
 * rows look selected. setSelectItem stores a position and rebinds every row.
 */
package com.elrevan.livestream.ui.stories.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ClassificationBean

class ClassificationListAdapter(
    data: MutableList<ClassificationBean>
) : BaseQuickAdapter<ClassificationBean, ClassificationListAdapter.ViewHolder>(
    R.layout.layout_classification_item,
    data
) {

    /**
     * Starts at -1, meaning no position has been chosen.
     */
    private var selectPosition = -1
    override fun convert(holder: ViewHolder, item: ClassificationBean) {
        holder.classificationTv.text = item.optionName
        if (item.selectType == 0) {
            holder.classificationTv.setBackgroundResource(R.drawable.shape_29_rect_radus_18)
        } else {
            holder.classificationTv.setBackgroundResource(R.drawable.shape_solid_29_18_rect_radus_18)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectItem(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val classificationTv: TextView = itemView.findViewById<TextView>(R.id.classification_tv)!!
    }
}
