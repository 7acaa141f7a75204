/*
 * Second sign-up step: takes a password, lets the user toggle its visibility, and passes the
 * email, genderType, is_band and the Md5Sign.md5 result of the password to SignUpNameActivity. A
 * TextWatcher sets checkPassword whenever the text reaches six characters and recolors the
 * underline to match. The continue button relies on that flag instead of measuring the field
 * again. Only the md5 result leaves this screen, so the later steps and the login call never
 * receive the typed text.
 */
package com.elrevan.livestream.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.account.vm.SignUpViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.Md5Sign
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.TitleToolbar
import kotlinx.android.synthetic.main.activity_sign_up_password.*

class SignUpPasswordActivity : ArchActivity<SignUpViewModel>() {

    override fun setContentLayout(): Int = R.layout.activity_sign_up_password
    private var email: String? = null

    private var genderType: Int? = 0
    private var is_band: Boolean? = false

    // Mirrors the latest edit: true at 6 or more characters, false below, and false until the user
    // types.
    private var checkPassword: Boolean = false

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("")
        if (intent == null) {
            return
        }
        email = intent.extras?.getString("email")
        // Defaults to 2 when the key is absent.
        genderType = intent.extras?.getInt("genderType", 2)
        is_band = intent.extras?.getBoolean("is_band", false)
        sign_password_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val input = it.toString()
                    if (input.length >= 6) {
                        checkPassword = true
                        sign_password_deliver.setBackgroundResource(R.drawable.shape_red_grant_line)
                    } else {
                        checkPassword = false
                        sign_password_deliver.setBackgroundResource(R.drawable.shape_gray_line)
                    }
                }
            }
        })
        sign_password_check.setOnClickListener {
            // Checked shows the plain text; unchecked masks it.
            if (sign_password_check.isChecked) {
                sign_password_et.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                sign_password_et.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            sign_password_et.setSelection(
                sign_password_et.text.toString().length
            )
        }
        password_continue_btn.setOnClickListener {
            val input = sign_password_et.text.toString().trim()
            if (checkPassword) {
                //Log点击注册，帐号密码完成按钮点击
                FirbaseAnaltyUtil.signUpStep2Click()
                val bundle = Bundle()
                bundle.putString("email", email)
                // The trimmed input is hashed here; for example, "secret1 " is sent as the md5 of
                // "secret1".
                bundle.putString("password", Md5Sign.md5(input))
                bundle.putInt("genderType", genderType!!)
                bundle.putBoolean("is_band", is_band!!)
                launchActivity(SignUpNameActivity::class.java, bundle = bundle)
            } else {
                toastShort(this, getString(R.string.input_password_tip))
            }
        }
    }


}
