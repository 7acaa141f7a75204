/*
 * Robolectric tests of the launch screen against FakeServer, which each test resets first.
 * startButtonText launches the app, expects FirstActivity, waits until its start button has a
 * click listener and returns the button's text. The tests check that text for guest and non-guest
 * starts, the server addresses saved in AppPreferences, and the time zone sent in the POST init
 * body.
 */
package com.elrevan.livestream.ui.guide

import android.app.Application
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.R
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.ui.first.FirstActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    @Before
    fun setUp() {
        // A clean FakeServer state and request log for each test, so the last POST init below is
        // this test's.
        FakeServer.start().reset()
    }

    private fun startButtonText(): String {
        AppDriver.launch()
        val first = AppDriver.nextScreen()!!
        assertTrue(first is FirstActivity)
        val button = first.findViewById<TextView>(R.id.first_start_btn)
        // The button gets its action (and text) when login/pre answers.
        AppDriver.idleUntil { button.hasOnClickListeners() }
        return button.text.toString()
    }

    @Test
    fun launcherStoresTheServerAddressesAndOpensTheWelcomeScreenForAGuestStart() {
        assertEquals(string(R.string.first_start_chatting), startButtonText())
        assertEquals(FakeServer.apiUrl, AppPreferences.instance.apiUrl)
        assertEquals(FakeServer.socketUrl, AppPreferences.instance.socketUrl)
    }

    @Test
    fun theDevicesTimeZoneGoesWithItsSign() {
        val zone = TimeZone.getDefault()
        // GMT-05:00 gives -5 × 3600 = -18000 seconds; finally restores the default zone so later
        // tests in the same JVM keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))
        try {
            startButtonText()
        } finally {
            TimeZone.setDefault(zone)
        }
        // Parses the body of the last POST init request as JSON.
        val device = JSONObject(FakeServer.requests("POST init").last().second).getJSONObject("device")
        assertEquals(-18000, device.getJSONObject("system").getInt("timezone"))
    }

    @Test
    fun welcomeScreenOffersSignUpWhenTheServerTakesNoGuests() {
        // With guest starts turned off, the button offers sign up instead of chatting.
        FakeServer.guestStart = false
        assertEquals(string(R.string.sign_up), startButtonText())
    }

    private fun string(id: Int) = ApplicationProvider.getApplicationContext<Application>().getString(id)
}
