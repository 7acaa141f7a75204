/*
 * First sign-up step: checks the typed email locally, asks the server whether it is free, and on
 * success opens SignUpPasswordActivity with the email, genderType and is_band. A TextWatcher keeps
 * checkEmail in step with the field's contents. The continue button calls viewModel.postCheckData
 * only while that flag is true. The checkEmailData observer then moves on, shows an email-in-use
 * message, or shows the server's own message.
 */
package com.elrevan.livestream.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.account.vm.SignUpViewModel
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.FormatUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.TitleToolbar
import kotlinx.android.synthetic.main.activity_sign_up_email.*

class SignUpEmailActivity : ArchActivity<SignUpViewModel>() {
    override fun setContentLayout(): Int = R.layout.activity_sign_up_email
    private var genderType: Int? = 0
    private var is_band: Boolean = false
    // True only while the current text passes FormatUtil.confirmEmailLegal; recomputed on every
    // edit.
    private var checkEmail = false
    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle("")
        if (intent == null) {
            return
        }
        // Defaults to 0 when the key is absent.
        genderType = intent.extras?.getInt("genderType", 0)
        is_band = intent.extras?.getBoolean("is_band", false)!!
        sign_email_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val input = it.toString()
                    // The underline switches to the red drawable for a legal address and back to
                    // gray otherwise, mirroring checkEmail.
                    checkEmail = if (FormatUtil.confirmEmailLegal(input)) {
                        sign_email_deliver.setBackgroundResource(R.drawable.shape_red_grant_line)
                        true
                    } else {
                        sign_email_deliver.setBackgroundResource(R.drawable.shape_gray_line)
                        false
                    }
                }
            }
        })
        viewModel.checkEmailData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                val bundle = Bundle()
                // The email is read again from the field when the response arrives and trimmed,
                // rather than taken from the request.
                bundle.putString("email", sign_email_et.text.toString().trim())
                bundle.putInt("genderType", genderType!!)
                bundle.putBoolean("is_band", is_band)
                launchActivity(SignUpPasswordActivity::class.java, bundle = bundle)
            } else if (it.errorCode == HttpCode.EMAIL_USE.code) {
                toastShort(this, getString(R.string.email_have_use))
            } else {
                toastShort(this, it.message)
            }
            dismissLoadingDialog()
        }
        email_continue_btn.setOnClickListener {
            if (checkEmail) {
                //Log点击注册，帐号邮箱完成按钮点击
                FirbaseAnaltyUtil.signUpStep1Click()
                val input = sign_email_et.text.toString().trim()
                //网络请求邮箱是否
                viewModel.postCheckData(input)
            } else {
                toastShort(this, getString(R.string.input_email_tip))
            }
        }
    }

}
