/*
 * Last data step of sign-up: reads the values passed in the extras, lets the user pick an age, and
 * leads to SignUpPhotoActivity. With is_band true it forwards straight away. Otherwise it calls
 * viewModel.login with the collected values and waits on loginData. A successful response stores
 * the session in AppPreferences, posts RxEvents.LoginSuccess, and opens the photo step only if a
 * token came back.
 */
package com.elrevan.livestream.ui.account

import android.os.Bundle
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.account.vm.SignUpViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.TitleToolbar
import kotlinx.android.synthetic.main.activity_sign_up_birthday.*
import unnamed.AppPreferences

class SignUpBirthdayActivity : ArchActivity<SignUpViewModel>() {

    private var email: String? = null
    private var password: String? = null
    private var name: String? = null
    private var genderType: Int? = 0
    private var is_band: Boolean? = false
    /**
     * Null until continue is pressed; the login observer reuses it when it builds the photo
     * bundle.
     */
    private var age: String? = null

    override fun setContentLayout(): Int = R.layout.activity_sign_up_birthday
    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("")
        if (intent == null) {
            return
        }
        email = intent.extras?.getString("email")
        password = intent.extras?.getString("password")
        name = intent.extras?.getString("name")
        // Defaults to 1 when the key is absent.
        genderType = intent.extras?.getInt("genderType", 1)
        is_band = intent.extras?.getBoolean("is_band", false)
        initData()
        birthday_continue_btn.setOnClickListener {
            // The picker holds an age in years, so this is a string such as "18", not a date.
            age = birthday_picker.value.toString()
            LogUtils.i("====================>age:$age")
            if (is_band!!) {
                val bundle = Bundle()
                bundle.putString("email", email)
                bundle.putString("password", password)
                bundle.putString("name", name)
                bundle.putInt("genderType", genderType!!)
                bundle.putString("age", age)
                launchActivity(SignUpPhotoActivity::class.java, bundle = bundle)
            } else {
                //Log点击注册，帐号信息完成按钮点击
                FirbaseAnaltyUtil.signUpStep4Click()
                viewModel.login(email, password, genderType, age, name)
                showLoadingDialog()
            }
        }
        // The dialog is closed first so it goes away on success and on failure alike.
        viewModel.loginData.observe(this) {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                it.data?.let { data ->
                    AppPreferences.instance.token = data.api_token
                    AppPreferences.instance.userId = data.id
                    AppPreferences.instance.isLogin = true
                    AppPreferences.instance.balance = data.balance.toString()
                    // The stored avatar is only replaced when the profile has a non-blank head.
                    if (data.profile != null && !data.profile.head.isNullOrBlank()) {
                        AppPreferences.instance.avatar = data.profile.head
                    }
                    RxBus.post(RxEvents.LoginSuccess())
                    // A success without a token still stores the other fields and posts the event,
                    // but stays on this screen.
                    if (!data.api_token.isNullOrBlank()) {
                        val bundle = Bundle()
                        bundle.putString("email", email)
                        bundle.putString("password", password)
                        bundle.putString("name", name)
                        bundle.putInt("genderType", genderType!!)
                        bundle.putString("age", age)
                        launchActivity(SignUpPhotoActivity::class.java, bundle = bundle)
                    }
                }
            } else {
                toastShort(this, it.message)
            }
        }
    }

    private fun initData() {
        // maxValue is set first so the value 18 is already in range; the picker then spans 18 to
        // 100 and wraps from 100 back to 18.
        birthday_picker.maxValue = 100
        birthday_picker.value = 18
        birthday_picker.minValue = 18
        birthday_picker.isFadingEdgeEnabled = true
        birthday_picker.isScrollerEnabled = true
        birthday_picker.wrapSelectorWheel = true
        birthday_picker.setAccessibilityDescriptionEnabled(true)
    }
}
