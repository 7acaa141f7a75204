/*
 * Drives the personal centre, settings, feedback, sign-out, account deletion and block-list
 * screens end to end under the app's test runner, against a fake server and the signed-in account
 * held in me. Each test reaches its screen through person() or settings(). These launch the app,
 * pass through the main screen and wait for the profile to load; the test then taps views and
 * checks both the screen and the server-side account. Screen starts are read from the Robolectric
 * application shadow, and reading one takes it off that queue, so each check must follow its own
 * tap.
 */
package com.elrevan.livestream.ui.person

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.applovin.mediation.ads.MaxRewardedAd
import com.elrevan.livestream.R
import com.elrevan.livestream.items
import com.elrevan.livestream.loadMoreAfterAFailure
import com.elrevan.livestream.rebound
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppDriver.toastAfter
import com.elrevan.livestream.server.AppDriver.type
import com.elrevan.livestream.server.AppRunner
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.settled
import com.elrevan.livestream.ui.edit.EditActivity
import com.elrevan.livestream.ui.first.FirstActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.person.adapter.BlackListAdapter
import com.elrevan.livestream.ui.person.adapter.RecordAdapter
import com.elrevan.livestream.ui.recharge.RechargeActivity
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.database.DBHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import java.io.File

@RunWith(AppRunner::class)
class PersonJobsTest {
    /**
     * A getter rather than a stored value, so each access returns the application context of the
     * test now running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        // Every test starts from this account; later asserts rely on its balance of 35, the
        // nickname Ann, and the first anchor's head as the avatar.
        me = AppDriver.signIn { balance = 35; nickname = "Ann"; email = "ann@mail.test"; head = Anchors.anchors[0].head; checkins[Shell.today] = 10 }
        // Resets the rewarded-ad test double so ad state from one test cannot reach another.
        MaxRewardedAd.resetForTest()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The class of the screen the app asked to open last. */
    private fun opened() = shadowOf(app).nextStartedActivity?.component?.className

    /** From the launcher, through the main screen's avatar. */
    private fun person(): PersonActivity {
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        // Waits until the main screen has sent its check-in request before tapping the avatar.
        AppDriver.idleUntil { FakeServer.requests.any { it.first == "GET checkin" } }
        click(main, R.id.personal_img_avatar)
        val person = AppDriver.nextScreen() as PersonActivity
        // The ID label showing the account's id marks the profile as loaded, so asserts on the
        // other labels can follow.
        AppDriver.idleUntil { text(person, R.id.user_id_tv) == app.getString(R.string.id) + me.id }
        return person
    }

    private fun settings(): SettingActivity {
        // Goes through the personal centre, so every settings() call also costs a full launch.
        click(person(), R.id.setting_btn)
        return AppDriver.nextScreen() as SettingActivity
    }

    @Test
    fun personalCentreShowsTheAccountAndItsButtonsLeadOn() {
        me.checkins.clear()
        // VIP ends one day from now, in epoch seconds, so the screen must show the VIP logo and
        // the privileges label and hide the bind button.
        me.vipUntil = System.currentTimeMillis() / 1000 + 86_400
        val person = person()
        assertEquals("35", text(person, R.id.account_tv))
        assertEquals("Ann", text(person, R.id.user_name_tv))
        // The profile's head is also written to the stored preferences as the avatar.
        assertEquals(me.head, AppPreferences.instance.avatar)
        assertEquals(View.VISIBLE, person.findViewById<View>(R.id.vip_logo_iv).visibility)
        assertEquals(app.getString(R.string.vip_privileges), text(person, R.id.get_vip_btn))
        assertEquals(View.GONE, person.findViewById<View>(R.id.bind_btn).visibility)
        // Each button is paired with the screen it must start; the recharge and edit screens each
        // have two entry points.
        val buttons = listOf(
            R.id.recharge_btn to RechargeActivity::class, R.id.account_tv to RechargeActivity::class,
            R.id.edit_btn to EditActivity::class, R.id.edit_person_view to EditActivity::class,
            R.id.setting_btn to SettingActivity::class, R.id.become_vip to ClaimVipActivity::class,
            R.id.get_vip_btn to BecomeVipActivity::class
        )
        // opened() takes each start off the queue, so every pass sees only the start made by its
        // own click.
        for ((button, screen) in buttons) {
            click(person, button)
            assertEquals(screen.java.name, opened())
        }
        // Check-in, doubled through the rewarded ad.
        click(person, R.id.login_reward_btn)
        // Polls until the doubling button is shown before tapping it.
        AppDriver.idleUntil { person.findViewById<View>(R.id.double_check_in_btn)?.isShown == true }
        click(person, R.id.double_check_in_btn)
        // Rewarding the last shown ad must succeed, which proves the tap showed an ad.
        assertTrue(MaxRewardedAd.rewardLastShownAdForTest(1))
        // The credit arrives asynchronously after the reward, so the balance is polled for 55
        // before it is asserted.
        AppDriver.idleUntil { me.balance == 55 }
        assertEquals(55, me.balance)
    }

    @Test
    fun settingsShowTheAccountClearTheCacheAndOpenTheirPages() {
        // A 4 KB file in the cache directory makes the cache size label nonzero before it is
        // cleared.
        File(app.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        // Twenty spending records, five more than the 15 the history loads first, so the second
        // page carries the last 5.
        repeat(20) { me.expends.add(mapOf("biz_code" to 3, "biz_name" to "Message $it", "amount" to -20, "occurred_on" to 1_700_000_000L)) }
        val settings = settings()
        // The version label must show the version name 1.0.3.
        assertEquals("1.0.3", text(settings, R.id.version_code_tv))
        assertEquals("35", text(settings, R.id.account_tv))
        assertTrue(text(settings, R.id.catch_tv) != "0KB")
        click(settings, R.id.clear_catch_btn)
        assertEquals("0KB", text(settings, R.id.catch_tv))
        assertFalse(File(app.cacheDir, "old.bin").exists())
        val pages = listOf(
            R.id.feed_book_btn to FeedBackActivity::class, R.id.terms_btn to TermsOfServiceActivity::class,
            R.id.black_list_btn to BlackListActivity::class
        )
        for ((button, screen) in pages) {
            click(settings, button)
            assertEquals(screen.java.name, opened())
        }
        // The store app takes the rating.
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        // Registers an activity for the store link so the intent resolves in the test package
        // manager and the rating tap can start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        click(settings, R.id.to_rate_app_btn)
        // Compares the started intent's URI with the store link.
        assertEquals(store.data, shadowOf(app).nextStartedActivity.data)
        // The payment history, page by page.
        click(settings, R.id.pay_history_btn)
        val history = AppDriver.nextScreen() as PayHistoryActivity
        val rows = history.findViewById<RecyclerView>(R.id.history_rc)
        // The first page holds 15 rows, which matches per_page=15 in the query checked below.
        AppDriver.idleUntil { rows.adapter!!.itemCount == 15 }
        // The next page is asked for again after a failed attempt at GET user/expends; 15 rows
        // plus the remaining 5 give 20.
        history.findViewById<SmartRefreshLayout>(R.id.history_list_srl).loadMoreAfterAFailure("GET user/expends")
        AppDriver.idleUntil { rows.adapter!!.itemCount == 20 }
        assertEquals(20, rows.adapter!!.itemCount)
        // The repeated request must ask for page 2 with the same page size.
        assertTrue(FakeServer.queries.contains("GET user/expends?per_page=15&page=2"))
    }

    @Test
    fun feedbackRefusesEmptyTextAndSendsTheRest() {
        click(settings(), R.id.feed_book_btn)
        val feedback = AppDriver.nextScreen()!!
        // With the text box empty, committing only shows the hint toast; the single feedback
        // checked below proves nothing was sent.
        assertEquals(app.getString(R.string.hint_feedback_tip), toastAfter(feedback, R.id.feed_book_commit))
        type(feedback, R.id.feed_book_et, "More anchors at night, please")
        assertEquals(app.getString(R.string.submit_success), toastAfter(feedback, R.id.feed_book_commit))
        assertTrue(feedback.isFinishing)
        // Exactly one feedback reached the account, stored as the pair of 0 and the typed text.
        assertEquals(0 to "More anchors at night, please", me.feedback.single())
    }

    /** Logged out or deleted: the session forgotten, the chats gone, the welcome screen in a new task. */
    private fun assertSignedOut() {
        // Reads and consumes the welcome-screen start that sign-out or deletion made.
        val first = shadowOf(app).nextStartedActivity
        assertEquals(FirstActivity::class.java.name, first.component!!.className)
        // Both flags must be set so the welcome screen replaces the whole back stack.
        assertTrue(first.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && first.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertFalse(AppPreferences.instance.isLogin)
        assertEquals("", AppPreferences.instance.token)
        assertEquals(0, AppPreferences.instance.userId)
        assertEquals("", AppPreferences.instance.avatar)
        // User 7 is the chat contact each caller saved before signing out; its local row must be
        // gone.
        assertNull(DBHelper.getUserInfo(7))
    }

    @Test
    fun logoutForgetsTheSessionAndOpensTheWelcomeScreenInANewTask() {
        // Opens the chat database so a contact can be stored that sign-out must remove.
        DBHelper.initApplication(app)
        DBHelper.saveUserData(UserBean("", 7, "Mia", 1, "hi", 100, 2, 2, 1, 0))
        val settings = settings()
        // Keeps the token before signing out, to check afterwards that the server no longer knows
        // it.
        val token = me.token
        click(settings, R.id.sign_out_btn)
        // Waits for the next start without consuming it, so assertSignedOut can take it.
        AppDriver.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertSignedOut()
        // The logout request is sent once, and its body names the account by id.
        assertEquals("{\"user_id\":${me.id}}", FakeServer.requests.single { it.first == "POST logout" }.second)
        assertNull(Accounts.byToken(token))
    }

    @Test
    fun deletingTheAccountAsksFirstThenWipesIt() {
        DBHelper.initApplication(app)
        DBHelper.saveUserData(UserBean("", 7, "Mia", 1, "hi", 100, 2, 2, 1, 0))
        val settings = settings()
        // The first tap only opens a confirmation showing the deletion tip, and the account must
        // still exist.
        click(settings, R.id.delete_account)
        assertEquals(app.getString(R.string.delete_account_tip), text(settings, R.id.content_tv))
        assertTrue(me in Accounts.accounts)
        // Confirming through nav_tv deletes the account and signs out.
        click(settings, R.id.nav_tv)
        AppDriver.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertSignedOut()
        assertFalse(me in Accounts.accounts)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun aBlackListPageThatFailsToLoadIsAskedForAgain() {
        // Adds eleven accounts with role 2 and blocks every id in Anchors.anchors; the list must
        // fill a first page of 15 and reach 17 after the second page is loaded.
        repeat(11) { Accounts.add { role = 2 } }
        me.blocked.addAll(Anchors.anchors.map { it.id })
        click(settings(), R.id.black_list_btn)
        val blackList = AppDriver.nextScreen()!!
        val rows = blackList.findViewById<RecyclerView>(R.id.black_rc)
        AppDriver.idleUntil { rows.adapter!!.itemCount == 15 }
        // The next page is asked for again after a failed attempt at GET user/black/list; the last
        // 2 rows then join the 15.
        blackList.findViewById<SmartRefreshLayout>(R.id.black_list_srl).loadMoreAfterAFailure("GET user/black/list")
        AppDriver.idleUntil { rows.adapter!!.itemCount == 17 }
        assertEquals(17, rows.adapter!!.itemCount)
    }

    @Test
    fun rowsShowNoPictureOfAnEarlierRow() {
        val head = Anchors.anchors[0].head
        // The first item has a head picture and the second has none; after rebound(0, 1) the view
        // must hold the same drawable once loads settle, so the first item's picture never shows
        // in the second row.
        val record = RecordAdapter(items("{biz_code:2,biz:{other_people:{profile:{head:'$head'}}}}", "{biz_code:1}")).rebound(0, 1)
        assertSame(record.recordIv.drawable, settled(record.recordIv))
        // The same check for block-list rows, whose second item has an empty head.
        val blocked = BlackListAdapter(items("{profile:{head:'$head'}}", "{profile:{head:''}}")).rebound(0, 1)
        assertSame(blocked.imgAvatar.drawable, settled(blocked.imgAvatar))
    }

    @Test
    fun blackListShowsTheBlockedAndUnblocks() {
        // The first two anchors, destructured from the list.
        val (mia, luna) = Anchors.anchors
        me.blocked.addAll(listOf(mia.id, luna.id))
        click(settings(), R.id.black_list_btn)
        val blackList = AppDriver.nextScreen()!!
        val rows = blackList.findViewById<RecyclerView>(R.id.black_rc)
        // Waits until both blocked rows are laid out as children.
        AppDriver.idleUntil { rows.childCount == 2 }
        assertEquals("Mia", rows.getChildAt(0).findViewById<TextView>(R.id.name_tv).text.toString())
        // Unblocking Mia removes her row and her id from the account's blocked set, leaving Luna
        // first.
        rows.getChildAt(0).findViewById<View>(R.id.delete_btn).performClick()
        AppDriver.idleUntil { rows.childCount == 1 }
        assertEquals(setOf(luna.id), me.blocked)
        assertEquals("Luna", rows.getChildAt(0).findViewById<TextView>(R.id.name_tv).text.toString())
    }
}
