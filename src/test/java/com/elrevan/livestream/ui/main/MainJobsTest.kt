/*
 * Robolectric tests of the main screen signed in to FakeServer: tabs and the unread badge, back
 * handling, the card deck's swipes and undo, quick calls, socket events, daily check-in with its
 * rewarded ad, the WhatsApp prompt and the rating dialog. Each test signs in with a balance of 35
 * and resets the rewarded ad's test state. Most go through mainWithoutCheckIn so the check-in
 * dialog stays shut. Swipes are built from synthetic touch events, waits use AppDriver.idleUntil,
 * and results are read from FakeServer's request log, the account's fields and AppPreferences.
 */
package com.elrevan.livestream.ui.main

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.applovin.mediation.ads.MaxRewardedAd
import com.elrevan.livestream.R
import com.elrevan.livestream.items
import com.elrevan.livestream.settled
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppDriver.toastAfter
import com.elrevan.livestream.server.AppDriver.type
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.home.adapter.HomeCardAdapter
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.flyco.tablayout.CommonTabLayout
import com.hedgehog.ratingbar.RatingBar
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.database.DBHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppPreferences

@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        // The balance of 35 is read back as "35" in the tab test, is too low for a quick call, and
        // becomes 45 after a check-in.
        me = AppDriver.signIn { balance = 35 }
        // The check-in test shows and rewards an ad, so its state is reset before each test.
        MaxRewardedAd.resetForTest()
    }

    /** The check-in dialog opens by itself on a day not yet checked; these tests close it first. */
    private fun mainWithoutCheckIn(): MainActivity {
        // Must be set before AppDriver.main() launches the screen, because the dialog decides on
        // opening.
        me.checkins[Shell.today] = 10
        return AppDriver.main()
    }

    @Test
    fun mainScreenSwitchesTabsShowsTheUnreadBadgeAndExitsOnASecondBack() {
        // Seeds the chat database with two users before launch; the Chats badge below is expected
        // to read 5 from these rows.
        DBHelper.initApplication(app)
        DBHelper.saveUserData(UserBean("", 7, "Ann", 1, "hi", 100, 2, 2, 1, 0))
        DBHelper.saveUserData(UserBean("", 8, "Eve", 1, "yo", 100, 3, 2, 1, 0))
        val main = mainWithoutCheckIn()
        assertEquals("35", AppPreferences.instance.balance)
        AppDriver.clickText(main, "Chats")
        val tabs = main.findViewById<CommonTabLayout>(R.id.tab_layout)
        // Chats is tab index 3 and Activities index 4; the badge belongs to tab 3.
        assertEquals(3, tabs.currentTab)
        AppDriver.idleUntil { tabs.getMsgView(3).visibility == View.VISIBLE }
        assertEquals("5", tabs.getMsgView(3).text.toString())
        AppDriver.clickText(main, "Activities")
        assertEquals(4, tabs.currentTab)

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back only warns and leaves the screen open; the second one, sent right after,
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    private fun deck(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler_view)

    /** Drags the top card up (like) or down (skip) with the finger. */
    private fun swipe(main: MainActivity, up: Boolean) {
        // The touch starts at the deck's centre and moves 9% of its height per step. With a height
        // of 1000 the steps reach 90, 180, … 900, and the up event lands at 900 after 110 ms.
        // Negative offsets drag up.
        val deck = deck(main)
        val x = deck.width / 2f
        val y = deck.height / 2f
        val down = SystemClock.uptimeMillis()
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) {
            val dy = (if (up) -1 else 1) * deck.height * 0.09f * i
            deck.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, MotionEvent.ACTION_MOVE, x, y + dy, 0))
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y + (if (up) -1 else 1) * deck.height * 0.9f, 0))
        // The condition is never true, so this waits out the full 1500 ms while the card flies off
        // and its request goes out.
        AppDriver.idleUntil(1500) { false }
    }

    private fun topName(main: MainActivity) = main.findViewById<TextView>(R.id.anchor_name_age_tv).text.toString()

    @Test
    fun swipingUpFollowsDownDislikesAndUndoBringsTheCardBack() {
        val main = mainWithoutCheckIn()
        AppDriver.idleUntil { deck(main).childCount > 0 }
        // Mia is on top and Luna next; the destructuring needs at least two anchors.
        val (mia, luna) = Anchors.anchors
        assertTrue(topName(main).startsWith("Mia"))
        swipe(main, up = true)
        swipe(main, up = false)
        // Both the follow and the skip are recorded on the account by the server.
        AppDriver.idleUntil { mia.id in me.following && luna.id in me.disliked }
        assertTrue(mia.id in me.following)
        assertTrue(luna.id in me.disliked)
        // Undo restores the most recently swiped card, Luna, not Mia.
        click(main, R.id.reback_btn)
        AppDriver.idleUntil { topName(main).startsWith("Luna") }
        assertTrue(topName(main).startsWith("Luna"))

        click(main, R.id.to_chat_icon)
        val chat = AppDriver.nextScreen()
        assertTrue(chat is MsgChatActivity)
        // The chat opens with the top card's anchor id; a missing extra would read 0.
        assertEquals(luna.id, chat!!.intent.getIntExtra("anchorId", 0))
    }

    @Test
    fun aCardWithoutAPictureKeepsThePlaceholder() {
        // The adapter is built on its own, with no activity or deck around it.
        val cards = HomeCardAdapter(app)
        // The first item has a head picture and the second has no profile at all.
        cards.addAll(items("{id:1,profile:{head:'${Anchors.anchors[0].head}'}}", "{id:2}"), true)
        val holder = cards.onCreateViewHolder(FrameLayout(app), 0)
        // Laid out as in the deck, so the picture's load starts.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        holder.itemView.layout(0, 0, 300, 400)
        // Binding the same holder twice copies what a recycled holder goes through.
        cards.onBindViewHolder(holder, 0)
        cards.onBindViewHolder(holder, 1)
        // The first card's picture, still on its way, does not land on the second.
        val image = holder.getView(R.id.anchor_iv) as ImageView
        // The drawable shown right after binding the second card must be the same object that
        // settled(image) gives back.
        assertSame(image.drawable, settled(image))
    }

    @Test
    fun aSwipeWhileTheLastOneIsPostedIsPostedAndAnUndoneOneIsNot() {
        // Dislike requests are held back, so the first skip is still in flight when the second
        // swipe comes.
        FakeServer.slow.add("POST user/dislike")
        val main = mainWithoutCheckIn()
        AppDriver.idleUntil { deck(main).childCount > 0 }
        val (mia, luna, sofia) = Anchors.anchors
        swipe(main, up = false)
        // Waits until Mia's skip has been sent but not answered.
        AppDriver.idleUntil { FakeServer.requests("POST user/dislike").isNotEmpty() }
        // Luna goes while Mia's skip is still on its way.
        swipe(main, up = false)
        AppDriver.idleUntil { luna.id in me.disliked }
        // The second skip was still sent while the first one was pending.
        assertEquals(setOf(mia.id, luna.id), me.disliked)
        // Sofia's skip, undone at once, is never sent.
        swipe(main, up = false)
        // Undo follows the third swipe at once.
        click(main, R.id.reback_btn)
        // Waits a full three seconds to show that nothing for Sofia goes out later either.
        AppDriver.idleUntil(3000) { false }
        assertFalse(sofia.id in me.disliked)
    }

    @Test
    fun theEmptyDeckLeadsToStoriesAndACardOpensTheProfile() {
        // Every anchor but the first is already disliked, so the deck holds one card and a single
        // swipe empties it.
        Anchors.anchors.drop(1).forEach { me.disliked.add(it.id) }
        val main = mainWithoutCheckIn()
        AppDriver.idleUntil { deck(main).childCount > 0 }
        deck(main).getChildAt(0).findViewById<View>(R.id.item_view).performClick()
        assertTrue(AppDriver.nextScreen() is DetailsActivity)
        swipe(main, up = false)
        AppDriver.idleUntil { main.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        click(main, R.id.stories_btn)
        // The stories button switches to tab index 1.
        assertEquals(1, main.findViewById<CommonTabLayout>(R.id.tab_layout).currentTab)
    }

    @Test
    fun aQuickCallWithoutEnoughCoinsOpensThePaymentScreen() {
        val main = mainWithoutCheckIn()
        AppDriver.idleUntil { deck(main).childCount > 0 }
        // A balance of 35 cannot pay for the call, so the call request is followed by the payment
        // screen.
        click(main, R.id.center_btn)
        assertTrue(AppDriver.nextScreen() is PayMentActivity)
        // Reads callee_id out of the form-encoded body of the single POST call; it must be the top
        // card's anchor.
        assertEquals(Anchors.anchors.first().id.toString(), FakeServer.requests("POST call").single().second.substringAfter("callee_id=").substringBefore("&"))
    }

    @Test
    fun theSocketBindsPushAndRoutesBalanceUserAndRightsEvents() {
        val main = mainWithoutCheckIn()
        // The account gets a clientId once the socket has bound.
        AppDriver.idleUntil { me.clientId != null }
        // Both push ids were sent as empty strings.
        assertEquals("" to "", me.pushIds)
        // Event 200 carries a new balance, which shows on the screen and is saved in
        // AppPreferences.
        FakeServer.push(me, mapOf("event_code" to 200, "data" to mapOf("balance" to 120)))
        AppDriver.idleUntil { main.findViewById<TextView>(R.id.balance_tv).text == "120" }
        assertEquals("120", AppPreferences.instance.balance)
        // Counts GET user requests before the pushes, so a new one must follow them.
        val users = FakeServer.requests("GET user").size
        FakeServer.push(me, mapOf("event_code" to 301))
        FakeServer.push(me, mapOf("event_code" to 600))
        FakeServer.push(me, mapOf("event_code" to 111))
        // Together the three pushes must lead to a new GET user, a GET right and a GET
        // chat/message/list; the test does not tie each code to one request.
        assertTrue(AppDriver.idleUntil {
            FakeServer.requests("GET user").size > users && FakeServer.requests("GET right").isNotEmpty() && FakeServer.requests("GET chat/message/list").isNotEmpty()
        })
        var hangUp: RxEvents.HangUpData? = null
        // Subscribes through the main screen so that the HangUpData posted for event 103 is
        // caught.
        main.subscribeEvent(RxBus.receive(RxEvents.HangUpData::class.java).subscribe { hangUp = it })
        FakeServer.push(me, mapOf("event_code" to 103, "data" to mapOf("call_id" to 9)))
        assertTrue(AppDriver.idleUntil { hangUp != null })
        FakeServer.push(me, mapOf("event_code" to 101, "data" to mapOf("call_id" to 9, "direction" to 0)))
        var call: Intent? = null
        // Takes started activities off the application's queue until one appears, keeping the
        // first found.
        AppDriver.idleUntil { shadowOf(app).nextStartedActivity?.also { call = it } != null }
        assertEquals(com.elrevan.livestream.ui.call.CallActivity::class.java.name, call!!.component!!.className)
    }

    @Test
    fun dailyCheckInGivesTheDaysCoinsOnceAndDoubleThroughTheRewardedAd() {
        // No check-in is recorded for today here, so the dialog opens by itself.
        val main = AppDriver.main()
        AppDriver.idleUntil { main.findViewById<View>(R.id.check_in_btn)?.isShown == true }
        click(main, R.id.check_in_btn)
        AppDriver.idleUntil { main.findViewById<TextView>(R.id.coins_tv)?.isShown == true }
        // The check-in took the balance from 35 to 45.
        assertEquals(45, me.balance)
        // Opened again from the personal centre, the dialog refuses a second check-in today.
        click(main, R.id.personal_img_avatar)
        val person = AppDriver.nextScreen()!!
        click(person, R.id.login_reward_btn)
        // The dialog learns from GET checkin that today is done.
        AppDriver.idleUntil { person.findViewById<TextView>(R.id.check_in_btn)?.text == app.getString(R.string.done) }
        assertEquals(app.getString(R.string.check_tip), toastAfter(person, R.id.check_in_btn))
        // Only one POST checkin went out, so the second tap sent nothing.
        assertEquals(1, FakeServer.requests("POST checkin").size)
        person.finish()

        // Clears the account's check-ins, zeroes its balance and moves to the next day, so the
        // dialog can be offered again.
        me.checkins.clear()
        me.balance = 0
        Shell.today += 1
        // Asks the main screen to reload the user, which brings the check-in dialog back with its
        // double option.
        RxBus.post(RxEvents.UpdateUserInfo())
        AppDriver.idleUntil { main.findViewById<View>(R.id.double_check_in_btn)?.isShown == true }
        click(main, R.id.double_check_in_btn)
        // Returns true only if an ad was shown to reward; this grants the reward.
        assertTrue(MaxRewardedAd.rewardLastShownAdForTest(1))
        // The doubled check-in takes the balance from 0 to 20.
        AppDriver.idleUntil { me.balance == 20 }
        assertEquals(20, me.balance)
    }

    @Test
    fun aWhatsAppNumberIsAskedForAndSavedButNotWhenBlank() {
        // With needWa set, the main screen asks for a WhatsApp number.
        me.needWa = true
        val main = AppDriver.main()
        AppDriver.idleUntil { main.findViewById<View>(R.id.what_app_et)?.isShown == true }
        // A tap with the field still empty; the single POST user below shows it sent nothing.
        click(main, R.id.submit_btn)
        type(main, R.id.what_app_et, "+34 600 000 000")
        click(main, R.id.submit_btn)
        AppDriver.idleUntil { main.findViewById<View>(R.id.ok_btn)?.isShown == true }
        assertEquals("+34 600 000 000", me.wa)
        assertEquals(1, FakeServer.requests("POST user").size)
    }

    @Test
    fun aRatingUnderFiveStarsAsksForWordsAndSendsThemOnce() {
        val main = mainWithoutCheckIn()
        // Posting ShowAppComment on the bus opens the rating dialog.
        RxBus.post(RxEvents.ShowAppComment())
        AppDriver.idleUntil { main.findViewById<View>(R.id.ratingbar)?.isShown == true }
        // The child at index 2 is the third star, which gives the rating of 3 checked below.
        main.findViewById<RatingBar>(R.id.ratingbar).getChildAt(2).performClick()
        val hand = main.findViewById<SeekBar>(R.id.hand_seekbar)
        // Under five stars, rate leads on to the text input.
        click(main, R.id.rate_btn)
        AppDriver.idleUntil { main.findViewById<View>(R.id.app_comment_content_et)?.isShown == true }
        // The star dialog's moving hand stops once the dialog is gone.
        val stopped = hand.progress
        AppDriver.idleUntil(300) { false }
        // The seek bar's progress must not move once the star dialog is gone.
        assertEquals(stopped, hand.progress)
        // Rate with the text still empty is refused with a toast.
        assertEquals(app.getString(R.string.app_rate_msg_input), toastAfter(main, R.id.rate_btn))
        type(main, R.id.app_comment_content_et, "Too few anchors online")
        click(main, R.id.rate_btn)
        AppDriver.idleUntil { main.findViewById<View>(R.id.done_btn)?.isShown == true }
        // Exactly one feedback entry holds the rating and the text.
        assertEquals(3 to "Too few anchors online", me.feedback.single())
        click(main, R.id.done_btn)
        // After done, AppPreferences.isShowDialog reads true.
        assertTrue(AppPreferences.instance.isShowDialog)
    }

    @Test
    fun fiveStarsOpenTheStorePage() {
        val main = mainWithoutCheckIn()
        RxBus.post(RxEvents.ShowAppComment())
        AppDriver.idleUntil { main.findViewById<View>(R.id.ratingbar)?.isShown == true }
        // Index 4 is the fifth star.
        main.findViewById<RatingBar>(R.id.ratingbar).getChildAt(4).performClick()
        // Clears earlier toasts so the check below sees the one from this tap.
        ShadowToast.reset()
        click(main, R.id.rate_btn)
        assertTrue(AppPreferences.instance.isShowDialog)
        assertEquals(app.getString(R.string.google_tip), ShadowToast.getTextOfLatestToast())
    }
}
