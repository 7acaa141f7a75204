/*
 * Drives the discovery screens under Robolectric against the fake server: the Stories grid with
 * its banner, filter and paging, the hot match screen, the rankings pager, and an anchor's profile
 * with its follow, block, report, photo, video and lover links. Most tests reach a screen through
 * AppDriver, wait on the app's requests or views with idleUntil, then tap and check which screen
 * opened or what the fake server recorded. details opens a profile directly by anchorId and waits
 * until it has loaded; images collects tappable images from a view tree for the banner and photo
 * pager checks. One test binds adapters directly to check what a reused row shows.
 */
package com.elrevan.livestream.ui.details

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.R
import com.elrevan.livestream.items
import com.elrevan.livestream.loadMoreAfterAFailure
import com.elrevan.livestream.rebound
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppDriver.clickText
import com.elrevan.livestream.server.Discovery
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.bank.BankActivity
import com.elrevan.livestream.ui.bank.adapter.LoverBankAdapter
import com.elrevan.livestream.ui.hot.HotActivityActivity
import com.elrevan.livestream.ui.image.BigImageActivity
import com.elrevan.livestream.ui.person.FeedBackActivity
import com.elrevan.livestream.ui.stories.adapter.BankAnchorListAdapter
import com.elrevan.livestream.ui.web.WebActivity
import com.elrevan.livestream.weight.TextureVideoView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiscoveryJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The signed-in account, whose follows, blocks and spending the fake server updates as the
     * profile buttons are used.
     */
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        // Each test starts signed in with 500 coins and a check-in recorded for today.
        me = AppDriver.signIn { balance = 500; checkins[Shell.today] = 10 }
    }

    private fun list(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    private fun clickItem(list: RecyclerView, position: Int) {
        // Waits until the list has a child at this position before tapping; getChildAt counts only
        // laid-out rows and returns null beyond them.
        AppDriver.idleUntil { list.childCount > position }
        list.getChildAt(position).performClick()
    }

    /**
     * Opens an anchor's profile by id and returns it once her name is shown and the video list has
     * been requested.
     */
    private fun details(anchor: Accounts.Account): DetailsActivity {
        val details = AppDriver.start(Intent(app, DetailsActivity::class.java).putExtra("anchorId", anchor.id)) as DetailsActivity
        AppDriver.idleUntil { details.findViewById<TextView>(R.id.anchor_name_tv).text.isNotBlank() && FakeServer.requests("GET video/list").isNotEmpty() }
        return details
    }

    @Test
    fun storiesShowTheBannerTheRankedStripAndAFilteredGrid() {
        val main = AppDriver.main()
        clickText(main, "Stories")
        // Stories asks for the anchor list twice; the grid is ready once both requests are made
        // and it holds more than the header.
        AppDriver.idleUntil { FakeServer.requests("GET anchor/list").size == 2 && (list(main, R.id.for_you_rc)?.adapter?.itemCount ?: 0) > 1 }
        val grid = list(main, R.id.for_you_rc)
        // The two requests differ in their filter[quick] value, read between that key and the next
        // &: rank first, then hot.
        assertEquals(listOf("rank", "hot"), FakeServer.queries.filter { it.startsWith("GET anchor/list") }.map {
            it.substringAfter("filter[quick]=").substringBefore("&")
        })
        // The grid has the banner header and every anchor.
        assertEquals(1 + Anchors.anchors.size, grid.adapter!!.itemCount)

        click(main, R.id.for_you_title)
        AppDriver.idleUntil { main.findViewById<View>(R.id.apply_btn)?.isShown == true }
        // Picks the third body type in the filter sheet, which the assertions below take to be
        // curvy.
        list(main, R.id.body_type_rc).getChildAt(2).performClick()
        click(main, R.id.apply_btn)
        // Expected rows: the banner header plus each anchor whose body_type is curvy.
        val curvy = 1 + Anchors.anchors.count { it.attrs["body_type"] == "curvy" }
        AppDriver.idleUntil { grid.adapter!!.itemCount == curvy }
        // The filter must reach the server as filter[attrs][body_type]=curvy, compared without
        // regard to case.
        assertTrue(FakeServer.queries.last { it.startsWith("GET anchor/list") }.contains("filter[attrs][body_type]=curvy", ignoreCase = true))
        assertEquals(curvy, grid.adapter!!.itemCount)
    }

    @Test
    fun aStoriesPageThatFailsToLoadIsAskedForAgain() {
        // Fifteen extra anchors with role 2 make the list longer than its first page.
        repeat(15) { Accounts.add { role = 2; nickname = "Extra$it" } }
        val main = AppDriver.main()
        clickText(main, "Stories")
        // 16 rows are the header plus a first page of 15 anchors.
        AppDriver.idleUntil { (list(main, R.id.for_you_rc)?.adapter?.itemCount ?: 0) == 16 }
        // Triggers a load-more through loadMoreAfterAFailure with the anchor/list request; the
        // grid must still grow past 16 afterwards.
        main.findViewById<SmartRefreshLayout>(R.id.new_srl).loadMoreAfterAFailure("GET anchor/list")
        AppDriver.idleUntil { list(main, R.id.for_you_rc).adapter!!.itemCount > 16 }
        // The last request must be for page 2; the regex requires & or the end after the 2, so
        // page=20 would not match.
        assertTrue(Regex("[?&]page=2(&|$)").containsMatchIn(FakeServer.queries.last { it.startsWith("GET anchor/list") }))
        // After the second page the grid holds the header and every anchor.
        assertEquals(1 + Anchors.anchors.size, list(main, R.id.for_you_rc).adapter!!.itemCount)
    }

    @Test
    fun rankedRowsShowOnlyTheirOwnPeople() {
        // Binds a holder at position 0, the Tom and Mia row, then rebinds it to the empty item at
        // position 1.
        val lovers = LoverBankAdapter(items("{profile:{nickname:'Tom',head:''},other_people:{id:1,profile:{nickname:'Mia',head:''}}}", "{}")).rebound(0, 1)
        // The rebound row must show blank names rather than keep Tom and Mia.
        assertEquals("" to "", lovers.userManNameTv.text.toString() to lovers.userNameTv.text.toString())
        // The same check for ranked anchors, rebinding from the top-12 row to the top-5 row.
        val ranked = BankAnchorListAdapter(items("{id:1,top:12,profile:{nickname:'Mia'}}", "{id:2,top:5,profile:{nickname:'Luna'}}")).rebound(0, 1)
        // The rank label must be visible on the rebound row.
        assertEquals(View.VISIBLE, ranked.anchorBankTv.visibility)
    }

    @Test
    fun bannerLinksOpenAProfileOrAWebPage() {
        val main = AppDriver.main()
        clickText(main, "Stories")
        // A lambda, so each use looks the banner up again.
        val banner = { main.findViewById<com.youth.banner.Banner<*, *>>(R.id.list_banner) }
        AppDriver.idleUntil { FakeServer.requests("GET ad/list").isNotEmpty() && banner() != null && images(banner()).isNotEmpty() }
        val opened = mutableSetOf<String>()
        // The user flips through the banner's pages and taps each.
        for (page in 1..2) {
            // Jumps without animation to pages 1 and 2 in turn.
            banner().setCurrentItem(page, false)
            AppDriver.idleUntil(500) { false }
            images(banner()).forEach {
                it.performClick()
                // The screen each tap starts, if any, is taken off the queue and its class
                // recorded; across both pages one link must open a profile and one a web page.
                shadowOf(app).nextStartedActivity?.let { started -> opened.add(started.component!!.className) }
            }
        }
        assertTrue(opened.contains(DetailsActivity::class.java.name))
        assertTrue(opened.contains(WebActivity::class.java.name))
    }

    /**
     * Walks the view tree depth first and returns each ImageView that has a click listener; other
     * views, and images without a listener, are left out.
     */
    private fun images(group: View): List<View> =
        if (group is ViewGroup) (0 until group.childCount).flatMap { images(group.getChildAt(it)) }
        else if (group is android.widget.ImageView && group.hasOnClickListeners()) listOf(group) else emptyList()

    @Test
    fun theHotMatchShowsAFreeAnchorOrSaysNoneIsFound() {
        val main = AppDriver.main()
        clickText(main, "Chats")
        click(main, R.id.center_btn)
        val hot = AppDriver.nextScreen() as HotActivityActivity
        AppDriver.idleUntil { hot.findViewById<TextView>(R.id.hot_name_age).text.isNotBlank() }
        // The match shows the first anchor, her nickname starting the name-and-age line.
        assertTrue(hot.findViewById<TextView>(R.id.hot_name_age).text.startsWith(Anchors.anchors.first().nickname))

        // With no anchor free on the fake server, a new hot screen must toast match_fail.
        Discovery.matchAvailable = false
        ShadowToast.reset()
        val again = AppDriver.start(Intent(app, HotActivityActivity::class.java))
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.match_fail), ShadowToast.getTextOfLatestToast())
        // Someone is free now: refresh finds her.
        Discovery.matchAvailable = true
        // After matchAvailable is set back, refresh must find someone.
        click(again, R.id.video_refresh_btn)
        assertTrue(AppDriver.idleUntil { again.findViewById<TextView>(R.id.hot_name_age).text.isNotBlank() })
        again.finish()
    }

    @Test
    fun rankingsListAnchorsAndOpenTheirProfiles() {
        val main = AppDriver.main()
        clickText(main, "Stories")
        click(main, R.id.center_btn)
        val bank = AppDriver.nextScreen() as BankActivity
        AppDriver.idleUntil { FakeServer.requests("GET rank").isNotEmpty() }
        // The rankings open with a request for type=1.
        assertTrue(FakeServer.queries.any { it.startsWith("GET rank?") && it.contains("type=1") })
        // The pager's first page (anchors); the other tabs' pages hold the same views.
        val pages = bank.findViewById<androidx.viewpager.widget.ViewPager>(R.id.bank_pager).adapter as androidx.fragment.app.FragmentPagerAdapter
        val anchorsTab = { pages.getItem(0).view?.findViewById<View>(R.id.first_view) }
        // Waits until the first entry has its click listener, then opens her profile.
        AppDriver.idleUntil { anchorsTab()?.hasOnClickListeners() == true }
        anchorsTab()!!.performClick()
        val profile = AppDriver.nextScreen()
        assertTrue(profile is DetailsActivity)
        // The first entry is the anchor with the smallest top value.
        assertEquals(Anchors.anchors.minByOrNull { it.top }!!.id, profile!!.intent.getIntExtra("anchorId", 0))

        // The lovers tab: a tap on the user who spent the most opens the anchor he spent on.
        val mia = Anchors.anchors[0]
        // Records 100 coins spent on Mia, so this user is the one who spent the most.
        me.spentOn[mia.id] = 100
        // Page 3 of the pager is the lovers tab.
        bank.findViewById<androidx.viewpager.widget.ViewPager>(R.id.bank_pager).currentItem = 3
        val loversTab = { pages.getItem(3).view?.findViewById<View>(R.id.first_view) }
        AppDriver.idleUntil { loversTab()?.hasOnClickListeners() == true }
        loversTab()!!.performClick()
        assertEquals(mia.id, AppDriver.nextScreen()!!.intent.getIntExtra("anchorId", 0))
    }

    @Test
    fun aProfileShowsTheAnchorAndCallsOnlyWhenSheIsFree() {
        val luna = Anchors.anchors[1]
        // Her first video has no cover: the header shows her photos.
        luna.videos.add(0, Accounts.store(Discovery.video(), "mp4") to null)
        val details = details(luna)
        AppDriver.idleUntil { details.findViewById<View>(R.id.video_show_view).isShown }
        assertTrue(details.findViewById<TextView>(R.id.anchor_name_tv).text.contains("Luna"))
        // Luna is taken to be online, so her call button is clickable; the first offline anchor's
        // below is not.
        assertTrue(details.findViewById<View>(R.id.call_iv_btn).isClickable)
        val offline = details(Anchors.anchors.first { !it.online })
        assertFalse(offline.findViewById<View>(R.id.call_iv_btn).isClickable)
    }

    @Test
    fun followAndUnfollowFromTheProfile() {
        val luna = Anchors.anchors[1]
        val details = details(luna)
        click(details, R.id.follow_btn)
        AppDriver.idleUntil { luna.id in me.following }
        assertTrue(luna.id in me.following)
        click(details, R.id.detail_more_btn)
        // Unfollow sits behind the more menu.
        AppDriver.idleUntil { details.findViewById<View>(R.id.unlike_btn)?.isShown == true }
        click(details, R.id.unlike_btn)
        AppDriver.idleUntil { luna.id !in me.following }
        assertFalse(luna.id in me.following)
    }

    @Test
    fun blockAfterConfirmingAndReportThroughFeedback() {
        val luna = Anchors.anchors[1]
        val details = details(luna)
        click(details, R.id.detail_more_btn)
        AppDriver.idleUntil { details.findViewById<View>(R.id.block_btn)?.isShown == true }
        // Block asks for confirmation first; nav_tv confirms, and both the black_success toast and
        // the server's block list must show it.
        click(details, R.id.block_btn)
        AppDriver.idleUntil { details.findViewById<View>(R.id.nav_tv)?.isShown == true }
        ShadowToast.reset()
        click(details, R.id.nav_tv)
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.black_success), ShadowToast.getTextOfLatestToast())
        assertTrue(luna.id in me.blocked)

        click(details, R.id.detail_more_btn)
        AppDriver.idleUntil { details.findViewById<View>(R.id.report_btn)?.isShown == true }
        click(details, R.id.report_btn)
        // Report leads to the feedback screen.
        assertTrue(AppDriver.nextScreen() is FeedBackActivity)
    }

    @Test
    fun photosVideosAndLoversOpenFromTheProfile() {
        val mia = Anchors.anchors[0]
        val details = details(mia)
        val pager = details.findViewById<ViewGroup>(R.id.details_top_view)
        AppDriver.idleUntil { images(pager).isNotEmpty() }
        // Tapping the first photo opens the big image viewer with all her photos under the photo
        // extra.
        images(pager).first().performClick()
        val photos = AppDriver.nextScreen()
        assertTrue(photos is BigImageActivity)
        assertEquals(mia.photos, photos!!.intent.getStringArrayListExtra("photo"))

        clickItem(list(details, R.id.video_show_rc), 0)
        val play = AppDriver.nextScreen()
        assertTrue(play is PlayActivity)

        clickItem(list(details, R.id.lntimate_rc), 0)
        val lovers = AppDriver.nextScreen()
        assertTrue(lovers is IntimateLoverActivity)
        // The lovers screen asks the server for type=4 with her anchor_id and range=1.
        AppDriver.idleUntil { FakeServer.queries.any { it.contains("type=4") && it.contains("anchor_id=${mia.id}") && it.contains("range=1") } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun picturesFromTheServerAreDrawn() {
        val mia = Anchors.anchors[0]
        val pager = details(mia).findViewById<ViewGroup>(R.id.details_top_view)
        // Draws the view into a bitmap of its own size and reads the centre pixel; a view not yet
        // laid out gives 0.
        fun colour(image: View): Int {
            if (image.width == 0) return 0
            val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
            image.draw(Canvas(bitmap))
            return bitmap.getPixel(image.width / 2, image.height / 2)
        }
        // Passes once any photo is drawn with the colour the test expects from the served picture.
        assertTrue(AppDriver.idleUntil { images(pager).any { colour(it) == 0xFFE91E63.toInt() } })
    }

    @Test
    fun swipingTheVideoShowPlaysTheSelectedVideo() {
        val mia = Anchors.anchors[0]
        // Adds a second video so the player has two pages.
        mia.videos.add(Accounts.store(Discovery.video(), "mp4") to mia.head!!)
        clickItem(list(details(mia), R.id.video_show_rc), 0)
        val play = AppDriver.nextScreen() as PlayActivity
        val pager = play.findViewById<androidx.viewpager.widget.ViewPager>(R.id.video_vp)
        // getIndexToView maps each page index to its view; pages 0 and 1 must both exist.
        val pages = (pager.adapter as com.elrevan.livestream.ui.details.adapter.VideoViewPagerAdapter).getIndexToView()
        val videos = (0..1).map { pages[it]!!.findViewById<TextureVideoView>(R.id.video_view) }
        // A device gives each video view its surface once it is drawn.
        videos.forEach { it.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1, 1) }
        // The first video plays once its surface is available.
        assertTrue(AppDriver.idleUntil { videos[0].isPlaying })
        pager.currentItem = 1
        // Moving to page 1 plays the second video and stops the first.
        assertTrue(AppDriver.idleUntil { videos[1].isPlaying && !videos[0].isPlaying })

        // Leaving the screen pauses the video, even offline; back on it, it plays and its progress moves.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // The network is removed before pausing, to check that pausing works offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        AppDriver.controller(play).pause()
        assertFalse(videos[1].isPlaying)
        // The network is back before resume, so playback can continue.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        AppDriver.controller(play).resume()
        val seekbar = play.findViewById<SeekBar>(R.id.video_seekbar)
        // Playing with progress above 0 shows the seek bar is updated again.
        assertTrue(AppDriver.idleUntil { videos[1].isPlaying && seekbar.progress > 0 })
    }

    @Test
    fun aVideoShowWithoutNetworkSaysSo() {
        val mia = Anchors.anchors[0]
        val details = details(mia)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // No active network when the player opens.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        ShadowToast.reset()
        clickItem(list(details, R.id.video_show_rc), 0)
        val play = AppDriver.nextScreen()!!
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // Instead of playing, the player toasts oopsy.
        assertEquals(app.getString(R.string.oopsy), ShadowToast.getTextOfLatestToast())
        play.finish()
    }
}
