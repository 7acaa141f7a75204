/*
 * Shows a full-screen ranking screen with four tabs in a ViewPager: three AnchorFrgament pages
 * created with types 1, 2 and 3, and a LoverFrgament with type 4. initActivity removes the title
 * bar and sets fullscreen flags. initView adds slide-back handling, builds the pages and their
 * titles in matching order, and links the TabLayout to the pager. A tab listener then logs an
 * analytics event, refreshes the chosen page and resizes the tab text each time the selection
 * changes.
 */
package com.elrevan.livestream.ui.bank

import android.util.TypedValue
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.activities.adapter.ActivitiesPagerAdapter
import com.elrevan.livestream.ui.bank.fragment.AnchorFrgament
import com.elrevan.livestream.ui.bank.fragment.LoverFrgament
import com.elrevan.livestream.ui.bank.vm.BankViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.SlideBackLayout

class BankActivity : ArchActivity<BankViewModel>() {
    /**
     * Pages are added in the same order as the titles in initView, so index n in both lists
     * describes the same tab.
     */
    private val fragmentList: MutableList<Fragment> = mutableListOf()

    private var slideBackLayout: SlideBackLayout? = null

    override fun initActivity() {
        super.initActivity()
        // Android requires requestWindowFeature to be called before any content is added to the
        // window, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()

        slideBackLayout = SlideBackLayout(this, this.findViewById(R.id.bank_view))
        slideBackLayout?.bind()

        // The first page is visible on open, so its analytics event is logged here, because the
        // listener attached later does not see the initial selection.
        FirbaseAnaltyUtil.rankingTypeModelsSwitch()

        val anchorFrgament = AnchorFrgament.newInstance(1)
        val goldFrgament = AnchorFrgament.newInstance(2)
        val giftFrgament = AnchorFrgament.newInstance(3)
        val loverFrgament = LoverFrgament.newInstance(4)
        fragmentList.add(anchorFrgament)
        fragmentList.add(goldFrgament)
        fragmentList.add(giftFrgament)
        fragmentList.add(loverFrgament)

        val title = mutableListOf<String>()
        title.add(getString(R.string.anchor))
        title.add(getString(R.string.gold))
        title.add(getString(R.string.gift))
        title.add(getString(R.string.lover))

        // TabLayout builds its tabs from the pager's adapter, and it picks up the adapter assigned
        // on the next lines.
        findViewById<TabLayout>(R.id.bank_tab_layout).setupWithViewPager(findViewById(R.id.bank_pager))

        val adapter = ActivitiesPagerAdapter(supportFragmentManager, title, fragmentList)
        findViewById<ViewPager>(R.id.bank_pager).adapter = adapter
        // With a limit of 4, all four pages stay alive, so the fragment references kept in
        // initView remain the ones on screen when refreshData is called.
        findViewById<ViewPager>(R.id.bank_pager).offscreenPageLimit = 4
        val tab = findViewById<TabLayout>(R.id.bank_tab_layout).getTabAt(0)
        tab?.select()


        // The listener is added after tab 0 is selected, so that first selection triggers no
        // refresh. Only later changes reach it.
        findViewById<TabLayout>(R.id.bank_tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val textView = (tab?.customView as TextView?)
                    // applyDimension with COMPLEX_UNIT_PX returns 24 unchanged, and that number is
                    // then read as sp, so a selected tab shows 24sp text. Unselected tabs get
                    // 16sp. If the tab has no custom TextView, the resize is skipped.
                    textView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX,
                            24f,
                            resources.displayMetrics
                        )
                    )
                    findViewById<TabLayout>(R.id.bank_tab_layout).isTabIndicatorFullWidth = false


                    // The position matches the fragment created at the same index. The lover tab
                    // (3) only refreshes and sets no header image.
                    when (tab!!.position) {
                        0 -> {
                            FirbaseAnaltyUtil.rankingTypeModelsSwitch()
                            anchorFrgament.refreshData()
                            anchorFrgament.setFirstImage(R.drawable.num1_back_icon)
                        }
                        1 -> {
                            FirbaseAnaltyUtil.rankingTypeGoldSwitch()
                            goldFrgament.refreshData()
                            goldFrgament.setFirstImage(R.drawable.gold_num1_head_back)
                        }
                        2 -> {
                            FirbaseAnaltyUtil.rankingTypeGiftSwitch()
                            giftFrgament.refreshData()
                            giftFrgament.setFirstImage(R.drawable.bank_gift_head_back)
                        }
                        3 -> {
                            FirbaseAnaltyUtil.rankingTypeMateSwitch()
                            loverFrgament.refreshData()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView = (tab?.customView as TextView?)
                    textView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX,
                            16f,
                            resources.displayMetrics
                        )
                    )
                    findViewById<TabLayout>(R.id.bank_tab_layout).isTabIndicatorFullWidth = false

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
    }

    override fun setContentLayout() = R.layout.activity_bank
}
