/*
 * Checks the Activities tab of the main screen, whose likes, visitors and history pages list
 * anchors from the fake server, under AppRunner with a user signed in before each test. The tests
 * seed followings and view times and open the tab by its label. They then wait on each page's list
 * for an expected row count before loading more, refreshing, tapping rows into DetailsActivity or
 * rebinding a visitor row directly.
 */
package com.elrevan.livestream.ui.activities

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.R
import com.elrevan.livestream.items
import com.elrevan.livestream.loadMoreAfterAFailure
import com.elrevan.livestream.rebound
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppRunner
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.activities.adapter.VisitorListAdapter
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.flyco.tablayout.CommonTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class ActivitiesJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        me = AppDriver.signIn { checkins[Shell.today] = 10 }
    }

    /** The list of one of the tab's pages, once it shows [rows] rows. */
    private fun list(main: MainActivity, page: Class<out Fragment>, id: Int, rows: Int): RecyclerView {
        // The page fragment and its list are looked up again on every pass, because they may not
        // exist yet when waiting starts; the assert after the wait fails the test if the count
        // never matched.
        var list: RecyclerView? = null
        AppDriver.idleUntil {
            val tab = main.supportFragmentManager.findFragmentByTag(ActivitiesFrgament::class.java.name)
            list = tab?.childFragmentManager?.fragments?.firstOrNull { page.isInstance(it) }?.view?.findViewById(id)
            list?.adapter?.itemCount == rows
        }
        assertEquals(rows, list!!.adapter!!.itemCount)
        return list!!
    }

    /** Taps a row and gives the profile it opens. */
    private fun open(list: RecyclerView, row: Int): Int {
        // getChildAt counts laid-out children, which matches adapter position only while the list
        // is at its top.
        list.getChildAt(row).performClick()
        val details = shadowOf(app).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        return details.getIntExtra("anchorId", 0)
    }

    @Test
    fun aLikesOrVisitorsPageThatFailsToLoadIsAskedForAgain() {
        // The extra anchors make the likes list long enough to page: the first load shows 15 rows
        // and a further load brings it to 17.
        repeat(11) { Accounts.add { role = 2; nickname = "Extra$it" } }
        me.following.addAll(Anchors.anchors.map { it.id })
        // View times are epoch seconds, one minute ago, so every anchor has visited the signed-in
        // user.
        Anchors.anchors.forEach { it.viewed[me.id] = System.currentTimeMillis() / 1000 - 60 }
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        AppDriver.clickText(main, "Activities")
        val likes = list(main, LikesFrgament::class.java, R.id.likes_rc, 15)
        (likes.parent as SmartRefreshLayout).loadMoreAfterAFailure("GET user/followings")
        list(main, LikesFrgament::class.java, R.id.likes_rc, 17)
        val visitors = list(main, VisitorFrgament::class.java, R.id.visitor_rc, 15)
        (visitors.parent as SmartRefreshLayout).loadMoreAfterAFailure("GET user/viewers")
        list(main, VisitorFrgament::class.java, R.id.visitor_rc, 17)
    }

    @Test
    fun aVisitorRowShowsItsOwnRank() {
        // Rank 12 is bound first and rank 4 second into the same holder, as a scrolled list reuses
        // a row; the rank view is then checked to be visible after the second bind.
        val row = VisitorListAdapter(items("{id:1,profile:{},anchor:{top:12}}", "{id:2,profile:{},anchor:{top:4}}")).rebound(0, 1)
        assertEquals(View.VISIBLE, row.listTopNum.visibility)
    }

    @Test
    fun theActivitiesTabListsLikesVisitorsAndHistoryAndLeadsOn() {
        repeat(11) { Accounts.add { role = 2; nickname = "Extra$it" } }
        // The second anchor is skipped. sofia is the only one to have visited and elena the only
        // one visited, which gives the visitors and history pages one row each.
        val (mia, _, sofia, elena) = Anchors.anchors
        me.following.addAll(Anchors.anchors.map { it.id })
        sofia.viewed[me.id] = System.currentTimeMillis() / 1000 - 60
        me.viewed[elena.id] = System.currentTimeMillis() / 1000 - 60
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        AppDriver.clickText(main, "Activities")

        val likes = list(main, LikesFrgament::class.java, R.id.likes_rc, 15)
        (likes.parent as SmartRefreshLayout).autoLoadMore()
        list(main, LikesFrgament::class.java, R.id.likes_rc, 17)
        assertEquals(mia.id, open(likes, 0))
        val visitors = list(main, VisitorFrgament::class.java, R.id.visitor_rc, 1)
        assertEquals("Sofia", visitors.getChildAt(0).findViewById<TextView>(R.id.view_history_name).text.toString())
        assertEquals(sofia.id, open(visitors, 0))
        assertEquals(elena.id, open(list(main, HistoryFrgament::class.java, R.id.view_history_rc, 1), 0))

        // Nobody liked any more: the refreshed list is empty, and its button leads to Home.
        me.following.clear()
        (likes.parent as SmartRefreshLayout).autoRefresh()
        list(main, LikesFrgament::class.java, R.id.likes_rc, 0)
        // Two levels up from the list is the page view that holds the empty view and its button.
        val page = likes.parent.parent as View
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.v_empty).visibility)
        page.findViewById<View>(R.id.go_to_like_btn).performClick()
        assertEquals(0, main.findViewById<CommonTabLayout>(R.id.tab_layout).currentTab)
    }
}
