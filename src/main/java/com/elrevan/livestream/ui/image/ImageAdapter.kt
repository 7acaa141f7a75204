/*
 * Supplies ViewPager pages, each a zoomable PhotoView that Glide fills from one image URL in the
 * list. Each page view is created in instantiateItem and also serves as the page's key object, so
 * isViewFromObject only needs an identity check. destroyItem removes that same view. Click and
 * long-click listeners set by the caller receive the page position.
 */
package com.elrevan.livestream.ui.image

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.lxj.xpopup.photoview.PhotoView

class ImageAdapter(
    context: Context,
    data: ArrayList<String>,
) : PagerAdapter() {
    private val mContext = context
    /**
     * This field holds the caller's list itself, so later changes to that list change what
     * getCount and instantiateItem see.
     */
    private val dataList: ArrayList<String> = data
    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onItemLongClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: (Int) -> Unit) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    override fun isViewFromObject(
        view: View,
        `object`: Any,
    ): Boolean {
        return view == `object`
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any,
    ) {
        container.removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every page get rebuilt on notifyDataSetChanged.
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        val item = dataList[position]
        // A new view is made for each instantiated page, and no views are reused.
        val photoView = PhotoView(mContext)
        Glide.with(mContext)
            .load(item)
            .into(photoView)
        photoView.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
        photoView.setOnLongClickListener {
            onItemLongClickListener?.invoke(position)
            // Returning true consumes the long press, so the click listener does not fire as well.
            true
        }
        container.addView(photoView)
        // The view is returned as the key object that isViewFromObject and destroyItem expect.
        return photoView
    }
}
