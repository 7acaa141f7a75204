/*
 * Turns a list of image paths into zoomable PhotoView pages for a ViewPager, loading each image
 * with Glide and reporting taps and long presses by page index. The pager calls instantiateItem to
 * build and attach a page, isViewFromObject to match that page to its view, and destroyItem to
 * detach it. The click callbacks are read when a tap happens, so they can be set before or after
 * the pages are built.
 */
package com.elrevan.livestream.ui.edit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.lxj.xpopup.photoview.PhotoView

/**
 * Pager adapter that shows each image path in a zoomable PhotoView.
 */
class ImageAdapter(private val mContext: Context, private val dataList: List<String>) :
    PagerAdapter() {

    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onItemLongClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: (Int) -> Unit) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val path = dataList[position]
        val imageView = PhotoView(mContext)
        Glide.with(mContext)
            .load(path)
            .into(imageView)
        imageView
            .setOnClickListener {
                onItemClickListener?.invoke(position)
            }
        // Returning true consumes the long press, so the plain click does not also fire. This
        // happens even when no long-click listener is set.
        imageView.setOnLongClickListener {
            onItemLongClickListener?.invoke(position)
            true
        }
        container.addView(imageView)
        return imageView
    }

    /**
     * The object returned by instantiateItem is the view itself, so an equality check is enough to
     * match them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Always recreate pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
