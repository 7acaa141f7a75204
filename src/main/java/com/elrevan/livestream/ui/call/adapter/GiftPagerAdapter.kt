package com.elrevan.livestream.ui.call.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class GiftPagerAdapter(private val list_view: List<View>, private val mTitleList: List<String>) : PagerAdapter() {
    override fun getCount(): Int {
        return list_view.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Each page is one of the supplied views, added as-is. So the same view is returned as the
        // page key, and isViewFromObject matches it by identity.
        container.addView(list_view[position % list_view.size])
        return list_view[position % list_view.size]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(list_view[position % list_view.size])
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList[position]
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
