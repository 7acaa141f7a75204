// Runs the app under Robolectric the way a user starts it: the launcher activity, then each screen
// it opens in turn. Used by the start command (StartApp) and by the tests.
package com.elrevan.livestream.server

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.utils.ClickUtil
import com.quamelio.imuilibrary.utils.Utils
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

object AppDriver {
    private val started = mutableListOf<ActivityController<out Activity>>()
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Starts the activity the manifest names as launcher. Tests share one JVM, so the double-tap
     * guards' memory of an earlier run's clock is cleared first, as a new process would have it.
     */
    fun launch(): Activity {
        endEarlierScreens()
        while (shadowOf(app).nextStartedActivity != null) Unit
        ClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(ClickUtil, null)
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utils, 0L)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /** Launches the app as a signed-in user and waits for the main screen's first calls. */
    fun main(): com.elrevan.livestream.ui.main.MainActivity {
        launch()
        val main = nextScreen() as com.elrevan.livestream.ui.main.MainActivity
        idleUntil { FakeServer.requests("GET checkin").isNotEmpty() }
        return main
    }

    /** A fresh server with an account for this device, signed in as the app keeps its session. */
    fun signIn(setup: Accounts.Account.() -> Unit = {}): Accounts.Account {
        // An earlier run's screens end first, and the requests still going are answered before the
        // server forgets that run's account (else a 401 would send this run to sign-in).
        endEarlierScreens()
        idleUntil(5000) {
            com.elrevan.livestream.network.client.CustomOkHttpClient.client.dispatcher.runningCalls()
                .all { it.request().url.encodedPath == "/socket" }
        }
        FakeServer.start().reset()
        val me = Accounts.add { udid = com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId(); setup() }
        unnamed.AppPreferences.instance.token = me.token
        unnamed.AppPreferences.instance.userId = me.id
        unnamed.AppPreferences.instance.isLogin = true
        return me
    }

    /** The screens of an earlier run in this JVM end, as they would with their process, and so does its database. */
    private fun endEarlierScreens() {
        started.forEach {
            runCatching { it.pause() }
            runCatching { it.stop() }
            runCatching { it.destroy() }
        }
        started.clear()
        com.quamelio.imuilibrary.database.DBHelper.getRoom()?.close()
    }

    /** The lifecycle of a screen started here, to pause and resume it as a device would. */
    fun controller(activity: Activity) = started.first { it.get() === activity }

    fun start(intent: Intent): Activity {
        // Robolectric decodes no media: every sound and video the app opens plays as one minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName((intent.component ?: intent.resolveActivity(app.packageManager))!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).also { started.add(it) }.setup().get()
    }

    /**
     * Runs the main thread's work until [done] holds, while network calls finish in the
     * background; the main thread's clock moves on with real time.
     */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    /** Clicks the clickable view that shows [text] (a tab, a label). */
    fun clickText(activity: Activity, text: String) {
        fun find(view: View): View? {
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view = find(activity.window.decorView)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    /** Clicks and waits for the toast that follows. */
    fun toastAfter(activity: Activity, id: Int): String? {
        ShadowToast.reset()
        click(activity, id)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Waits for the next screen that the app starts, and opens it. */
    fun nextScreen(timeoutMs: Long = 10_000): Activity? {
        var next: Intent? = null
        idleUntil(timeoutMs) {
            next = shadowOf(app).nextStartedActivity
            next != null
        }
        return next?.let { start(it) }
    }

    /** The texts shown on the screen, top to bottom. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Draws the screen into target/screens/<name>.png. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
