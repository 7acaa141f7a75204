/*
 * Feeds a ViewPager with rounded image pages, one per URL string in the list it is given, each
 * loaded through Glide with a placeholder drawable shown on error. Each page is a new view built
 * in instantiateItem, added to the container and returned as its own key, so isViewFromObject
 * compares the view with that key and destroyItem removes it. The click and long-click callbacks
 * are read only when a tap happens, so setting them after pages exist still takes effect.
 */
package com.elrevan.livestream.ui.details.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.elrevan.livestream.R
import org.raphets.roundimageview.RoundImageView

class BannerImageAdapter(context: Context,data:ArrayList<String>) : PagerAdapter()  {

    private val mContext: Context
    private val dataList: ArrayList<String>
    private var onItemClickListener: ((position: Int) -> Unit)? = null
    private var onItemLongClickListener: ((position: Int) -> Unit)? = null

    init {
        this.mContext = context
        this.dataList = data
    }

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (position: Int) -> Unit) {
        onItemLongClickListener = listener
    }


    /**
     * The position is captured in the listeners below, so each callback reports the index the page
     * was built for.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = dataList[position]

        val ivPage = RoundImageView(mContext)
        ivPage.adjustViewBounds = true
        ivPage.scaleType = ImageView.ScaleType.CENTER_CROP
        ivPage.setLeftBottomCornerRadius(20)
        ivPage.setRightBottomCornerRadius(20)
        ivPage.setBorderColor(mContext.resources.getColor(R.color.transparent))
        ivPage.setBorderWidth(0)
        ivPage.setType(1)

        Glide.with(mContext)
            .load(banner)
            .error(R.drawable.img_place_holder)
            .into(ivPage)

        container.addView(ivPage)
        ivPage.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
        ivPage.setOnLongClickListener {
            onItemLongClickListener?.invoke(position)
            // Returning true consumes the long press, so a plain click does not also fire after
            // it.
            true
        }
        return ivPage
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        container.removeView(`object` as View
        )
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE marks every page as stale, so after notifyDataSetChanged the pager
        // destroys and rebuilds all pages instead of keeping the old views.
        return POSITION_NONE
    }

}
