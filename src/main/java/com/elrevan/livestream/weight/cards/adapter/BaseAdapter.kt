package com.elrevan.livestream.weight.cards.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of the card deck: every item uses layoutId, and dataList[0] is the top card.
 */
abstract class BaseAdapter<T>(
    protected val context: Context,
    @LayoutRes private val layoutId: Int
) : RecyclerView.Adapter<CommonViewHolder>() {

    val dataList: MutableList<T> = ArrayList()

    abstract fun convert(holder: CommonViewHolder, bean: T, position: Int)

    /**
     * Appends list to the end of the deck. notifyAll true redraws the whole deck; false reports
     * only the inserted range, so the item animator can animate it.
     */
    fun addAll(list: List<T>, notifyAll: Boolean) {
        val start = dataList.size
        dataList.addAll(list)
        if (notifyAll) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(start, list.size)
        }
    }

    /**
     * Inserts item at index; index 0 puts it on top. notifyAll as in addAll.
     */
    fun add(index: Int, item: T, notifyAll: Boolean) {
        dataList.add(index, item)
        if (notifyAll) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return CommonViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        convert(holder, dataList[position], position)
    }

    override fun getItemCount(): Int = dataList.size
}
