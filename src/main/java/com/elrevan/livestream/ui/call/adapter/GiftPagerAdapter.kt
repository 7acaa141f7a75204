/*
 * Feeds a ViewPager from a fixed list of prebuilt page views and a parallel list of titles.
 * instantiateItem attaches the view for a position and returns that same view as the page key,
 * destroyItem detaches it, and isViewFromObject matches the two by identity.
 */
package com.elrevan.livestream.ui.call.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class GiftPagerAdapter(private val pages: List<View>, private val mTitleList: List<String>) : PagerAdapter() {
    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // getCount equals pages.size, so the modulo leaves an in-range position unchanged: with 3
        // pages, position 2 maps to index 2.
        container.addView(pages[position % pages.size])
        return pages[position % pages.size]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pages[position % pages.size])
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are indexed directly, so mTitleList needs at least as many entries as pages.
        return mTitleList[position]
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
