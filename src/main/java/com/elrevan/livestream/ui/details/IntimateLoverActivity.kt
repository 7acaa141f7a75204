/*
 * Shows a fullscreen screen with two tabbed pages, a day page and a week page, that can be
 * dismissed by sliding. The "anchor_id" extra from the launching intent is passed to both pages. A
 * ViewPager holds the two fragments and a TabLayout is bound to it. Switching tabs makes the newly
 * selected fragment reload its data.
 */
package com.elrevan.livestream.ui.details

import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.activities.adapter.ActivitiesPagerAdapter
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.details.fragment.LntLoverDayFragment
import com.elrevan.livestream.ui.details.fragment.LntLoverFragment
import com.elrevan.livestream.ui.details.vm.DetailsViewModel
import com.elrevan.livestream.weight.SlideBackLayout

class IntimateLoverActivity : ArchActivity<DetailsViewModel>() {

    // 滑动返回工具类
    private var slideBackLayout: SlideBackLayout? = null
    /**
     * Assigned from the intent in initView; it becomes null when the intent has no extras, and a
     * missing key gives 0.
     */
    private var anchor_id: Int? = 0
    private val fragmentList = ArrayList<Fragment>()
    override fun initActivity() {
        super.initActivity()
        // Android requires the window feature to be requested before the content view is attached,
        // otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_intimate_lover
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()
        slideBackLayout = SlideBackLayout(this, findViewById<LinearLayoutCompat>(R.id.intimate_view))
        slideBackLayout!!.bind()
        anchor_id = intent.extras?.getInt("anchor_id")
        // Clearing first keeps the list at exactly two pages even if initView runs more than once.
        fragmentList.clear()
        val lntLoverDayFragment = LntLoverDayFragment.newInstance(anchor_id!!)
        fragmentList.add(lntLoverDayFragment)
        val lntLoverFragment = LntLoverFragment.newInstance(anchor_id!!)
        fragmentList.add(lntLoverFragment)
        // 添加tab标签
        val titles = ArrayList<String>()
        titles.add(getString(R.string.day))
        titles.add(getString(R.string.week))
        // 加载ViewPager
        findViewById<TabLayout>(R.id.lntimate_tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.lntimate_vp))
        val adapter = ActivitiesPagerAdapter(
            (supportFragmentManager),
            titles,
            fragmentList
        )
        findViewById<ViewPager>(R.id.lntimate_vp).adapter = adapter
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        findViewById<ViewPager>(R.id.lntimate_vp).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.lntimate_tab_layout).getTabAt(0)?.select()
        // The TabLayout's first child is the strip that holds the tab views, so the dividers are
        // drawn between tabs.
        val linearLayout = findViewById<TabLayout>(R.id.lntimate_tab_layout).getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable =
            ContextCompat.getDrawable(this, R.drawable.tab_divider_vertical)
        // The listener is added after tab 0 is selected, so the first selection does not trigger a
        // refresh. Reselecting a tab does nothing.
        findViewById<TabLayout>(R.id.lntimate_tab_layout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                when(tab.position){
                    0-> lntLoverDayFragment.refreshData()
                    1-> lntLoverFragment.refreshData()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }
}
