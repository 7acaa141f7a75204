/*
 * Shows an outgoing call screen: it rings on a loop, plays an SVGA animation, shows the callee
 * from a NewCallBean passed in the intent extras, and counts down on a VideoTimerView. It closes
 * when the countdown reaches zero, when the user hangs up, or when an RxBus hang-up event for the
 * same call_id arrives. An answer event of type 1 opens LiveRoomActivity with the channel data.
 * The mediaPlayer is created in doData and is paused by each of these exits and released in
 * onDestroy.
 */
package com.elrevan.livestream.ui.call

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.NewCallBean
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.call.vm.CallViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.MenschExtraBoldTextView
import com.elrevan.livestream.weight.VideoTimerView
import com.safedk.android.utils.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

class CallActivity : ArchActivity<CallViewModel>() {

    override fun setContentLayout(): Int {
        return R.layout.activity_call
    }

    /**
     * Read from the "newCallBean" extra; it stays null when that extra is absent, and the screen
     * then shows only the placeholder layout.
     */
    private var newCallBean: NewCallBean? = null

    /**
     * Assigned only at the end of doData, so the timer, click and event handlers and onDestroy
     * rely on doData having run first.
     */
    private lateinit var mediaPlayer: MediaPlayer

    override fun initView() {
        immersiveStatus()
        hideToolbar()

        val dataView  = findViewById<LinearLayoutCompat>(R.id.data_view)
        // The status bar height is added as top padding so the immersive layout does not draw
        // content under the status bar.
        dataView.setPadding(0, getStatusBarHeight(), 0 , 0)
        if (intent == null) return

        FirbaseAnaltyUtil.callingActiveEnter()

        initPermission()
        // The name is a path inside the app's assets folder, which is where loadSvgaImage decodes
        // from.
        loadSvgaImage("svga/call.svga")


        newCallBean = intent.extras?.getSerializable("newCallBean") as NewCallBean?
        doData()

        findViewById<VideoTimerView>(R.id.call_timer).startTimer()

        // The listener receives the seconds left; each tick rewrites the label as the connecting
        // text followed by, for example, " 12s".
        findViewById<VideoTimerView>(R.id.call_timer).setOnListener { time: Int ->

            findViewById<AppCompatTextView>(R.id.connect_time).text = getString(R.string.connecting) + " " + time + "s"

            // Zero seconds left means the callee never answered, so ringing stops and the screen
            // closes as a timeout.
            if (time == 0) {
                mediaPlayer.pause()
                FirbaseAnaltyUtil.callingActiveTimeout()
                finish()
            }
        }

        initData()

        findViewById<AppCompatImageView>(R.id.hang_up_btn).setOnClickListener {

            FirbaseAnaltyUtil.callingActiveCancelClick()

            // Without a call there is nothing to hang up on the server: ringing stops and the
            // screen closes.
            if (newCallBean?.data == null) {
                mediaPlayer.pause()
                finish()
                return@setOnClickListener
            }
            // The hang-up goes through the view model; the loading dialog stays up until
            // hangUpData emits and the observer in initData closes the screen.
            viewModel.getHangUpData(newCallBean!!.data.call_id, null)
            showLoadingDialog()
        }

        // Hang-up events for other calls are ignored by comparing call_id, so only the callee
        // ending this call leads to RecommendActivity.
        subscribeEvent(RxBus.receive(RxEvents.HangUpData::class.java).subscribe {

            if (newCallBean != null && newCallBean!!.data != null) {
                if (it.hangUpBean.data?.call_id == newCallBean!!.data.call_id) {
                    mediaPlayer.pause()
                    launchActivity(RecommendActivity::class.java)
                    finish()
                }
            }
        })

        subscribeEvent(RxBus.receive(RxEvents.AnswerData::class.java).subscribe {
            // Ringing stops on any answer event, even one that does not go on to open the live
            // room.
            mediaPlayer.pause()
            if (it.answerBean.data != null) {
                if (it.answerBean.data!!.type == 1) {
                    // anchorId stays 0 when the call data has no other_people, and in that case
                    // the live room is not opened.
                    if (anchorId != 0){
                        val answer = it.answerBean.data!!
                        val bundle = Bundle().apply {
                            putString("aaid", answer.aaid)
                            putInt("callId", answer.call_id)
                            putInt("anchorId", anchorId)
                            putString("channelToken", answer.channel_token)
                            putString("channelId", answer.channel_id)
                            putBoolean("isHunting", false)
                        }
                        launchActivity(LiveRoomActivity::class.java, bundle)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * The hang-up response value is not read; any emission ends the call screen.
     */
    private fun initData(){
        viewModel.hangUpData.observe(this){
            finish()
            mediaPlayer.pause()
            dismissLoadingDialog()
        }
    }

    /**
     * Set by doData from the callee's id and passed on to LiveRoomActivity when the call is
     * answered.
     */
    private var anchorId = 0

    private fun doData() {
        // 设置来电信息
        if (newCallBean != null && newCallBean!!.data != null){
            // A missing callee or profile leaves the avatar and name views as the layout defines
            // them.
            newCallBean!!.data.other_people?.let { otherPerson ->
                anchorId = otherPerson.id
                otherPerson.profile?.let { profile ->
                    if (profile.head.isNullOrBlank())
                        findViewById<CircleImageView>(R.id.call_avatar).setImageResource(R.drawable.img_place_holder)
                    else
                        Glide.with(this)
                            .load(profile.head)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.img_place_holder)
                            .error(R.drawable.img_place_holder)
                            .into(findViewById<CircleImageView>(R.id.call_avatar))

                    findViewById<MenschExtraBoldTextView>(R.id.call_name).text = profile.nickname

                    // Gender 1 shows the blue icon at the end of the name, and every other value
                    // shows the red one.
                    if (profile.gender == 1) {
                        findViewById<MenschExtraBoldTextView>(R.id.call_name).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.blue_girl_icon, 0)
                    } else {
                        findViewById<MenschExtraBoldTextView>(R.id.call_name).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.red_girl_icon, 0)
                    }
                }
            }
        }

        // Runs even when there is no call data, so the ringtone plays on every path through
        // doData.
        mediaPlayer = MediaPlayer.create(this, R.raw.call)
        mediaPlayer.isLooping = true
        mediaPlayer.start()
    }
    private fun initPermission() {
        // RxPermissions emits one combined result for all four permissions; false means at least
        // one was refused.
        subscribeEvent(RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (!granted) {
                    // 至少一个不被允许，跳转到应用设置
                    startActivityLogged(this, Intent(Settings.ACTION_APPLICATION_SETTINGS))
                }
            })
    }

    /**
     * Decoding happens asynchronously; the animation view is filled and started only in
     * onComplete.
     */
    fun loadSvgaImage(name: String) {
        //加载svga动画
        val svgaParser = SVGAParser(this)
        //传值为svga文件的名称
        svgaParser.decodeFromAssets(
            name,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    findViewById<SVGAImageView>(R.id.call_svg).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(R.id.call_svg).startAnimation()
                }

                // On a decode error the animation view is left empty and the call screen goes on.
                override fun onError() {

                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped and released here, after the exit paths have only paused it.
        mediaPlayer.stop()
        mediaPlayer.release()
        findViewById<VideoTimerView>(R.id.call_timer).stopTimer()
    }

    companion object {
        @JvmStatic
        fun startActivityLogged(activity: CallActivity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/elrevan/livestream/ui/call/CallActivity;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            activity.startActivity(intent)
        }
    }

}
