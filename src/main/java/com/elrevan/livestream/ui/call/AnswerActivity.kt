/*
 * Shows the screen for an incoming call. It plays a looping ringtone and an SVGA animation, fills
 * the caller's avatar and name from the NewCallBean passed in the intent extras, and counts down
 * to a timeout. Answering asks CallViewModel for call-up data and, on success, opens
 * LiveRoomActivity with the channel details. Refusing, the timeout, or an RxBus hang-up event for
 * the same call_id pauses the ringtone and closes the screen. doData creates the MediaPlayer that
 * the timer, event and button handlers pause and that onDestroy releases.
 */
package com.elrevan.livestream.ui.call

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.NewCallBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.call.vm.CallViewModel
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschExtraBoldTextView
import com.elrevan.livestream.weight.VideoTimerView
import com.tbruyelle.rxpermissions3.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView

class AnswerActivity : ArchActivity<CallViewModel>() {


    /**
     * Read from the "newCallBean" extra in initView; when it or its data is null, the caller views
     * stay unfilled and anchorId stays 0.
     */
    private var newCallBean: NewCallBean? = null
    /**
     * lateinit and created in doData, so it must exist before any handler pauses it or onDestroy
     * releases it.
     */
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Caller id taken from other_people; while it is 0 a successful call-up response does not open
     * the live room.
     */
    private var anchorId = 0
    override fun setContentLayout(): Int {
        return R.layout.activity_answer
    }

    override fun initView() {
        immersiveStatus()
        hideToolbar()
        findViewById<LinearLayoutCompat>(R.id.data_view)
            .setPadding(0, getStatusBarHeight(), 0, 0)
        FirbaseAnaltyUtil.callingPassiveEnter()
        if (intent == null)
            return
        initPermission()
        loadSvgaImage("svga/call.svga")
        // Must be read before doData, which fills the caller views from it and sets anchorId.
        newCallBean = intent.extras?.getSerializable("newCallBean") as NewCallBean?
        doData()
        findViewById<VideoTimerView>(R.id.answer_timer).startTimer()
        // Countdown for the incoming call; give up when it reaches zero
        findViewById<VideoTimerView>(R.id.answer_timer).setOnListener {
            // The label is the connecting string, a space, the remaining seconds and "s"; at 0 the
            // call is treated as timed out.
            findViewById<AppCompatTextView>(R.id.connect_time).text = getString(R.string.connecting) + ' ' + it + 's'
            if (it == 0) {
                mediaPlayer.pause()
                FirbaseAnaltyUtil.callingPassiveTimeout()
                finish()
            }
        }
        initData()
        findViewById<AppCompatImageView>(R.id.hang_up_btn).setOnClickListener {
            FirbaseAnaltyUtil.callingPassiveRefuse()
            // The second argument is null; the response arrives through the hangUpData observer,
            // which finishes the screen.
            viewModel.getHangUpData(newCallBean!!.data.call_id, null)
            showLoadingDialog()
        }
        // Close the screen when the caller hangs up this call
        val disposable = RxBus.receive(RxEvents.HangUpData::class.java).subscribe {
            if (newCallBean != null && newCallBean!!.data != null) {
                val callId = newCallBean!!.data.call_id
                if (it.hangUpBean.data != null && it.hangUpBean.data.call_id == callId) {
                    mediaPlayer.pause()
                    finish()
                }
            }
        }
        subscribeEvent(disposable)
        findViewById<AppCompatImageView>(R.id.answer_btn).setOnClickListener {
            FirbaseAnaltyUtil.callingPassiveAnswer()
            // A call_id of 0 means there is no call to connect: the ringtone stops and, when
            // caller data exists, PayMentActivity opens, while this screen stays open.
            if (newCallBean!!.data.call_id == 0) {
                mediaPlayer.pause()
                if (newCallBean!!.data.other_people != null)
                    launchActivity(PayMentActivity::class.java)
            } else {
                // The result is handled by the callUpData observer in initData.
                viewModel.getCallUpData(newCallBean!!.data.call_id)
                showLoadingDialog()
            }
        }
    }

    private fun initData() {
        // Any hang-up response, whatever its error code, ends the screen.
        viewModel.hangUpData.observe(this@AnswerActivity) {
            mediaPlayer.pause()
            finish()
            dismissLoadingDialog()
        }
        viewModel.callUpData.observe(this@AnswerActivity)
        {
            // If the response succeeds but its data is null or anchorId is 0, only the loading
            // dialog is dismissed and the ringtone keeps playing.
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null && anchorId != 0) {
                    mediaPlayer.pause()
                    LogUtils.i("=============>newCallBean:" + Gson().toJson(newCallBean))
                    val bundle = Bundle()
                    // Passes the response's aaid, channel token and channel id, together with this
                    // call's id and anchorId.
                    bundle.putString("aaid", it.data!!.aaid)
                    bundle.putInt("callId", newCallBean!!.data.call_id)
                    bundle.putString("channelToken", it.data!!.channel_token)
                    bundle.putString("channelId", it.data!!.channel_id)
                    bundle.putInt("anchorId", anchorId)
                    if (newCallBean != null && newCallBean!!.data != null)
                        // A type of 2 marks the call as hunting; every other type passes false.
                        if (newCallBean!!.data.type == 2) {
                            bundle.putBoolean("isHunting", true)
                        } else  {
                            bundle.putBoolean("isHunting", false)
                        }
                    launchActivity(LiveRoomActivity::class.java, bundle)
                    finish()

                }
            } else {
                toastShort(this, it.message)
            }
            dismissLoadingDialog()
        }
    }

    private fun doData() {
        // With no call data or no other_people, the avatar and name are left as laid out, but the
        // ringtone below still starts.
        if (newCallBean != null && newCallBean!!.data != null)
            if (newCallBean!!.data.other_people != null) {
                val otherPeople = newCallBean!!.data.other_people
                anchorId = otherPeople.id
                if (otherPeople.profile != null) {
                    val profile = otherPeople.profile
                    if (!profile.head.isNullOrBlank()) {
                        Glide.with(this@AnswerActivity)
                            .load(profile.head)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.img_place_holder)
                            .error(R.drawable.img_place_holder)
                            .into(findViewById<CircleImageView>(R.id.answer_avatar))
                    } else {
                        findViewById<CircleImageView>(R.id.answer_avatar).setImageResource(R.drawable.img_place_holder)
                    }
                    findViewById<MenschExtraBoldTextView>(R.id.answer_name).text = profile.nickname
                    // A gender of 1 shows the blue icon; any other value, including 0, shows the
                    // red one, placed after the name.
                    if (profile.gender == 1) {
                        findViewById<MenschExtraBoldTextView>(R.id.answer_name).setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.blue_girl_icon,
                            0
                        )
                    } else {
                        findViewById<MenschExtraBoldTextView>(R.id.answer_name).setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.red_girl_icon,
                            0
                        )
                    }
                }
            }
        // Ringtone loops until the call is answered, refused or ends
        mediaPlayer = MediaPlayer.create(
            this@AnswerActivity,
            R.raw.call
        )
        mediaPlayer.isLooping = true
        mediaPlayer.start()
    }

    private fun initPermission() {
        // Asks for all four permissions at once; granted is true only if every one is granted,
        // otherwise the app settings list opens and the call screen stays.
        val disposable = RxPermissions(this).request(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (!granted) {
                startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS))
            }
        }
        subscribeEvent(disposable)
    }

    fun loadSvgaImage(name: String) {
        val svgaParser = SVGAParser(this@AnswerActivity)
        // Parsing finishes in the callback; onError does nothing, so a failed decode leaves the
        // screen without animation.
        svgaParser.decodeFromAssets(name, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.answer_svg).setImageDrawable(SVGADrawable(videoItem))
                findViewById<SVGAImageView>(R.id.answer_svg).startAnimation()

            }
            override fun onError() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and frees the ringtone, and stops the countdown so its listener no longer runs
        // after the screen is gone.
        mediaPlayer.stop()
        mediaPlayer.release()
        findViewById<VideoTimerView>(R.id.answer_timer).stopTimer()
    }
}
