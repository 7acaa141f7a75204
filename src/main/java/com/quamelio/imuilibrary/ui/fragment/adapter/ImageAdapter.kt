/*
 * Shows a list of image URLs as swipeable pages, one zoomable PhotoView per page, with Glide
 * loading each URL into its view. Click and long-click listeners receive the page position, and
 * pages are rebuilt whenever the data set is refreshed.
 */
package com.quamelio.imuilibrary.ui.fragment.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/**
 *@description: ImageAdapter
 */

class ImageAdapter(context: Context, data: List<String>) : PagerAdapter() {
    private val mContext: Context
    private val dataList: List<String>

    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onItemLongClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: (Int) -> Unit) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    init {
        mContext = context
        dataList = data
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imgUrl = dataList[position]
        val photoView = PhotoView(mContext)
        Glide.with(mContext).load(imgUrl).into(photoView)
        photoView.setOnClickListener {
            // The listener is read when the tap happens, so a listener set after the page was
            // built still gets the position.
            onItemClickListener?.invoke(position)
        }
        photoView.setOnLongClickListener {
            onItemLongClickListener?.invoke(position)
            // Returning true consumes the long press, so the same gesture does not also deliver a
            // click.
            true
        }
        container.addView(photoView)
        return photoView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page object returned by instantiateItem is the PhotoView itself, so identity
        // comparison is enough.
        return view == obj
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE
    }
}
