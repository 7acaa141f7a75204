/*
 * Robolectric tests that drive profile editing through the real screens against FakeServer and
 * then check the saved account. The edit helper walks from the launcher through the main screen
 * and the personal centre to the edit screen. Each field or photo screen is opened with open,
 * filled, closed with done or a menu action, and then passed back with returnTo, because the edit
 * screen only sees a child's answer when receiveResult is called. The save helper taps the
 * toolbar's save and returns the toast, and the test compares it and the account's fields with
 * what was entered.
 */
package com.elrevan.livestream.ui.edit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elrevan.livestream.R
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.Anchors
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppDriver.clickText
import com.elrevan.livestream.server.AppDriver.toastAfter
import com.elrevan.livestream.server.AppDriver.type
import com.elrevan.livestream.server.AppRunner
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.server.Shell
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.person.PersonActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppRunner::class)
class EditJobsTest {
    /**
     * Read from ApplicationProvider on each access instead of being stored in a field.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var me: Accounts.Account

    @Before
    fun setUp() {
        // Today already has a check-in recorded, so the check-in dialog that opens on an unchecked
        // day stays shut while the test taps through the main screen.
        me = AppDriver.signIn { nickname = "Ann"; age = 24; checkins[Shell.today] = 10 }
    }

    /**
     * Fails with a NullPointerException if no view with this id exists in the activity.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** From the launcher, through the main screen's avatar and the personal centre; the account has photos. */
    private fun edit(): Pair<PersonActivity, EditActivity> {
        AppDriver.launch()
        val main = AppDriver.nextScreen() as MainActivity
        // Waits until the main screen's check-in fetch has gone out, so that startup request has
        // been made before the avatar is tapped.
        AppDriver.idleUntil { FakeServer.requests.any { it.first == "GET checkin" } }
        click(main, R.id.personal_img_avatar)
        // Each cast fails the test at once if the tap opened some other screen.
        val person = AppDriver.nextScreen() as PersonActivity
        click(person, R.id.edit_btn)
        val edit = AppDriver.nextScreen() as EditActivity
        // The photos' main mark shows once they have loaded.
        AppDriver.idleUntil { edit.findViewById<View>(R.id.main_sign_iv).visibility == View.VISIBLE }
        return person to edit
    }

    /** Opens a field's (or photo's) screen from the edit screen. */
    private fun open(edit: Activity, id: Int): Activity {
        click(edit, id)
        // Takes the edit screen's pending start off its queue; otherwise pickPicture's peek on the
        // same screen would see this old start instead of the album's.
        shadowOf(edit).nextStartedActivityForResult
        return AppDriver.nextScreen()!!
    }

    /** Saves with the toolbar's button, and gives the toast that follows. */
    private fun save(edit: Activity): String? {
        // Clears earlier toasts, so a toast shown before saving cannot be taken as the save's
        // answer.
        ShadowToast.reset()
        clickText(edit, app.getString(R.string.save))
        // Returns once any toast has appeared, so the first toast after the tap is the one
        // returned.
        AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Hands what [child] finished with back to [parent], as the system does. */
    private fun returnTo(parent: Activity, child: Activity) {
        // The child must have finished before its result is handed back; its launching intent,
        // result code and result intent are passed to the parent in that order.
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    private fun done(field: Activity) = clickText(field, app.getString(R.string.done))

    /** Picks a picture in the album [screen] opened, and waits for its upload's answer. */
    private fun pickPicture(screen: Activity) {
        // The album is started a little after the tap, so this waits until its start is queued on
        // the screen.
        AppDriver.idleUntil { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val album = shadowOf(screen).nextStartedActivityForResult
        // Takes the same start off the application's queue as well, so the album does not show up
        // in later checks of started activities.
        shadowOf(app).nextStartedActivity
        val picture = File(app.cacheDir, "pick.png")
        // A 600 by 400 PNG written into the cache directory acts as the picked file.
        picture.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Counts the uploads so far, so the wait below needs a new upload and not an earlier one.
        val uploads = FakeServer.requests.count { it.first == "POST upload" }
        // Shaped like the album picker's answer: a list of Photo under the key
        // "keyOfEasyPhotosResult".
        val result = Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(Photo("pick.png", picture.path)))
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, result)
        // Also waits for the latest dialog to close; while no dialog exists at all the check is
        // null, not false, so it keeps waiting.
        AppDriver.idleUntil { FakeServer.requests.count { it.first == "POST upload" } > uploads && ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    /** Opens the photo at [slot], and takes [action] from its menu. */
    private fun photoAction(edit: Activity, slot: Int, action: Int): Activity {
        val big = open(edit, slot)
        click(big, R.id.edit_big_photo_more)
        // The menu's buttons appear after the tap, so this waits until the action's view is shown
        // before clicking it.
        AppDriver.idleUntil { big.findViewById<View>(action)?.isShown == true }
        click(big, action)
        // Returned so the caller can hand its result back to the edit screen.
        return big
    }

    @Test
    fun editedFieldsAndPhotosAreSavedAndShownInThePersonalCentre() {
        // The first three anchors' head pictures act as the account's photos; the !! fails if one
        // has none.
        val (p1, p2, p3) = Anchors.anchors.take(3).map { it.head!! }
        // Set before launch, so the edit screen loads these three photos.
        me.photos = listOf(p1, p2, p3)
        val (person, edit) = edit()
        assertEquals("Ann", text(edit, R.id.nick_name))

        val name = open(edit, R.id.name_btn)
        type(name, R.id.nick_name, "Annie")
        done(name)
        returnTo(edit, name)
        val age = open(edit, R.id.age_btn)
        // Sets the picker's value directly, without scrolling it.
        age.findViewById<NumberPicker>(R.id.age_picker).value = 30
        done(age)
        returnTo(edit, age)
        // Each tuple is (button on the edit screen, input on the field screen, text typed).
        for ((id, field, value) in listOf(
            Triple(R.id.about_tv, R.id.about_et, "Night owl"), Triple(R.id.edit_height_btn, R.id.edit_height, "170cm"),
            Triple(R.id.edit_weight_btn, R.id.edit_weight, "55kg")
        )) {
            val screen = open(edit, id)
            type(screen, field, value)
            done(screen)
            returnTo(edit, screen)
        }
        val bodyType = open(edit, R.id.body_type_btn)
        // Picking a row finishes the screen without tapping done; the row at index 1 is the one
        // the final check expects as R.string.curvy.
        bodyType.findViewById<RecyclerView>(R.id.attrs_rc).getChildAt(1).performClick()
        returnTo(edit, bodyType)

        // A new photo through the album, the third made main, the (now) second deleted, the next one replaced.
        click(edit, R.id.add_photo_btn)
        pickPicture(edit)
        // Photo order traced: [p1, p2, p3, added] becomes [p3, p1, p2, added] once the third is
        // main, then [p3, p2, added] once the second is deleted, and [p3, replaced, added] after
        // the replacement.
        returnTo(edit, photoAction(edit, R.id.third_item, R.id.set_avatar_btn))
        returnTo(edit, photoAction(edit, R.id.second_item, R.id.delete_btn))
        val big = photoAction(edit, R.id.second_item, R.id.replace_photo_btn)
        pickPicture(big)
        returnTo(edit, big)
        // The last two stored file keys are taken in upload order (album add, then replace) and
        // turned into the URLs the server hands out.
        val (added, replaced) = Accounts.files.keys.toList().takeLast(2).map { FakeServer.apiUrl + "files/" + it }

        assertEquals(app.getString(R.string.update_succeeded), save(edit))
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing)
        assertEquals(listOf(p3, replaced, added), me.photos)
        assertEquals(p3, me.head)
        assertEquals("Annie", me.nickname)
        assertEquals(30, me.age)
        assertEquals("Night owl", me.mood)
        assertEquals(mapOf("height" to "170cm", "weight" to "55kg", "body_type" to app.getString(R.string.curvy)), me.attrs)
        // The personal centre refreshes its name only after the save, so the check waits for it
        // first.
        AppDriver.idleUntil { text(person, R.id.user_name_tv) == "Annie" }
        assertEquals("Annie", text(person, R.id.user_name_tv))
    }

    @Test
    fun emptyFieldsAndASixthPhotoAreRefused() {
        // Five photos is the amount at which the add button refuses.
        me.photos = Anchors.anchors.take(5).map { it.head!! }
        val (_, edit) = edit()
        assertEquals(app.getString(R.string.upload_photo_tip), toastAfter(edit, R.id.add_photo_btn))
        // The refused add started no album.
        assertNull(shadowOf(app).nextStartedActivity)
        for ((id, field) in listOf(
            R.id.name_btn to R.id.nick_name, R.id.about_tv to R.id.about_et,
            R.id.edit_height_btn to R.id.edit_height, R.id.edit_weight_btn to R.id.edit_weight
        )) {
            val screen = open(edit, id)
            // A single space counts as empty: the field screen must stay open after done, so no
            // returnTo follows.
            type(screen, field, " ")
            done(screen)
            assertFalse(screen.isFinishing)
        }
    }
}
