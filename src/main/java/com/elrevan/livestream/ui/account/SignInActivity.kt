/*
 * Email sign-in screen. Text watchers validate the email and password as the user types and colour
 * the underlines to match. The login button checks the trimmed input again and calls
 * viewModel.login. The loginData observer, registered in initView, receives the result. On success
 * it stores the session in AppPreferences, posts LoginSuccess and opens MainActivity. genderType
 * comes from the launching intent and is forwarded to the sign-up screen.
 */
package com.elrevan.livestream.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatEditText

import com.quamelio.imuilibrary.emus.UserCode
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.account.vm.SignInViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.FormatUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.TitleToolbar

import unnamed.AppPreferences

class SignInActivity : ArchActivity<SignInViewModel>() {

    /**
     * These flags hold the latest result of the per-keystroke email and password checks.
     */
    private var checkEmail = false
    private var checkPassword = false
    /**
     * Taken from the intent extras, default 0, and passed on unchanged when the user goes to
     * sign-up.
     */
    private var genderType = 0
    override fun setContentLayout(): Int {
        return R.layout.activity_sign_in
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("")
        // Returning here skips registering every listener and the loginData observer.
        if (intent == null) return
        // If the intent has no extras bundle, the safe call yields null and the !! throws.
        genderType = intent.extras?.getInt("genderType", 0)!!
        findViewById<AppCompatEditText>(R.id.email_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit re-runs the email check and switches the underline between the red and
            // gray drawables.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val email = it.toString()
                    if (FormatUtil.confirmEmailLegal(email)) {
                        checkEmail = true
                        findViewById<View>(R.id.email_deliver).setBackgroundResource(R.drawable.shape_red_grant_line)
                    } else {
                        checkEmail = false
                        findViewById<View>(R.id.email_deliver).setBackgroundResource(R.drawable.shape_gray_line)
                    }
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val password = it.toString()
                    // This check uses the untrimmed length, while the login button trims first. So
                    // "abcde " turns the underline red (6 characters) but is rejected at login (5
                    // after trimming).
                    if (password.length >= 6) {
                        checkPassword = true
                        findViewById<View>(R.id.password_deliver).setBackgroundResource(R.drawable.shape_red_grant_line)
                    } else {
                        checkPassword = false
                        findViewById<View>(R.id.password_deliver).setBackgroundResource(R.drawable.shape_gray_line)
                    }
                }
            }
        })
        findViewById<CheckBox>(R.id.password_check).setOnClickListener {
            if (findViewById<CheckBox>(R.id.password_check).isChecked) {
                findViewById<AppCompatEditText>(R.id.password_et).setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                findViewById<AppCompatEditText>(R.id.password_et).setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Puts the cursor after the last character, for example at position 8 for an
            // 8-character password.
            findViewById<AppCompatEditText>(R.id.password_et).setSelection(findViewById<AppCompatEditText>(R.id.password_et).text.toString().length)
        }
        findViewById<MenschSemiBoldTextView>(R.id.sign_up_btn).setOnClickListener {
            FirbaseAnaltyUtil.signinSignupClick()
            val bundle = Bundle()
            bundle.putInt("genderType", genderType)
            bundle.putBoolean("is_band", false)
            launchActivity(SignUpEmailActivity::class.java,bundle)
        }
        findViewById<MenschSemiBoldTextView>(R.id.login_btn).setOnClickListener {
            FirbaseAnaltyUtil.signinNextClick()
            // Surrounding spaces are removed before validation and before the values are sent to
            // login.
            val email = findViewById<AppCompatEditText>(R.id.email_et).text.toString().trim()
            val password = findViewById<AppCompatEditText>(R.id.password_et).text.toString().trim()
            if (!FormatUtil.confirmEmailLegal(email)) {
                toastShort(this, getString(R.string.input_email_tip))
                return@setOnClickListener
            }
            if (password.length < 6) {
                toastShort(this, getString(R.string.input_password_tip))
                return@setOnClickListener
            }
            // The request result arrives through loginData, whose observer closes the loading
            // dialog shown here.
            viewModel.login(email, password)
            showLoadingDialog()
        }
        viewModel.loginData.observe(this) {
            // The dialog is dismissed before any branching, so it closes on success, on error and
            // on the customer-only rejection.
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // A success code with null data does nothing beyond closing the dialog.
                it.data?.let { loginBean ->
                    // Only customers sign in: any other account keeps no session here.
                    if (loginBean.role == UserCode.ANCHOR.code) {
                        toastShort(this, getString(R.string.only_customer_login))
                        return@observe
                    }
                    // The session values are stored before LoginSuccess is posted, so they are
                    // already set when the event goes out.
                    AppPreferences.instance.token = loginBean.api_token
                    AppPreferences.instance.userId = loginBean.id
                    AppPreferences.instance.isLogin = true
                    AppPreferences.instance.balance = loginBean.balance.toString()
                    // The avatar is overwritten only when the profile has a non-blank head.
                    // Otherwise the earlier stored value stays.
                    if (loginBean.profile != null && !loginBean.profile.head.isNullOrBlank()){
                        AppPreferences.instance.avatar = loginBean.profile.head
                    }
                    RxBus.post(RxEvents.LoginSuccess())
                    // With a blank token the session is still flagged as logged in and
                    // LoginSuccess is posted, but the screen stays open.
                    if (!loginBean.api_token.isNullOrBlank()){
                        val bundle = Bundle()
                        // MainActivity is opened with index 1, and this screen is finished so Back
                        // does not return to it.
                        bundle.putInt("index", 1)
                        launchActivity(MainActivity::class.java, bundle)
                        finish()
                    }
                }
            } else {
                // Any non-success code shows the message from the response as a toast.
                toastShort(this, it.message)
            }
        }
    }
}
