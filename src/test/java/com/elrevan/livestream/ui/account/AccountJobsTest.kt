/*
 * Runs the account flows under Robolectric against a fake server: welcome links, guest login,
 * email sign-in, sign-up with an avatar upload, binding an email to a guest, and an unknown
 * session. Each test seeds the accounts it needs, drives the screens through AppDriver by
 * clicking, typing and waiting, and then checks the screen that opened next together with what was
 * left in Accounts and AppPreferences. The helpers welcome, signInScreen, signUpSteps and
 * pickAvatar chain the shared steps.
 */
package com.elrevan.livestream.ui.account

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.DeviceUtils
import com.elrevan.livestream.R
import com.elrevan.livestream.server.Accounts
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.AppDriver.click
import com.elrevan.livestream.server.AppDriver.toastAfter
import com.elrevan.livestream.server.AppDriver.type
import com.elrevan.livestream.server.FakeServer
import com.elrevan.livestream.ui.first.FirstActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.person.LivePrivacyActivity
import com.elrevan.livestream.ui.person.PersonActivity
import com.elrevan.livestream.ui.person.TermsOfServiceActivity
import com.elrevan.livestream.utils.Md5Sign
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPreferences
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Starts and resets the fake server before every test, so counts checked later, such as
        // exactly one guest account, begin from the reset state.
        FakeServer.start().reset()
    }

    private fun welcome(): FirstActivity {
        AppDriver.launch()
        val first = AppDriver.nextScreen() as FirstActivity
        // The wait covers the time before the start button has a click listener; a click in that
        // window would do nothing and the following nextScreen would find no new screen.
        AppDriver.idleUntil { first.findViewById<View>(R.id.first_start_btn).hasOnClickListeners() }
        return first
    }


    private fun string(id: Int) = app.getString(id)

    @Test
    fun welcomeScreenOpensTheTermsAndPrivacyPages() {
        val first = welcome()
        click(first, R.id.first_terms_btn)
        assertTrue(AppDriver.nextScreen() is TermsOfServiceActivity)
        click(first, R.id.first_privacy_btn)
        assertTrue(AppDriver.nextScreen() is LivePrivacyActivity)
    }

    @Test
    fun guestLoginWithTheChosenGenderOpensTheStoriesTab() {
        val first = welcome()
        // Picking the female button before start is what makes the created guest's gender 2 in the
        // check below.
        click(first, R.id.first_female_btn)
        click(first, R.id.first_start_btn)
        val main = AppDriver.nextScreen()
        assertTrue(main is MainActivity)
        assertEquals(1, main!!.intent.getIntExtra("index", 0))
        // single fails on zero or several role-1 accounts, so the login must create exactly one
        // guest.
        val guest = Accounts.accounts.single { it.role == 1 }
        assertEquals(2, guest.gender)
        assertEquals(guest.token, AppPreferences.instance.token)
        assertTrue(AppPreferences.instance.isLogin)
    }

    @Test
    fun anAnchorDeviceIsRefusedTheGuestLogin() {
        // An anchor account (role 2) already registered with this device's id makes the guest
        // login end in the only_customer_login toast, with no screen started and the login flag
        // left false.
        Accounts.add { udid = DeviceUtils.getUniqueDeviceId(); role = 2 }
        val first = welcome()
        assertEquals(string(R.string.only_customer_login), toastAfter(first, R.id.first_start_btn))
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(!AppPreferences.instance.isLogin)
    }

    private fun signInScreen(): SignInActivity {
        click(welcome(), R.id.first_sign_btn)
        return AppDriver.nextScreen() as SignInActivity
    }

    @Test
    fun signInWithEmailAndPasswordOpensMain() {
        // Accounts keep the MD5 of the password, the same form the sign-up test finds stored,
        // while the user types the plain text.
        val user = Accounts.add { email = "ann@mail.test"; password = Md5Sign.md5("secret1") }
        val signIn = signInScreen()
        type(signIn, R.id.email_et, "ann@mail.test")
        type(signIn, R.id.password_et, "secret1")
        click(signIn, R.id.login_btn)
        assertTrue(AppDriver.nextScreen() is MainActivity)
        assertEquals(user.id, AppPreferences.instance.userId)
    }

    @Test
    fun signInRefusesABadEmailAShortPasswordAWrongPasswordAndAnAnchor() {
        // The refusals are checked in order on one screen, each changing only the fields it needs;
        // the five-character password is refused while the seven-character secret1 passes that
        // check.
        Accounts.add { email = "ann@mail.test"; password = Md5Sign.md5("secret1") }
        Accounts.add { email = "eva@mail.test"; password = Md5Sign.md5("secret1"); role = 2 }
        val signIn = signInScreen()
        type(signIn, R.id.email_et, "ann-at-mail")
        type(signIn, R.id.password_et, "secret1")
        assertEquals(string(R.string.input_email_tip), toastAfter(signIn, R.id.login_btn))
        type(signIn, R.id.email_et, "ann@mail.test")
        type(signIn, R.id.password_et, "short")
        assertEquals(string(R.string.input_password_tip), toastAfter(signIn, R.id.login_btn))
        type(signIn, R.id.password_et, "secret2")
        assertEquals("Wrong email or password", toastAfter(signIn, R.id.login_btn))
        assertTrue(!AppPreferences.instance.isLogin)
        type(signIn, R.id.email_et, "eva@mail.test")
        type(signIn, R.id.password_et, "secret1")
        assertEquals(string(R.string.only_customer_login), toastAfter(signIn, R.id.login_btn))
        assertTrue(!AppPreferences.instance.isLogin)
    }

    /** Grants what the album asks for, picks a picture, and hands it back as the picker does. */
    private fun pickAvatar(photo: Activity) {
        // Camera and storage are granted first so the click is not held up waiting for permission.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        click(photo, R.id.upload_avatar_btn)
        AppDriver.idleUntil { shadowOf(photo).peekNextStartedActivityForResult() != null }
        val album = shadowOf(photo).nextStartedActivityForResult
        val picture = File(app.cacheDir, "me.png")
        picture.outputStream().use {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val result = Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(Photo("me.png", picture.path)))
        // Takes the album's launch off the application's queue of started activities, so it is not
        // taken later for the next screen.
        shadowOf(app).nextStartedActivity
        // Delivers RESULT_OK with the photo to the sign-up screen for the album request, as
        // returning from the picker would.
        shadowOf(photo).receiveResult(album.intent, Activity.RESULT_OK, result)
        // The upload's answer closes the loading dialog.
        AppDriver.idleUntil { FakeServer.requests.any { it.first == "POST upload" } && ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    /** Email, password, name and age, as the four sign-up screens ask for them. */
    private fun signUpSteps(email: Activity) {
        // The birthday screen is continued without any input; the sign-up test expects age 18
        // afterwards, which is what that untouched screen yields.
        type(email, R.id.sign_email_et, "bob@mail.test")
        click(email, R.id.email_continue_btn)
        val password = AppDriver.nextScreen()!!
        type(password, R.id.sign_password_et, "secret1")
        click(password, R.id.password_continue_btn)
        val name = AppDriver.nextScreen()!!
        type(name, R.id.sign_name_et, "Bobby")
        click(name, R.id.name_continue_btn)
        val birthday = AppDriver.nextScreen()!!
        click(birthday, R.id.birthday_continue_btn)
    }

    @Test
    fun signUpWithAnAvatarOpensMainInANewTask() {
        // With guestStart off, the start button leads into the sign-up screens instead of the
        // guest login.
        FakeServer.guestStart = false
        click(welcome(), R.id.first_start_btn)
        signUpSteps(AppDriver.nextScreen()!!)
        val photo = AppDriver.nextScreen() as SignUpPhotoActivity
        pickAvatar(photo)
        click(photo, R.id.photo_continue_btn)
        val main = AppDriver.nextScreen()!!
        assertTrue(main is MainActivity)
        // The flag is read from the intent that opened main; with it the sign-up screens are
        // cleared from the task rather than left behind main.
        assertTrue(main.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val bob = Accounts.accounts.single { it.email == "bob@mail.test" }
        assertEquals(Md5Sign.md5("secret1"), bob.password)
        assertEquals("Bobby", bob.nickname)
        assertEquals(18, bob.age)
        assertEquals(bob.head, AppPreferences.instance.avatar)
        // The avatar URL under the server's files path is stored both on the account and in the
        // preferences, so the upload's answer reached both.
        assertTrue(bob.head!!.startsWith(FakeServer.apiUrl + "files/"))
    }

    @Test
    fun signUpRefusesAnEmailInUseAndAShortName() {
        Accounts.add { email = "bob@mail.test" }
        FakeServer.guestStart = false
        click(welcome(), R.id.first_start_btn)
        val email = AppDriver.nextScreen()!!
        type(email, R.id.sign_email_et, "bob@mail.test")
        assertEquals(string(R.string.email_have_use), toastAfter(email, R.id.email_continue_btn))
        type(email, R.id.sign_email_et, "new@mail.test")
        click(email, R.id.email_continue_btn)
        val password = AppDriver.nextScreen()!!
        type(password, R.id.sign_password_et, "secret1")
        click(password, R.id.password_continue_btn)
        val name = AppDriver.nextScreen()!!
        type(name, R.id.sign_name_et, "Bo")
        assertEquals(string(R.string.error_name), toastAfter(name, R.id.name_continue_btn))
    }

    @Test
    fun aGuestBindsAnEmailFromThePersonalCentre() {
        // The guest is written straight into the preferences as logged in, so the personal centre
        // opens without going through the welcome screen.
        val guest = Accounts.add { udid = DeviceUtils.getUniqueDeviceId() }
        AppPreferences.instance.token = guest.token
        AppPreferences.instance.userId = guest.id
        AppPreferences.instance.isLogin = true
        val person = AppDriver.start(Intent(app, PersonActivity::class.java))
        // The bind button is not visible at first; the test waits until it is before clicking.
        AppDriver.idleUntil { person.findViewById<View>(R.id.bind_btn).visibility == View.VISIBLE }
        click(person, R.id.bind_btn)
        signUpSteps(AppDriver.nextScreen()!!)
        val photo = AppDriver.nextScreen()!!
        click(photo, R.id.photo_continue_btn)
        assertTrue(AppDriver.nextScreen() is MainActivity)
        // The email and password land on the existing guest object, and the single role-1 account
        // counted below shows that no second account was made.
        assertEquals("bob@mail.test", guest.email)
        assertEquals(Md5Sign.md5("secret1"), guest.password)
        assertEquals(1, Accounts.accounts.count { it.role == 1 })
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLeadsBackToTheWelcomeScreen() {
        AppPreferences.instance.token = "expired"
        AppPreferences.instance.isLogin = true
        AppDriver.launch()
        val main = AppDriver.nextScreen()
        assertTrue(main is MainActivity)
        var relogin: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Each pass takes the next activity started for result, dropping any that is not the
        // welcome screen, until the welcome screen appears or the wait ends.
        AppDriver.idleUntil {
            relogin = shadowOf(main).nextStartedActivityForResult
            relogin?.intent?.component?.className == FirstActivity::class.java.name
        }
        assertEquals(401, relogin!!.requestCode)
    }
}
