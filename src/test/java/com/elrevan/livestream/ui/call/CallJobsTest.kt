/*
 * Drives the app's video calls under Robolectric against the fake server: outgoing calls that are
 * answered, cancelled, refused or left to ring out, incoming calls that are answered or declined,
 * and the live room that follows an answer. The helpers build on each other. main launches the
 * home screen, outgoingCall taps its call button, and room has the anchor answer and waits until
 * the room is ready, optionally moving the room's RxJava computation timers onto a TestScheduler.
 * nextStart reads screens from Robolectric's started-activity queue without starting them, so a
 * test starts one itself when it must click inside. tearDown removes any scheduler handler a test
 * installed.
 */
package com.elrevan.livestream.ui.call

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.R
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppRunner
import com.elrevan.livestream.server.Calls
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.main.MainActivity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.server.AppDriver.clickText
import com.elrevan.livestream.server.AppDriver.texts
import io.agora.rtc.RtcEngine
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences

@RunWith(AppRunner::class)
class CallJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The signed-in account; setUp replaces it before each test, and tests read its id, balance
     * and follows as the fake server changes them.
     */
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        // Signs in with 500 coins and a check-in recorded for today; the gift test checks its
        // balances against this 500.
        me = AppDriver.signIn { balance = 500; checkins[Shell.today] = 10 }
        // Grants camera, microphone, storage and Bluetooth permissions up front so the call
        // screens can use the camera and microphone without a permission request in the test.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT
        )
    }

    private fun main(): MainActivity {
        // A second launch in a test binds a new socket; calls ring there.
        val earlierSocket = me.clientId
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        // Waits for both a new socket (clientId differs from the one before launch) and a filled
        // home list; if it returned on the list alone, a call could still ring on the old socket.
        AppDriver.idleUntil { me.clientId != earlierSocket && main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).childCount > 0 }
        return main
    }

    /**
     * Removes the computation scheduler handler that room(clock) installs, so a TestScheduler
     * cannot carry over into the next test's timers.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * The next screen of this kind that the app opens, without opening it; screens the app brings
     * forward on the way (an incoming call first brings up the launcher) are passed over.
     */
    private fun nextStart(screen: Class<*>): Intent? {
        // Each poll takes one intent off Robolectric's started-activity queue; intents for other
        // screens are dropped, and the first matching one is kept and ends the wait. If no match
        // turns up, next stays null.
        var next: Intent? = null
        AppDriver.idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className == screen.name }?.also { next = it } != null }
        return next
    }

    /**
     * Taps the home screen's call button and returns the ringing screen together with the newest
     * call on the fake server.
     */
    private fun outgoingCall(): Pair<CallActivity, Calls.VideoCall> {
        click(main(), R.id.center_btn)
        var ringing = AppDriver.nextScreen()
        // Screens opened before the call screen are skipped, each further wait passing 2000 to
        // nextScreen; a null ends the loop so the assertion below reports it.
        while (ringing != null && ringing !is CallActivity) ringing = AppDriver.nextScreen(2000)
        // On failure the message shows the last five server queries and the latest toast, to show
        // what the app asked and said before no call screen came.
        assertNotNull("no call screen after ${FakeServer.queries.takeLast(5)}, toast ${ShadowToast.getTextOfLatestToast()}", ringing)
        // Calls.calls.last() is taken to be the call this tap created.
        return ringing as CallActivity to Calls.calls.last()
    }

    @Test
    fun anOutgoingCallRingsAndEntersTheRoomWhenTheAnchorAnswers() {
        val (_, call) = outgoingCall()
        assertEquals(Anchors.anchors.first().id, call.anchor.id)
        Calls.answer(call)
        // The room's intent carries the call id and a channel token; the token the test expects is
        // rtc- followed by the id, e.g. rtc-7 for call 7.
        val room = nextStart(LiveRoomActivity::class.java)!!
        assertEquals(call.id, room.getIntExtra("callId", 0))
        assertEquals("rtc-${call.id}", room.getStringExtra("channelToken"))
    }

    @Test
    fun cancellingHangsUpAndTheAnchorsRefusalLeadsToRecommendations() {
        val (ringing, call) = outgoingCall()
        click(ringing, R.id.hang_up_btn)
        // The caller's hang-up reaches the server asynchronously, so the test waits for status 3
        // before asserting it.
        AppDriver.idleUntil { call.status == 3 }
        assertEquals(3, call.status)

        val (_, second) = outgoingCall()
        // Calls.hangUp ends the call from the anchor's side; the app must then open
        // recommendations instead of the room.
        Calls.hangUp(second)
        assertNotNull(nextStart(RecommendActivity::class.java))

        // Unanswered, the ringing counts down and closes the screen.
        val (unanswered, _) = outgoingCall()
        // Runs the main looper 31 seconds ahead so the ringing countdown can run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // The timer is drawn, as a device's next frame would.
        unanswered.findViewById<View>(R.id.call_timer).draw(Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)))
        assertTrue(unanswered.isFinishing)

        // A ringing screen without its call closes on hang-up.
        val bare = AppDriver.start(Intent(app, CallActivity::class.java))
        click(bare, R.id.hang_up_btn)
        assertTrue(bare.isFinishing)
    }

    @Test
    fun anIncomingCallIsAnsweredIntoTheRoomOrDeclined() {
        main()
        val call = Calls.ring(Anchors.anchors[1], me)
        // The ring arrives as an AnswerActivity launch; the test starts that screen itself and
        // taps answer.
        click(AppDriver.start(nextStart(AnswerActivity::class.java)!!), R.id.answer_btn)
        assertNotNull(nextStart(LiveRoomActivity::class.java))
        // Answering leaves status 2 on the server, while the decline below leaves 3.
        assertEquals(2, call.status)

        val declined = Calls.ring(Anchors.anchors[2], me)
        click(AppDriver.start(nextStart(AnswerActivity::class.java)!!), R.id.hang_up_btn)
        // idleUntil returns whether its condition came true, so the wait itself is the assertion.
        assertTrue(AppDriver.idleUntil { declined.status == 3 })
    }

    /** The anchor answers an outgoing call; the room opens and joins the call's channel. */
    private fun room(clock: TestScheduler? = null): Pair<LiveRoomActivity, Calls.VideoCall> {
        val (_, call) = outgoingCall()
        // The room's timers run on the test's clock.
        if (clock != null) RxJavaPlugins.setComputationSchedulerHandler { clock }
        Calls.answer(call)
        var room = AppDriver.nextScreen()
        while (room != null && room !is LiveRoomActivity) room = AppDriver.nextScreen(2000)
        // Ready once the local video canvas exists and a gift/list request ending in =2 has been
        // made.
        AppDriver.idleUntil { RtcEngine.localCanvasForTest() != null && FakeServer.queries.any { it.startsWith("GET gift/list") && it.endsWith("=2") } }
        // A condition that never holds turns this into a pause, letting the room's remaining
        // startup work run before the test acts.
        AppDriver.idleUntil(1000) { false }
        return room as LiveRoomActivity to call
    }

    @Test
    fun theRoomTalksWithTheAnchorThenHangsUpWithAReasonAndRatesHer() {
        val (room, call) = room()
        // The local canvas uses the user's own id as its uid, and the remote canvas below uses the
        // anchor's id.
        assertEquals(me.id, RtcEngine.localCanvasForTest()!!.uid)
        RtcEngine.simulateRemoteUserJoinedForTest(call.anchor.id)
        // Simulates a first decoded 360 by 640 frame from the anchor, after which the remote
        // canvas is expected.
        RtcEngine.simulateFirstRemoteVideoDecodedForTest(call.anchor.id, 360, 640)
        assertEquals(call.anchor.id, RtcEngine.remoteCanvasForTest()!!.uid)
        // Joined: the call's status is polled.
        assertTrue(AppDriver.idleUntil { FakeServer.queries.contains("GET call?call_id=${call.id}") })
        click(room, R.id.close_video)
        click(room, R.id.change_video)
        // Turning the video off and switching the camera must leave both camera flags from the
        // test hook false.
        assertEquals(listOf(false, false), RtcEngine.cameraForTest().toList())

        click(room, R.id.live_close_btn)
        // Closing and then hanging up sends the text of R.string.feels_like as the hang-up reason.
        click(room, R.id.hang_up_btn)
        AppDriver.idleUntil { call.status == 3 }
        assertEquals(app.getString(R.string.feels_like), call.hangUpReason)
        // The rating screen opens next, carrying the call id, and the room finishes.
        val comment = AppDriver.nextScreen() as LiveCommentActivity
        assertTrue(room.isFinishing)
        assertEquals(call.id, comment.intent.getIntExtra("callId", 0))

        // Five stars ask for a few words; empty words are refused.
        (comment.findViewById<ViewGroup>(R.id.rating_view)).getChildAt(4).performClick()
        click(comment, R.id.continue_tv)
        AppDriver.idleUntil(1000) { false }
        // With five stars and no words, continue sends nothing: after a pause there is still no
        // call/comment request.
        assertTrue(FakeServer.requests("POST call/comment").isEmpty())
        AppDriver.type(comment, R.id.content_message, "Lovely")
        click(comment, R.id.continue_tv)
        assertTrue(AppDriver.idleUntil { comment.isFinishing })
        // The server holds the comment as JSON with rating and content fields.
        assertEquals(5, call.comment!!.get("rating").asInt)
        assertEquals("Lovely", call.comment!!.get("content").asString)
    }

    @Test
    fun theRoomClosesWhenTheCallEndsOrTheAnchorLeaves() {
        val (room, call) = room()
        RtcEngine.simulateRemoteUserJoinedForTest(call.anchor.id)
        // The server ends the call: the next status poll closes the room.
        call.status = 3
        assertTrue(AppDriver.idleUntil { room.isFinishing })
        assertNotNull(nextStart(LiveCommentActivity::class.java))

        val (again, second) = room()
        RtcEngine.simulateRemoteUserJoinedForTest(second.anchor.id)
        // The anchor leaving the channel (reason 0) also closes the room, with no change to the
        // server's status.
        RtcEngine.simulateRemoteUserOfflineForTest(second.anchor.id, 0)
        AppDriver.idleUntil { again.isFinishing }
        assertTrue(again.isFinishing)
    }

    @Test
    fun anAnchorWhoNeverJoinsBringsTheNoticeAndItsDismissalHangsUp() {
        val clock = TestScheduler()
        val (room, call) = room(clock)
        // 15 seconds on the test clock without the anchor joining bring up the notice with
        // got_it_btn.
        clock.advanceTimeBy(15, TimeUnit.SECONDS)
        AppDriver.idleUntil { room.findViewById<View>(R.id.got_it_btn) != null }
        click(room, R.id.got_it_btn)
        assertTrue(AppDriver.idleUntil { call.status == 3 })
        // Unlike the hang-up through the reason choice, dismissing the notice ends the call with
        // no reason.
        assertEquals(null, call.hangUpReason)
    }

    @Test
    fun inCallChatAskForAGiftAndTheFollowPrompt() {
        val clock = TestScheduler()
        val (room, call) = room(clock)
        RtcEngine.simulateRemoteUserJoinedForTest(call.anchor.id)
        // The anchor's side of RTM.
        val heard = mutableListOf<String>()
        // A second RTM client plays the anchor; its listener is a dynamic proxy that records the
        // text of each received message and returns null from every callback.
        val anchor = RtmClient.createInstance(app, "stand-in-app", java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(RtmClientListener::class.java)
        ) { _, method, args -> if (method.name == "onMessageReceived") heard.add((args[0] as RtmMessage).text); null } as RtmClientListener)
        // Logs in under the anchor's id, so lines the app sends to her id arrive here.
        anchor.login("rtm", call.anchor.id.toString(), null)

        AppDriver.type(room, R.id.video_et, "Hi there")
        click(room, R.id.send_msg_btn)
        assertTrue(AppDriver.idleUntil { texts(room).any { it.endsWith("Hi there") } })
        // single() requires exactly one heard message, so a duplicate send fails here.
        assertTrue(heard.single().contains("Hi there"))
        // The reply uses the JSON fields senderid, message, messagetype and isComing, and the room
        // must show its message text.
        val reply = anchor.createMessage().apply {
            text = """{"senderid":"${call.anchor.id}","message":"Hello you","messagetype":0,"isComing":1}"""
        }
        anchor.sendMessageToPeer(me.id.toString(), reply, SendMessageOptions(), null)
        assertTrue(AppDriver.idleUntil { "Hello you" in texts(room).joinToString() })

        // She asks for a present: the line's button opens the gifts.
        Calls.askForGift(call)
        assertTrue(AppDriver.idleUntil { app.getString(R.string.give_me_present) in texts(room).joinToString() })
        clickText(room, app.getString(R.string.give))
        assertTrue(AppDriver.idleUntil { room.findViewById<RecyclerView>(R.id.gift_rc)?.isShown == true })

        // Two minutes in, not following her yet: "like me", whose button follows her.
        clock.advanceTimeBy(120, TimeUnit.SECONDS)
        assertTrue(AppDriver.idleUntil { app.getString(R.string.like_me) in texts(room).joinToString() })
        // like_little is the prompt's button; the follow is then checked on the server's account.
        clickText(room, app.getString(R.string.like_little))
        assertTrue(AppDriver.idleUntil { call.anchor.id in me.following })
        anchor.release()
    }

    @Test
    fun aLineWrittenWithoutTheMessagingServiceStaysInTheInput() {
        // The chat token request fails, so the room has no messaging service.
        FakeServer.failing.add("GET chat/token")
        val (room, _) = room()
        AppDriver.type(room, R.id.video_et, "Hi there")
        click(room, R.id.send_msg_btn)
        // The send is refused and the typed line stays in the input box.
        assertEquals("Hi there", room.findViewById<android.widget.EditText>(R.id.video_et).text.toString())
    }

    @Test
    fun giftsArePaidFromTheBalanceAndALowBalanceAsksForARecharge() {
        val (room, call) = room()
        RtcEngine.simulateRemoteUserJoinedForTest(call.anchor.id)
        click(room, R.id.send_gift_btn)
        val popular = room.findViewById<RecyclerView>(R.id.gift_rc)
        AppDriver.idleUntil { popular.childCount > 0 }
        // The sheet shows the 500 coins set at sign-in.
        assertEquals("500", room.findViewById<android.widget.TextView>(R.id.balance_tv).text.toString())
        popular.getChildAt(0).performClick()
        // Sent: the animation plays, the sheet closes, and the new balance comes over the socket.
        assertTrue(AppDriver.idleUntil { AppPreferences.instance.balance == "490" && room.findViewById<View>(R.id.gift_view).isShown })
        // The first popular gift costs 10: the server balance goes from 500 to 490.
        assertEquals(490, me.balance)
        click(room, R.id.send_gift_btn)
        // Reopening the sheet shows the new balance of 490.
        assertEquals("490", room.findViewById<android.widget.TextView>(R.id.balance_tv).text.toString())

        // A VIP gift is not sent for a user who is no VIP.
        val vip = room.findViewById<RecyclerView>(R.id.vip_gift_rc)
        // The account is no VIP, so the count of gift requests must stay at the single popular
        // gift sent above.
        vip.getChildAt(0).performClick()
        AppDriver.idleUntil(1000) { false }
        assertEquals(1, FakeServer.requests("POST call/gift").size)

        // Too few coins: the gift is refused and the recharge screen opens.
        me.balance = 5
        click(room, R.id.send_gift_btn)
        popular.getChildAt(0).performClick()
        assertNotNull(nextStart(LiveChargeActivity::class.java))

        // A minute billed below her price: the tip asks for a recharge.
        me.balance = 70
        // A minute billed from a balance of 70 leaves 10, which the stored balance and the start
        // of the tip text both show.
        Calls.bill(call)
        assertTrue(AppDriver.idleUntil { room.findViewById<View>(R.id.recharge_msg)?.isShown == true })
        assertEquals("10", AppPreferences.instance.balance)
        assertTrue(room.findViewById<android.widget.TextView>(R.id.recharge_msg).text.startsWith("10 "))
        var tip = room.findViewById<View>(R.id.recharge_msg)
        // Climbs from the tip's text up to its enclosing XPopup view, which holds the recharge
        // button.
        while (tip !is com.lxj.xpopup.core.BasePopupView) tip = tip.parent as View
        tip.findViewById<View>(R.id.recharge_btn).performClick()
        assertNotNull(nextStart(LiveChargeActivity::class.java))
    }
}
