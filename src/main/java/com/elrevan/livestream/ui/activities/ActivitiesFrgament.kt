/*
 * Builds a three-tab pager of the likes, visitors and history lists, with a tab strip bound to it
 * and an analytics call each time a page is selected. AbstractFragment calls initView only after
 * the view exists, which is when the pager and tabs are looked up and wired.
 */
package com.elrevan.livestream.ui.activities

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.activities.adapter.ActivitiesPagerAdapter
import com.elrevan.livestream.ui.base.AbstractFragment
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.google.android.material.tabs.TabLayout

/**
 * 动态: the likes, visitors and history lists as tabs.
 */
class ActivitiesFrgament : AbstractFragment() {

    companion object {
        fun newInstance() = ActivitiesFrgament()
    }

    override fun setContentLayout(): Int = R.layout.fragment_activities

    override fun initFragment() {
    }

    override fun initView() {
        val titles = mutableListOf(
            getString(R.string.activities_likes),
            getString(R.string.activities_visitors),
            getString(R.string.activities_history)
        )
        // The order here must match titles, because ActivitiesPagerAdapter pairs title i with
        // fragment i, and onPageSelected maps position 0 to likes, 1 to visitors and any other to
        // history.
        val fragments = mutableListOf<Fragment>(
            LikesFrgament.newInstance(),
            VisitorFrgament.newInstance(),
            HistoryFrgament.newInstance()
        )
        val pager = requireView().findViewById<ViewPager>(R.id.activities_pager)
        pager.adapter = ActivitiesPagerAdapter(childFragmentManager, titles, fragments)
        // With a limit of 3, every page stays created while another is shown, so switching tabs
        // does not rebuild a list.
        pager.offscreenPageLimit = fragments.size
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> FirbaseAnaltyUtil.activitesLikesSwitch()
                    1 -> FirbaseAnaltyUtil.activitesVisitorSwitch()
                    else -> FirbaseAnaltyUtil.activitesHistorySwitch()
                }
            }
        })
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the adapter
        // must be set first, as it is above.
        requireView().findViewById<TabLayout>(R.id.activities_tab_layout).setupWithViewPager(pager)
    }
}
