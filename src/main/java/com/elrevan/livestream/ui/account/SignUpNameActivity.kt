/*
 * Third sign-up step: collects a display name and forwards it to SignUpBirthdayActivity, along
 * with the email, password, genderType and is_band taken from the extras. A TextWatcher only
 * recolors the underline. The real length check happens in the continue handler, which blocks
 * names shorter than three characters with a toast.
 */
package com.elrevan.livestream.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.account.vm.SignUpViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.TitleToolbar
import kotlinx.android.synthetic.main.activity_sign_up_name.*

class SignUpNameActivity : ArchActivity<SignUpViewModel>() {
    override fun setContentLayout(): Int = R.layout.activity_sign_up_name

    private var email: String? = null
    private var password: String? = null
    private var genderType: Int? = 0
    private var is_band: Boolean? = false

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("")
        if (intent == null) {
            return
        }
        email = intent.extras?.getString("email")
        password = intent.extras?.getString("password")
        // Defaults to 2 when the key is absent.
        genderType = intent.extras?.getInt("genderType", 2)
        is_band = intent.extras?.getBoolean("is_band", false)
        sign_name_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val input = it.toString()
                    // Three characters is the same threshold as the click check below, though here
                    // the text is not trimmed.
                    if (input.length >= 3) {
                        sign_name_deliver.setBackgroundResource(R.drawable.shape_red_grant_line)
                    } else {
                        sign_name_deliver.setBackgroundResource(R.drawable.shape_gray_line)
                    }
                }
            }
        })
        name_continue_btn.setOnClickListener {
            val input = sign_name_et.text.toString().trim()
            // Checked on the trimmed text, so "  ab " turns the underline red yet is refused here
            // with error_name.
            if (input.length < 3) {
                toastShort(this, getString(R.string.error_name))
                return@setOnClickListener
            }
            //Log点击注册，帐号名称完成按钮点击
            FirbaseAnaltyUtil.signUpStep3Click()
            // The password forwarded here is whatever the password step put in the extras, passed
            // on unchanged.
            val bundle = Bundle()
            bundle.putString("email", email)
            bundle.putString("password", password)
            bundle.putString("name", input)
            bundle.putInt("genderType", genderType!!)
            bundle.putBoolean("is_band", is_band!!)
            launchActivity(SignUpBirthdayActivity::class.java, bundle = bundle)
        }
    }
}
