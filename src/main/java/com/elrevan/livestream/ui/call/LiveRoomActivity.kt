/*
 * Runs a one-to-one video call screen. Once permissions are granted it creates an RtcEngine with
 * aaid, shows the local preview, joins channelId with channelToken, and shows the remote feed when
 * its first frame is decoded. Chat goes through an RtmClient that logs in with a stored token or
 * with one fetched through the view model. Sent and received messages, plus gift and follow
 * prompts built here, are added to msgList, which backs the chat list. View-model results
 * registered in initData, and RxBus events subscribed in initLisenter, update the header, balance,
 * gifts and call state; every way of ending the call goes through leaveChannel.
 */
package com.elrevan.livestream.ui.call

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.lmx.library.widget.ClearScreenLayout
import com.lmx.library.widget.SlideDirection
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AgroaTokenBean
import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.BalanceUpdateBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.CallMessageBean
import com.elrevan.livestream.bean.SendGiftBean
import com.elrevan.livestream.bean.UserGiftBean
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.bean.VideoMessageBean
import com.elrevan.livestream.network.RtmController
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.call.adapter.VideoMessageAdapter
import com.elrevan.livestream.ui.call.vm.LiveRoomViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.GiftController
import com.elrevan.livestream.utils.LiveRoomEditTextView
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.GiftReceivedLayout
import com.elrevan.livestream.weight.dialog.GiftDialog
import com.elrevan.livestream.weight.dialog.HangUpDialog
import com.elrevan.livestream.weight.dialog.LiveChargeTipDialog
import com.elrevan.livestream.weight.dialog.LiveRoomNoticeDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtm.RtmClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.AppPreferences
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class LiveRoomActivity : ArchActivity<LiveRoomViewModel>() {

    /**
     * These three come from the launching intent and are passed on unchanged: aaid to
     * RtcEngine.create, and channelToken with channelId to joinChannel.
     */
    private var channelToken: String? = null
    private var aaid: String? = null
    private var channelId: String? = null

    /**
     * Created in initializeEngine only after permissions are granted, so it can still be null when
     * the video buttons are tapped; those handlers use ?. for that reason.
     */
    private var mRtcEngine: RtcEngine? = null

    /**
     * Each render view is created once and later moved between the two containers by changeVideo,
     * so the same views must stay reachable here for the swap.
     */
    private var localSurfaceView: SurfaceView? = null
    private var remoteSurfaceView: SurfaceView? = null

    private var mLocalVideo: VideoCanvas? = null
    private var mRemoteVideo: VideoCanvas? = null
    /**
     * True while the local preview sits in the large remote container; changeVideo flips it on
     * every tap.
     */
    private var localLarge: Boolean = false

    /**
     * Starts from the intent extra and is rewritten by each balance update that carries biz; while
     * true, leaveChannel finishes without opening the rating screen.
     */
    private var isHunting = false

    private lateinit var giftDialog: GiftDialog
    private lateinit var hangUpDialog: HangUpDialog
    private lateinit var liveChargeTipDialog: LiveChargeTipDialog

    private lateinit var noticeDialog: LiveRoomNoticeDialog

    /**
     * Zero means no anchor: no detail request is made, the send button does nothing, and incoming
     * messages are matched against this id.
     */
    private var anchorId = 0
    private var anchorBean: AnchorDetailBean? = null
    private var userBean: UserInfoBean? = null
    private var callId = 0

    /**
     * Hides the gift banner; initSendGift removes any pending copy and reposts it, so the banner
     * stays up 5 seconds after the latest gift.
     */
    private val mGiftReceiveRunnable = Runnable {
        findViewById<GiftReceivedLayout>(R.id.gift_view).visibility = View.GONE
    }

    private var messageListAdapter: VideoMessageAdapter? = null

    /**
     * Set by onUserJoined and read by the 15 and 20 second timers, which act only while it is
     * still false.
     */
    private var isUserJoined = false

    /**
     * Last biz.token seen in a balance update, passed as "balance" to the rating screen; it stays
     * 0 if no update with biz arrived.
     */
    private var amountToken = 0

    /**
     * Built in initVideo, scheduled in onUserJoined and cancelled in onDestroy.
     */
    private var callTimer: Timer? = null
    private var callTask: TimerTask? = null

    /**
     * The TimerTask runs on the Timer thread and only posts message 1 here, so the status request
     * is made on the thread that owns this handler; 1 is the only message handled, and it is
     * skipped while callId is 0.
     */
    private val callHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (callId != 0) {
                        viewModel.getCallMessageData(callId)
                    }
                }
            }
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_live_room
    }

    /**
     * Every change to this list happens on the main thread and is followed by notifyDataSetChanged
     * and a scroll to the last index.
     */
    private val msgList: MutableList<VideoMessageBean> = mutableListOf()

    /**
     * Stays null until a token is available; sendToMessage returns without sending while it is
     * null.
     */
    private var rtmClient: RtmClient? = null


    /**
     * The setup order matters: intent extras are read before initVideo starts the permission
     * request that leads to the engine, and initMessage runs before initLisenter so the adapter
     * exists when its child-click listener is attached.
     */
    override fun initView() {
        immersiveStatus()
        hideToolbar()

        // Pads the local video view by the status bar height, so its content starts below the
        // status bar.
        findViewById<RelativeLayout>(R.id.local_video_view).setPadding(
            0,
            getStatusBarHeight(),
            0,
            0
        )

        // Without an intent nothing else is set up: no video, no listeners, no observers.
        if (intent == null) {
            return
        }

        aaid = intent.extras?.getString("aaid")
        // If extras is null, !! throws here; a missing key gives the default 0 instead.
        callId = intent.extras?.getInt("callId", 0)!!
        channelToken = intent.extras?.getString("channelToken")
        channelId = intent.extras?.getString("channelId")

        isHunting = intent.extras?.getBoolean("isHunting", false)!!

        anchorId = intent.extras?.getInt("anchorId", 0)!!

        loadGiftBottomSvgaImage("svga/gift_bottom.svga")

        findViewById<ClearScreenLayout>(R.id.clear_screen).addClearViews(findViewById<RelativeLayout>(R.id.content_view))
        findViewById<ClearScreenLayout>(R.id.clear_screen).setSlideDirection(SlideDirection.RIGHT)

        findViewById<ClearScreenLayout>(R.id.clear_screen).clearWithAnim()

        findViewById<ClearScreenLayout>(R.id.clear_screen).restoreWithAnim()

        giftDialog = GiftDialog(this)

        hangUpDialog = HangUpDialog(this)

        liveChargeTipDialog = LiveChargeTipDialog(this)

        noticeDialog = LiveRoomNoticeDialog(this)

        // The close button does not hang up directly; it opens hangUpDialog, and that dialog's
        // listener sends the hang-up request.
        findViewById<AppCompatImageView>(R.id.live_close_btn).setOnClickListener {
            FirbaseAnaltyUtil.callVideoExitClick()

            hangUpDialog.showDialog(dismissOnTouchOutside = false, moveUpToKeyboard = false)
        }

        initVideo()

        initMessage()

        // Skipping this request leaves anchorBean null, so leaveChannel later just finishes.
        if (anchorId != 0) {
            viewModel.getDetailsData(anchorId)
        }

        // Reloads the user whenever RefreshUserInfo is posted, which refreshes the balance and VIP
        // state through initUser.
        subscribeEvent(RxBus.receive(RxEvents.RefreshUserInfo::class.java).subscribe {
            viewModel.loadUserData()
        })

        viewModel.loadUserData()

        // Only the first gift group is requested here; initGifts asks for group 2 after group 1
        // arrives, so the two lists load one after the other.
        viewModel.giftListData(1)

        // Reuses a stored token if there is one; otherwise the token is fetched and initToken logs
        // in once the reply arrives.
        if (AppPreferences.instance.agoraToken.isNullOrBlank()){
            viewModel.loadAgoraTokenData()
        }else{
            initRtm(AppPreferences.instance.agoraToken)
        }

        initData()

        initLisenter()

    }

    private fun initMessage() {
        if (msgList.isNotEmpty()) {
            msgList.clear()
        }

        findViewById<RecyclerView>(R.id.msg_rc).layoutManager = LinearLayoutManager(this)

        messageListAdapter = VideoMessageAdapter(msgList)

        findViewById<RecyclerView>(R.id.msg_rc).adapter = messageListAdapter
    }

    /**
     * agoraId comes from preferences, which initToken fills in when a reply carries aaid; each
     * call replaces rtmClient with the newly created client.
     */
    private fun initRtm(agoraToken: String) {
        rtmClient = RtmController.init(this, AppPreferences.instance.agoraId)

        RtmController.loginRtm(rtmClient!!, agoraToken)
    }

    private fun initLisenter() {

        // Both timers start when the screen is created, not when the join begins: at 15 seconds
        // the notice dialog opens, and at 20 seconds the screen closes, each only if no remote
        // user has joined yet.
        subscribeEvent(
            Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (!isUserJoined) {
                        noticeDialog.showDialog(
                            dismissOnTouchOutside = false,
                            moveUpToKeyboard = false,
                            hasShadowBg = true,
                            enableDrag = true
                        )
                    }
                })

        //20秒还没连接成功, 则退出
        subscribeEvent(
            Observable.timer(20, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (!isUserJoined) {
                        FirbaseAnaltyUtil.callVideoTimeoutTrigger()

                        finish()
                    }
                })

        // Hang-up from the notice dialog passes null as the second argument, while the hang-up
        // dialog passes its own value.
        noticeDialog.setOnListener {
            viewModel.getHangUpData(callId, null)
        }

        findViewById<SVGAImageView>(R.id.send_gift_btn).setOnClickListener {
            giftDialog.showDialog(dismissOnTouchOutside = false, moveUpToKeyboard = false)
        }

        // Gift sends go to the view model together with callId; initSendGift handles the reply.
        giftDialog.setOptionListener(object : GiftDialog.OptionListener {
            override fun sendGift(giftId: Int, name: String, icon: Int, svagaPath: String) {
                viewModel.sendGiftData(callId, giftId, name, icon, svagaPath)
            }

            // Closes the gift dialog before opening recharge, so it is not left open behind it.
            override fun recharge() {
                if (giftDialog.isShow()) {
                    giftDialog.dismiss()
                }

                launchActivity(LiveChargeActivity::class.java)
            }

        })

        //充值
        findViewById<AppCompatImageView>(R.id.video_recharge_btn).setOnClickListener {

            FirbaseAnaltyUtil.callVideoRechargeClick()

            launchActivity(LiveChargeActivity::class.java)
        }

        // The loading dialog shown here is dismissed in initHangUp whatever errorCode comes back.
        hangUpDialog.setOnListener {

            viewModel.getHangUpData(callId, it)

            showLoadingDialog()
        }

        // Adds a local prompt row with messagetype 1, whose button opens the gift dialog. The time
        // is milliseconds divided by 1000.0, so 12345 ms becomes 12.345. runOnUiThread keeps the
        // list change on the main thread whichever thread posts the event.
        subscribeEvent(RxBus.receive(RxEvents.GiveGift::class.java).subscribe {
            runOnUiThread {
                val msg = VideoMessageBean(
                    AppPreferences.instance.userId.toString(),
                    0,
                    0,
                    "",
                    "",
                    getString(R.string.give_me_present),
                    anchorId.toString(),
                    System.currentTimeMillis() / 1000.0,
                    1,
                    1,
                    1
                )

                msgList.add(msg)

                messageListAdapter?.notifyDataSetChanged()

                findViewById<RecyclerView>(R.id.msg_rc).scrollToPosition(msgList.size - 1)
            }
        })

        //挂断数据

        subscribeEvent(RxBus.receive(RxEvents.HangUpData::class.java).subscribe {
            // The analytics call runs for every HangUpData event. The screen leaves only when data
            // is present and its call_id equals this call's callId.
            val hangupBean = it.hangUpBean

            FirbaseAnaltyUtil.callVideoHangupTrigger()

            if (hangupBean.data == null) {
                return@subscribe
            }

            if (hangupBean.data.call_id == callId) {
                leaveChannel()
            }
        })

        //更新余额

        subscribeEvent(RxBus.receive(RxEvents.UpdateBalanceData::class.java).subscribe {
            // Events with null data are dropped; the rest update the balance on the main thread.
            val bean = it.balanceUpdateBean

            if (bean.data == null) {
                return@subscribe
            }

            runOnUiThread {
                updateBalance(bean)
            }

        })

        // token过期，重新获取 token
        subscribeEvent(RxBus.receive(RxEvents.TokenExpired::class.java).subscribe {
            // A userId of 0 skips the token refetch.
            if (AppPreferences.instance.userId != 0) {
                viewModel.loadAgoraTokenData()
            }
        })

        //消息

        subscribeEvent(RxBus.receive(RxEvents.VideoMessage::class.java).subscribe {

            runOnUiThread {
                // Only messagetype 0 from a sender whose id equals anchorId is shown.
                // senderid.toInt() throws NumberFormatException for a non-numeric id.
                if (it.msg.messagetype == 0) {
                    if (it.msg.senderid.toInt() == anchorId) {

                        msgList.add(it.msg)

                        messageListAdapter?.notifyDataSetChanged()

                        findViewById<RecyclerView>(R.id.msg_rc).scrollToPosition(msgList.size - 1)
                    }
                }
            }

        })

        //发送成功回调

        subscribeEvent(RxBus.receive(RxEvents.SendSuccess::class.java).subscribe {
            runOnUiThread {
                // it.message is parsed as VideoMessageBean JSON, the same form sendToMessage
                // produces, and added as a chat row.
                val msgBean = Gson().fromJson<VideoMessageBean>(
                    it.message,
                    VideoMessageBean::class.java
                )

                msgList.add(msgBean)

                messageListAdapter?.notifyDataSetChanged()

                findViewById<RecyclerView>(R.id.msg_rc).scrollToPosition(msgList.size - 1)

            }
        })

        // Shows the input bar and opens the keyboard; the keyboard-hide listener below hides the
        // bar again.
        findViewById<AppCompatImageView>(R.id.message_btn).setOnClickListener {

            FirbaseAnaltyUtil.callVideoMessageClick()

            findViewById<RelativeLayout>(R.id.video_msg_view).visibility = View.VISIBLE

            //弹出键盘
            KeyboardUtils.showSoftInput(findViewById<LiveRoomEditTextView>(R.id.video_et))
        }

        findViewById<LiveRoomEditTextView>(R.id.video_et).setOnKeyBoardHideListener { code, event ->
            findViewById<RelativeLayout>(R.id.video_msg_view).visibility = View.GONE
        }

        findViewById<AppCompatImageView>(R.id.send_msg_btn).setOnClickListener {

            // The send button needs non-blank text, a non-zero anchorId and a loaded userBean.
            if (findViewById<LiveRoomEditTextView>(R.id.video_et).text.toString()
                    .isNullOrBlank()
            ) {
                return@setOnClickListener
            }

            if (anchorId != 0 && userBean != null) {
                sendToMessage(findViewById<LiveRoomEditTextView>(R.id.video_et).text.toString())
            }
        }

        findViewById<LiveRoomEditTextView>(R.id.video_et).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The IME send action needs non-blank text, a loaded anchorBean and a loaded
                // userBean. It returns true for every send action, even when nothing is sent, so
                // the IME takes no further action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!findViewById<LiveRoomEditTextView>(R.id.video_et).text.toString()
                            .isNullOrBlank()
                    ) {
                        if (anchorBean != null && userBean != null) {

                            sendToMessage(findViewById<LiveRoomEditTextView>(R.id.video_et).text.toString())
                        }
                    }
                    return true
                }
                return false
            }

        })

        findViewById<LiveRoomEditTextView>(R.id.video_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The icon shows the selected state for any non-empty text, including text of only
            // spaces, which the send paths do not send.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    findViewById<AppCompatImageView>(R.id.send_msg_btn).setImageResource(R.drawable.live_chat_send_msg)
                    return
                }

                if (s.toString().isNotEmpty()) {
                    findViewById<AppCompatImageView>(R.id.send_msg_btn).setImageResource(R.drawable.live_chat_send_msg_select)
                } else {
                    findViewById<AppCompatImageView>(R.id.send_msg_btn).setImageResource(R.drawable.live_chat_send_msg)
                }
            }
        })

        // Both row buttons remove the row. Before that, msg_btn acts by messagetype: 1 opens the
        // gift dialog, and 2 follows the anchor when anchorId is non-zero. For type-0 chat rows,
        // msg_btn only removes the row.
        messageListAdapter?.setOnItemChildClickListener { adapter, view, position ->

            val bean = adapter.data[position] as VideoMessageBean

            when (view.id) {
                R.id.msg_btn -> {
                    if (bean.messagetype == 1) {
                        giftDialog.showDialog(true, false)
                    }

                    if (bean.messagetype == 2 && anchorId != 0) {
                        FirbaseAnaltyUtil.callVideoFollowClick()

                        viewModel.postUserFollow(anchorId)
                        showLoadingDialog()
                    }

                    if (msgList.contains(bean)) {
                        msgList.remove(bean)
                        messageListAdapter?.notifyDataSetChanged()
                    }

                }
                R.id.msg_close -> {
                    if (msgList.contains(bean)) {
                        msgList.remove(bean)
                        messageListAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        // The button is hidden by initFollow only when the follow succeeds.
        findViewById<AppCompatImageView>(R.id.follow_btn).setOnClickListener {
            FirbaseAnaltyUtil.callVideoFollowClick()

            viewModel.postUserFollow(anchorId)
            showLoadingDialog()
        }
    }

    /**
     * The balance always goes to both dialogs; the rest runs only when biz is present. For
     * example, biz with type 2, isHunting_finished false and token 30 sets amountToken to 30 and
     * isHunting to true, and shows no dialog. With type 2 and finished true, the tip needs
     * notify_recharge.recharge; any other type needs only notify_recharge.
     */
    private fun updateBalance(balanceUpdateBean: BalanceUpdateBean) {
        giftDialog.setBalance(balanceUpdateBean.data.balance)
        liveChargeTipDialog.setData(balanceUpdateBean.data.balance)

        balanceUpdateBean.data.biz?.let {
            amountToken = balanceUpdateBean.data.biz.token

            if (balanceUpdateBean.data.biz.type == 2) {
                if (balanceUpdateBean.data.biz.isHunting_finished) {
                    isHunting = false

                    if (balanceUpdateBean.data.biz.notify_recharge != null) {
                        if (balanceUpdateBean.data.biz.notify_recharge.recharge != null) {

                            if (!liveChargeTipDialog.isShow()) {
                                liveChargeTipDialog.showDialog(true, false, false)
                            }
                        }
                    }
                } else {
                    isHunting = true
                }
            } else {
                isHunting = false

                if (balanceUpdateBean.data.biz.notify_recharge != null) {
                    if (!liveChargeTipDialog.isShow()) {
                        liveChargeTipDialog.showDialog(true, false, false)
                    }
                }
            }
        }
    }

    /**
     * RxPermissions request emits true only when every listed permission is granted. On Android S
     * and later BLUETOOTH_CONNECT is also requested, because it is a runtime permission there.
     */
    private fun initVideo() {
        //动态权限
        RxPermissions(this).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                subscribeEvent(
                    request(
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.BLUETOOTH,
                        android.Manifest.permission.BLUETOOTH_CONNECT
                    )
                        .subscribe { granted -> initEngineIfGranted(granted) }
                )
            } else {
                subscribeEvent(
                    request(
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.BLUETOOTH,
                    )
                        .subscribe { granted -> initEngineIfGranted(granted) }
                )
            }
        }


        // Tapping the small container swaps the local and remote views.
        findViewById<FrameLayout>(R.id.local_video_view_container).setOnClickListener {
            changeVideo()
        }

        findViewById<CheckBox>(R.id.close_video).setOnClickListener {
            FirbaseAnaltyUtil.callVideoVideoClick()

            // A checked box means local video is off, hence the negation.
            mRtcEngine?.enableLocalVideo(!findViewById<CheckBox>(R.id.close_video).isChecked)
        }

        findViewById<AppCompatImageView>(R.id.change_video).setOnClickListener {
            FirbaseAnaltyUtil.callVideoToggleClick()

            mRtcEngine?.switchCamera()
        }

        // The timer and task are created here, but nothing is scheduled until onUserJoined.
        callTimer = Timer()

        if (callTimer != null) {
            callTask = object : TimerTask() {
                override fun run() {
                    callHandler.sendEmptyMessage(1)
                }
            }
        }
    }

    /**
     * Any denied permission closes the screen.
     */
    private fun initEngineIfGranted(granted: Boolean) {
        if (granted) {
            initEngineAndJoinChannel()
        } else {
            finish()
        }
    }

    /**
     * The engine must exist before the config, the local view and the join, each of which uses
     * mRtcEngine!!; a failed create has already thrown, so those calls never see null.
     */
    private fun initEngineAndJoinChannel() {
        // This is our usual steps for joining
        // a channel and starting a call.
        initializeEngine()
        setupVideoConfig()
        setupLocalVideo()
        joinChannel()

        mRtcEngine?.setEnableSpeakerphone(true)

    }

    private fun initializeEngine() {
        // A creation failure is rethrown as a RuntimeException carrying the stack text, so the
        // screen crashes instead of going on with a null engine.
        try {
            mRtcEngine = RtcEngine.create(baseContext, aaid, mRtcEventHandler)
        } catch (e: Exception) {
            throw RuntimeException(
                """
                    NEED TO check rtc sdk init fatal error
                    ${Log.getStackTraceString(e)}
                    """.trimIndent()
            )
        }
    }

    private fun setupVideoConfig() {
        mRtcEngine?.enableVideo()

        mRtcEngine?.setEnableSpeakerphone(true)

        mRtcEngine?.adjustPlaybackSignalVolume(100)

        mRtcEngine?.setDefaultAudioRoutetoSpeakerphone(true)

        // The video encoder is fixed to 640x360 at 15 fps in portrait orientation.
        mRtcEngine?.setAudioProfile(2, 3)

        //图像配置
        mRtcEngine!!.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )

    }

    /**
     * The local preview goes into the small container, drawn above the large one because of
     * setZOrderMediaOverlay(true), and is bound to the user's own userId.
     */
    private fun setupLocalVideo() {
        // This is used to set a local preview.
        localSurfaceView = RtcEngine.CreateRendererView(this)
        localSurfaceView!!.setZOrderMediaOverlay(true)
        if (findViewById<FrameLayout>(R.id.local_video_view_container) != null) {
            findViewById<FrameLayout>(R.id.local_video_view_container).removeAllViews()
        }
        findViewById<FrameLayout>(R.id.local_video_view_container).addView(localSurfaceView)
        mLocalVideo =
            VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, AppPreferences.instance.userId)
        mRtcEngine!!.setupLocalVideo(mLocalVideo)
    }

    private fun joinChannel() {
        // The uid given here is the same userId used for the local canvas; the empty string fills
        // the optional-info argument.
        mRtcEngine!!.joinChannel(channelToken, channelId, "", AppPreferences.instance.userId)
    }

    /**
     * Runs on each first-decoded-frame callback. It clears the remote container and builds a new
     * render view, so a second callback replaces remoteSurfaceView.
     */
    private fun setupRemoteVideo(uid: Int) {
        if (findViewById<RelativeLayout>(R.id.remote_video_view_container) != null) {
            findViewById<RelativeLayout>(R.id.remote_video_view_container).removeAllViews()
        }

        remoteSurfaceView = RtcEngine.CreateRendererView(this)
        findViewById<RelativeLayout>(R.id.remote_video_view_container).addView(remoteSurfaceView)
        mRemoteVideo = VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid)
        mRtcEngine!!.setupRemoteVideo(mRemoteVideo)
    }

    /**
     * The engine calls these methods off the main thread, which is why each one posts its view
     * work with runOnUiThread.
     */
    private val mRtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            runOnUiThread {
            }
        }

        // Marks the call as joined so the 15 and 20 second timers do nothing, then starts the
        // chronometer from now. The status poll first runs after 1 second and then every 15
        // seconds.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            runOnUiThread {
                isUserJoined = true

                //初始化时间
                findViewById<Chronometer>(R.id.chronometer).base = SystemClock.elapsedRealtime()
                findViewById<Chronometer>(R.id.chronometer).format = "%s"
                findViewById<Chronometer>(R.id.chronometer).start()

                //每隔15秒请求
                callTimer?.schedule(callTask, 1000, 15 * 1000)
            }
        }

        // The remote user going offline ends the call for any reason code; uid is not used.
        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread { onRemoteUserLeft(uid) }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            runOnUiThread { setupRemoteVideo(uid) }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
        }

        // Errors are only reported; the call continues.
        override fun onError(err: Int) {
            FirbaseAnaltyUtil.callVideoRtcErrorTrigger()
        }
    }

    private fun onRemoteUserLeft(uid: Int) {
        leaveChannel()
    }


    /**
     * The chronometer text, for example "03:25", is read first. The screen just finishes when
     * anchor details are missing, when role is 1, or while isHunting is true. Otherwise the rating
     * screen gets callId, amountToken, the time, and profile and rating values that default to ""
     * and 0. Leaving the RTC channel itself happens in onDestroy.
     */
    private fun leaveChannel() {
        var time = findViewById<Chronometer>(R.id.chronometer).text.toString()

        if (anchorBean == null || anchorBean?.data == null) {
            finish()
            return
        }

        if (anchorBean!!.data.role == 1) {
            finish()
            return
        }

        if (isHunting) {
            finish()
            return
        }

        var anchorName = ""
        var anchorIcon = ""
        var anchorAge = 0
        var anchorRating = ""

        if (anchorBean!!.data.profile != null) {
            anchorName = anchorBean!!.data.profile.nickname
            anchorIcon = anchorBean!!.data.profile.head
            anchorAge = anchorBean!!.data.profile.age
        }


        if (anchorBean!!.data.anchor != null && anchorBean!!.data.anchor.comment != null) {
            anchorRating = anchorBean!!.data.anchor.comment.rating
        }

        val bundle = Bundle()
        bundle.putInt("callId", callId)
        bundle.putInt("balance", amountToken)
        bundle.putString("time", time)
        bundle.putString("rating", anchorRating)
        bundle.putString("name", anchorName)
        bundle.putString("head", anchorIcon)
        bundle.putInt("age", anchorAge)

        launchActivity(LiveCommentActivity::class.java, bundle)

        finish()
    }

    /**
     * Each view-model result is sent to its own handler below, with this activity as the lifecycle
     * owner.
     */
    private fun initData() {
        viewModel.detailsData.observe(this, Observer(this::initDetails))

        viewModel.userData.observe(this, Observer(this::initUser))

        viewModel.callMessageData.observe(this, Observer(this::initCallMessage))

        viewModel.giftData.observe(this, Observer(this::initGifts))

        viewModel.snedGiftData.observe(this, Observer(this::initSendGift))

        viewModel.hangUpData.observe(this, Observer(this::initHangUp))

        viewModel.agoraTokenData.observe(this, Observer(this::initToken))

        viewModel.userFollowData.observe(this, Observer(this::initFollow))
    }

    //主播信息
    private fun initDetails(anchorBean: AnchorDetailBean) {
        // anchorBean is stored on any success, even when data or profile is null, so leaveChannel
        // can still check it.
        if (anchorBean.errorCode == HttpCode.SUCCESS.code) {
            this.anchorBean = anchorBean

            if (anchorBean.data == null || anchorBean.data.profile == null) {
                return
            }

            val profile = anchorBean.data.profile

            if (profile.head.isNullOrBlank()) {
                findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.video_img_avatar).setImageResource(R.drawable.img_place_holder)
            } else {
                Glide.with(this)
                    .load(profile.head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(findViewById<de.hdodenhof.circleimageview.CircleImageView>(R.id.video_img_avatar))
            }

            findViewById<AppCompatTextView>(R.id.video_user_name).text = anchorBean.data.profile.nickname


            //已经关注了，不显示
            if (anchorBean.data.isIs_following) {
                findViewById<AppCompatImageView>(R.id.follow_btn).visibility = View.GONE
            } else {
                findViewById<AppCompatImageView>(R.id.follow_btn).visibility = View.VISIBLE

                subscribeEvent(
                    Observable.timer(120, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            val msg = VideoMessageBean(
                                AppPreferences.instance.userId.toString(),
                                0,
                                0,
                                "",
                                profile.nickname,
                                getString(R.string.like_me),
                                anchorId.toString(),
                                System.currentTimeMillis() / 1000.0,
                                2,
                                1,
                                1
                            )

                            msgList.add(msg)

                            messageListAdapter?.notifyDataSetChanged()

                            findViewById<RecyclerView>(R.id.msg_rc).scrollToPosition(msgList.size - 1)
                        })

            }

        } else {
            toastShort(this, anchorBean.message)
        }
    }

    //用户信息
    private fun initUser(userBean: UserInfoBean) {
        // userBean is stored on success before the data check, so the send paths accept it even
        // when data is null, while sendToMessage itself still checks data and profile.
        if (userBean.errorCode == HttpCode.SUCCESS.code) {
            this.userBean = userBean

            if (userBean.data == null) {
                return
            }

            giftDialog.setUserInfo(userBean)

            giftDialog.setBalance(userBean.data.balance)

            if (userBean.data.profile != null) {
                val profile = userBean.data.profile

                if (profile.vip != null) {
                    // Both sides are in seconds and the comparison is inclusive: with the current
                    // time at 5000 and expired_at at 5000, the user still counts as VIP. A null
                    // vip gives false, and a null profile leaves the adapter flag as it was.
                    if ((System.currentTimeMillis() / 1000) <= profile.vip.expired_at) {
                        //还在
                        messageListAdapter?.setUserVip(true)
                    } else {
                        //过期
                        messageListAdapter?.setUserVip(false)
                    }
                } else {
                    messageListAdapter?.setUserVip(false)
                }
            }

        } else {
            toastShort(this, userBean.message)
        }
    }

    //视频状态消息
    private fun initCallMessage(bean: CallMessageBean) {
        if (bean.errorCode == HttpCode.SUCCESS.code) {
            if (bean.data == null) {
                return
            }

            // Status 3 ends the call; other statuses and error replies are ignored, with no toast.
            if (bean.data.status == 3) {
                //结束通话

                FirbaseAnaltyUtil.callVideoEndCallTrigger()

                leaveChannel()
            }
        }
    }

    private fun initGifts(bean: UserGiftBean) {
        if (bean.errorCode == HttpCode.SUCCESS.code) {
            if (bean.data == null) {
                return
            }

            // gid 1 is the first list and triggers the request for group 2; any other gid fills
            // the VIP list. An empty first list returns before that request, so no VIP list is
            // requested.
            if (bean.gid == 1) {
                //普通礼物

                if (bean.data.gifts.isNullOrEmpty()) {
                    return
                }

                GiftController.getGiftList(bean.data.gifts)

                giftDialog.setData(bean, 1)

                //请求vip礼物

                viewModel.giftListData(2)
            } else {
                //vip礼物

                if (bean.data.gifts.isNullOrEmpty()) {
                    return
                }

                GiftController.getGiftList(bean.data.gifts)

                giftDialog.setVipData(bean, 1)
            }
        } else {
            toastShort(this, bean.message)
        }
    }

    private fun initSendGift(bean: SendGiftBean) {
        if (bean.errorCode == HttpCode.SUCCESS.code) {
            // The banner is hidden first. A non-blank svagaPath plays the animation and closes the
            // gift dialog. The banner is shown again only when the user profile is loaded, and the
            // INSUFFICIENT code opens recharge instead.
            findViewById<GiftReceivedLayout>(R.id.gift_view).visibility = View.GONE

            if (!bean.svagaPath.isNullOrBlank()) {
                loadSvgaImage(bean.svagaPath)

                //关闭弹窗
                if (giftDialog.isShow()) {
                    giftDialog.dismiss()
                }
            }

            if (userBean == null) {
                return
            }

            if (userBean?.data == null) {
                return
            }

            if (userBean?.data?.profile == null) {
                return
            }

            findViewById<GiftReceivedLayout>(R.id.gift_view).sendGift(
                userBean!!.data.profile.head, "me", bean.giftIcon, this, bean.id
            )

            findViewById<GiftReceivedLayout>(R.id.gift_view).visibility = View.VISIBLE

            findViewById<GiftReceivedLayout>(R.id.gift_view).removeCallbacks(mGiftReceiveRunnable)

            findViewById<GiftReceivedLayout>(R.id.gift_view).postDelayed(
                mGiftReceiveRunnable,
                5 * 1000.toLong()
            )
        } else if (bean.errorCode == HttpCode.INSUFFICIENT.code) {
            launchActivity(LiveChargeActivity::class.java)
        } else {
            toastShort(this, bean.message)
        }
    }

    private fun initHangUp(bean: BaseBean) {
        // The result is handled on the main thread through the observer, and the loading dialog
        // from the hang-up dialog is closed on either outcome.
        if (bean.errorCode == HttpCode.SUCCESS.code) {

            leaveChannel()
        } else {
            toastShort(this, bean.message)
        }

        dismissLoadingDialog()
    }

    /**
     * aaid is saved for later RTM clients; a non-blank token is saved and used to log in right
     * away, while a blank one leaves RTM not logged in.
     */
    private fun initToken(bean: AgroaTokenBean) {
        if (bean.errorCode == HttpCode.SUCCESS.code) {
            if (bean.data == null) {
                return
            }

            if (!bean.data.aaid.isNullOrBlank()) {
                AppPreferences.instance.agoraId = bean.data.aaid
            }

            if (!bean.data.rtm_token.isNullOrBlank()) {
                AppPreferences.instance.agoraToken = bean.data.rtm_token

                initRtm(bean.data.rtm_token)
            }
        } else {
            toastShort(this, bean.message)
        }
    }

    private fun initFollow(bean: BaseBean) {

        // The loading dialog is dismissed before the result is checked, so it closes on failure
        // too.
        dismissLoadingDialog()
        if (bean.errorCode == HttpCode.SUCCESS.code) {
            findViewById<AppCompatImageView>(R.id.follow_btn).visibility = View.GONE

        } else {
            toastShort(this, bean.message)
        }
    }

    /**
     * Parses an asset path and plays it on the send-gift button; a parse failure leaves the button
     * as it was.
     */
    fun loadGiftBottomSvgaImage(name: String) {
        SVGAParser(this@LiveRoomActivity).decodeFromAssets(
            name,
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    findViewById<SVGAImageView>(R.id.send_gift_btn).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(R.id.send_gift_btn).startAnimation()
                }

                override fun onError() {

                }
            }
        )
    }


    /**
     * For example, with localLarge false, the local view moves into the large remote container
     * with overlay off, and the remote view moves into the small one with overlay on, so it draws
     * on top. Before any remote frame, remoteSurfaceView is null and only the local view moves.
     */
    private fun changeVideo() {
        if (findViewById<FrameLayout>(R.id.local_video_view_container).childCount != 0) {
            findViewById<FrameLayout>(R.id.local_video_view_container).removeAllViews()

        }

        if (findViewById<RelativeLayout>(R.id.remote_video_view_container).childCount != 0) {
            findViewById<RelativeLayout>(R.id.remote_video_view_container).removeAllViews()
        }

        if (localLarge) {
            if (localSurfaceView != null) {
                findViewById<FrameLayout>(R.id.local_video_view_container).addView(localSurfaceView)

                localSurfaceView!!.setZOrderMediaOverlay(true)
            }
            if (remoteSurfaceView != null) {
                findViewById<RelativeLayout>(R.id.remote_video_view_container).addView(
                    remoteSurfaceView
                )

                remoteSurfaceView!!.setZOrderMediaOverlay(false)
            }
            localLarge = false
        } else {
            if (localSurfaceView != null) {
                findViewById<RelativeLayout>(R.id.remote_video_view_container).addView(
                    localSurfaceView
                )

                localSurfaceView!!.setZOrderMediaOverlay(false)
            }
            if (remoteSurfaceView != null) {
                findViewById<FrameLayout>(R.id.local_video_view_container).addView(
                    remoteSurfaceView
                )

                remoteSurfaceView!!.setZOrderMediaOverlay(true)
            }
            localLarge = true
        }
    }

    /**
     * While an animation is playing, the new one waits 2 seconds, then stops and clears the old
     * one before playing. Each call made during playback schedules its own delayed swap; when
     * nothing is playing, the animation starts at once.
     */
    fun loadSvgaImage(name: String) {
        if (findViewById<SVGAImageView>(R.id.svg_img).isAnimating) {
            subscribeEvent(
                Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        findViewById<SVGAImageView>(R.id.svg_img).stopAnimation(true)

                        SVGAParser(this@LiveRoomActivity).decodeFromAssets(
                            name,
                            object : SVGAParser.ParseCompletion {
                                override fun onComplete(videoItem: SVGAVideoEntity) {
                                    val drawable = SVGADrawable(videoItem)
                                    findViewById<SVGAImageView>(R.id.svg_img).setImageDrawable(drawable)
                                    findViewById<SVGAImageView>(R.id.svg_img).startAnimation()
                                }

                                override fun onError() {

                                }
                            }
                        )
                    })
        } else {
            SVGAParser(this@LiveRoomActivity).decodeFromAssets(
                name,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        findViewById<SVGAImageView>(R.id.svg_img).setImageDrawable(drawable)
                        findViewById<SVGAImageView>(R.id.svg_img).startAnimation()
                    }

                    override fun onError() {

                    }
                }
            )
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // Leaves the channel before the static RtcEngine.destroy; the RTM client is released in
        // between.
        mRtcEngine?.leaveChannel()

        rtmClient?.release()

        RtcEngine.destroy()

        KeyboardUtils.hideSoftInput(findViewById<LiveRoomEditTextView>(R.id.video_et))

        findViewById<RelativeLayout>(R.id.video_msg_view).visibility = View.GONE

        // Cancelling the task and timer and removing pending message 1 means no status request
        // runs after destroy.
        if (callTimer != null) {
            callTask?.cancel()

            callTask = null

            callTimer?.cancel()

            callTimer = null

            callHandler.removeMessages(1)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On each touch-down outside the focused EditText, the keyboard and the message bar are
        // hidden; the touch is still passed on normally.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (isShouldHideInput(v, ev)) {
                imm.hideSoftInputFromWindow(v?.windowToken, 0)

                findViewById<RelativeLayout>(R.id.video_msg_view).visibility = View.GONE
            }
            return super.dispatchTouchEvent(ev) //这句话必须调用，否则页面触摸事件会全部被拦截，包括点击事件
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)

    }

    /**
     * Nothing is sent until rtmClient is signed in (its token request has answered); the input
     * keeps the text. The input is cleared right after the send call, before any delivery result.
     */
    private fun sendToMessage(message: String) {

        if (userBean == null || rtmClient == null) {
            return
        }

        if (userBean!!.data == null || userBean!!.data.profile == null) {
            return
        }

        // The message uses messagetype 0, the type the VideoMessage handler accepts, and is
        // serialized with Gson so the receiver gets JSON.
        val msg = VideoMessageBean(
            AppPreferences.instance.userId.toString(),
            userBean!!.data.profile.gender,
            userBean!!.data.profile.age,
            userBean!!.data.profile.cover,
            userBean!!.data.profile.nickname,
            message,
            anchorId.toString(), System.currentTimeMillis() / 1000.0, 0, 1, 2
        )

        val msgJson = Gson().toJson(msg)

        // The receiver is addressed by anchorId as a string.
        RtmController.sendPeerMessage(anchorId.toString(), msgJson, rtmClient!!)

        findViewById<LiveRoomEditTextView>(R.id.video_et).setText("")
    }

    /**
     * Compares the view's window position with the touch point, using strict bounds. With the view
     * at left 0, top 1500, width 1080 and height 120, a touch counts as inside only for 0<x<1080
     * and 1500<y<1620, so y=1620 hides the keyboard. When focus is not on an EditText it returns
     * false.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return if (event.x > left && event.x < right
                && event.y > top && event.y < bottom
            ) {
                // 点击的是输入框区域，保留点击EditText的事件
                false
            } else {
                true
            }
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back presses are always consumed and open the hang-up dialog instead of closing the
        // screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangUpDialog.showDialog(false, false)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
