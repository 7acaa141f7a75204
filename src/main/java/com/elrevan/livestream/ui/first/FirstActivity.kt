/*
 * Runs a welcome screen with a looping background video, a two-way gender toggle, and buttons that
 * lead to sign-in, sign-up, guest login, terms and privacy pages. initView wires the listeners and
 * asks the view model for pre-login data, then initData observes two LiveData streams. The first
 * decides whether the start button does a guest login or opens email sign-up. The second handles
 * the guest login result: it stores the session in AppPreferences, posts a login event and opens
 * the main screen. Every sign-in, sign-up or login path reads the gender held in genderType at tap
 * time.
 */
package com.elrevan.livestream.ui.first

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.LifecycleOwner

import com.quamelio.imuilibrary.emus.UserCode
import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.account.SignInActivity
import com.elrevan.livestream.ui.account.SignUpEmailActivity
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.first.vm.FirstViewModel
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.ui.person.LivePrivacyActivity
import com.elrevan.livestream.ui.person.TermsOfServiceActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView

import unnamed.AppPreferences

class FirstActivity : ArchActivity<FirstViewModel>() {

    /**
     * Starts at 1, becomes 2 after a female tap and 1 after a male tap; click handlers read it
     * when tapped, so they pass whichever toggle was chosen last.
     */
    private var genderType = 1

    override fun setContentLayout(): Int {
        return R.layout.activity_first
    }

    override fun initView() {

        immersiveStatus()

        // Top padding equal to the status bar height keeps the top content from sitting under the
        // status bar.
        findViewById<LinearLayoutCompat>(R.id.first_top_view).setPadding(0, getStatusBarHeight(), 0, 0)

        // The android.resource URI points at the raw video bundled in this package; only the
        // source is set here, and playback starts in the prepared listener that onResume installs.
        findViewById<VideoView>(R.id.video_play).setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.randomchat_start_bg_video}"))

        // The observers are registered later in initView, but LiveData hands an observer the
        // latest value once it is registered and active, so an early response is still applied.
        viewModel.getLoginPreData()

        // The two toggle listeners mirror each other, swapping background, icon and text color so
        // the tapped button shows one set and the other button the opposite set.
        findViewById<LinearLayoutCompat>(R.id.first_female_btn).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.first_female_btn).setBackgroundResource(R.drawable.shape_solid_29_rect_radus_22)
            findViewById<LinearLayoutCompat>(R.id.first_male_btn).setBackgroundResource(R.drawable.shape_29_rect_radus_22)
            findViewById<AppCompatImageView>(R.id.first_female_iv).setImageResource(R.drawable.girl_on)
            findViewById<AppCompatImageView>(R.id.first_male_iv).setImageResource(R.drawable.man_gray)
            findViewById<MenschSemiBoldTextView>(R.id.first_female_tv).setTextColor(resources.getColor(R.color.white))
            findViewById<MenschSemiBoldTextView>(R.id.first_male_tv).setTextColor(resources.getColor(R.color.color_8F8F8F))
            genderType = 2
            FirbaseAnaltyUtil.welcomeFemaleClick()
        }
        findViewById<LinearLayoutCompat>(R.id.first_male_btn).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.first_female_btn).setBackgroundResource(R.drawable.shape_29_rect_radus_22)
            findViewById<LinearLayoutCompat>(R.id.first_male_btn).setBackgroundResource(R.drawable.shape_solid_29_rect_radus_22)
            findViewById<AppCompatImageView>(R.id.first_female_iv).setImageResource(R.drawable.girl_gray)
            findViewById<AppCompatImageView>(R.id.first_male_iv).setImageResource(R.drawable.man_on)
            findViewById<MenschSemiBoldTextView>(R.id.first_female_tv).setTextColor(resources.getColor(R.color.color_8F8F8F))
            findViewById<MenschSemiBoldTextView>(R.id.first_male_tv).setTextColor(resources.getColor(R.color.white))
            genderType = 1
            FirbaseAnaltyUtil.welcomeMaleClick()
        }

        findViewById<MenschSemiBoldTextView>(R.id.first_sign_btn).setOnClickListener {
            FirbaseAnaltyUtil.welcomeSigninClick()
            val bundle = Bundle()
            bundle.putInt("genderType", genderType)
            launchActivity(SignInActivity::class.java, bundle)
        }

        initData()

        findViewById<AppCompatTextView>(R.id.first_terms_btn).setOnClickListener {
            launchActivity(TermsOfServiceActivity::class.java)
        }

        findViewById<AppCompatTextView>(R.id.first_privacy_btn).setOnClickListener {
            launchActivity(LivePrivacyActivity::class.java)
        }
    }

    private fun initData() {
        // With a success code but null data, the start button keeps its layout text and gets no
        // click listener; a failure code only shows the server message.
        viewModel.loginDataPre.observe(this, { result ->
            if (result.errorCode == HttpCode.SUCCESS.code) {
                if (result.data != null) {

                    if (result.data.method.isGuest) {
                        findViewById<AppCompatTextView>(R.id.first_start_btn).text = getString(R.string.first_start_chatting)
                        findViewById<AppCompatTextView>(R.id.first_start_btn).setOnClickListener {
                            FirbaseAnaltyUtil.welcomeGuestClick()
                            // The result arrives on loginData below, whose observer dismisses this
                            // loading dialog before handling success or failure.
                            viewModel.login(genderType)
                            showLoadingDialog()
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.first_start_btn).text = getString(R.string.sign_up)
                        findViewById<AppCompatTextView>(R.id.first_start_btn).setOnClickListener {
                            FirbaseAnaltyUtil.welcomeSignupClick()
                            val bundle = Bundle()
                            bundle.putInt("genderType", genderType)
                            // The sign-up screen gets the current gender plus is_band set to
                            // false.
                            bundle.putBoolean("is_band", false)
                            launchActivity(SignUpEmailActivity::class.java, bundle)
                        }
                    }
                }
            } else {
                toastShort(this, result.message)
            }
        })

        viewModel.loginData.observe(this, { result ->
            dismissLoadingDialog()
            if (result.errorCode == HttpCode.SUCCESS.code) {
                if (result.data != null) {
                    // Only customers sign in: any other account keeps no session here.
                    if (result.data.role == UserCode.ANCHOR.code) {
                        toastShort(this, getString(R.string.only_customer_login))
                        return@observe
                    }
                    // These writes come before the token check below, so a success with a blank
                    // token still marks isLogin true and posts LoginSuccess but stays on this
                    // screen.
                    AppPreferences.instance.token = result.data.api_token
                    AppPreferences.instance.userId = result.data.id
                    AppPreferences.instance.isLogin = true
                    AppPreferences.instance.balance = result.data.balance.toString()
                    if (result.data.profile != null) {
                        // A blank or null head leaves any previously stored avatar in place.
                        if (!result.data.profile.head.isNullOrBlank()) {
                            AppPreferences.instance.avatar = result.data.profile.head
                        }
                    }


                    RxBus.post(RxEvents.LoginSuccess())
                    // There is no navigation without a non-blank token.
                    if (!result.data.api_token.isNullOrBlank()) {
                        val bundle = Bundle()
                        // MainActivity receives index 1, and finish removes this screen so back
                        // does not return to it.
                        bundle.putInt("index", 1)
                        launchActivity(MainActivity::class.java, bundle)
                        finish()
                    }
                }
            } else {
                toastShort(this, result.message)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so back never leaves this screen; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * stopPlayback releases the player; playback only starts again through the prepared listener
     * set in onResume.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        findViewById<VideoView>(R.id.video_play)?.apply {
            stopPlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.video_play)?.apply {
            // A hidden video view gets no prepared listener, so it never starts playing.
            if (this.visibility == View.VISIBLE) {
                this.setOnPreparedListener { mp ->
                    mp.setOnInfoListener { player, what, extra ->
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            this.setBackgroundColor(Color.TRANSPARENT)
                        }
                        true
                    }
                    // Looping keeps the background video playing with no end until the next pause.
                    mp.isLooping = true
                    mp.start()
                }
            }
        }
    }

}
