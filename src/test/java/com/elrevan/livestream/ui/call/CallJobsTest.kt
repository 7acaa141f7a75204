package com.elrevan.livestream.ui.call

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.DeviceUtils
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences

@RunWith(AppRunner::class)
class CallJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        FakeServer.start().reset()
        me = Accounts.add { udid = DeviceUtils.getUniqueDeviceId(); balance = 500 }
        me.checkins[Shell.today] = 10
        AppPreferences.instance.token = me.token
        AppPreferences.instance.userId = me.id
        AppPreferences.instance.isLogin = true
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun main(): MainActivity {
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        AppDriver.idleUntil { me.clientId != null && main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).childCount > 0 }
        return main
    }

    /** The screen the app opens next, without opening it. */
    private fun nextStart(): Intent? {
        var next: Intent? = null
        AppDriver.idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    private fun outgoingCall(): Pair<CallActivity, Calls.VideoCall> {
        click(main(), R.id.center_btn)
        val ringing = AppDriver.nextScreen() as CallActivity
        return ringing to Calls.calls.last()
    }

    @Test
    fun anOutgoingCallRingsAndEntersTheRoomWhenTheAnchorAnswers() {
        val (_, call) = outgoingCall()
        assertEquals(Anchors.anchors.first().id, call.anchor.id)
        Calls.answer(call)
        val room = nextStart()!!
        assertEquals(LiveRoomActivity::class.java.name, room.component!!.className)
        assertEquals(call.id, room.getIntExtra("callId", 0))
        assertEquals("rtc-${call.id}", room.getStringExtra("channelToken"))
    }

    @Test
    fun cancellingHangsUpAndTheAnchorsRefusalLeadsToRecommendations() {
        val (ringing, call) = outgoingCall()
        click(ringing, R.id.hang_up_btn)
        AppDriver.idleUntil { call.status == 3 }
        assertEquals(3, call.status)

        val (_, second) = outgoingCall()
        Calls.hangUp(second)
        assertEquals(RecommendActivity::class.java.name, nextStart()!!.component!!.className)
    }

    @Test
    fun anIncomingCallIsAnsweredIntoTheRoomOrDeclined() {
        main()
        val call = Calls.ring(Anchors.anchors[1], me)
        var answer = AppDriver.nextScreen()
        while (answer != null && answer !is AnswerActivity) answer = AppDriver.nextScreen(2000)
        click(answer!!, R.id.answer_btn)
        val room = nextStart()!!
        assertEquals(LiveRoomActivity::class.java.name, room.component!!.className)
        assertEquals(2, call.status)

        val declined = Calls.ring(Anchors.anchors[2], me)
        var again = AppDriver.nextScreen()
        while (again != null && again !is AnswerActivity) again = AppDriver.nextScreen(2000)
        click(again!!, R.id.hang_up_btn)
        assertTrue(AppDriver.idleUntil { declined.status == 3 })
    }
}
