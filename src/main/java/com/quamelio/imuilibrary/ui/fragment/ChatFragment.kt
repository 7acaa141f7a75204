/*
 * Shows a one-to-one chat screen between ownUserId and otherUserId, taken from the fragment
 * arguments. Stored messages are read through DBHelper into the shared messages list, which backs
 * ImChatAdapter. Typed text, hold-to-talk recordings and picked pictures are not sent here: each
 * is handed to the SendCallback that the host registers with setSendListener. The host also uses
 * the public DBHelper wrappers and then calls refreshData to reload the list. initFragment runs
 * from onViewCreated and creates the recorder, the player and the adapter, so setGiftData and
 * setOtherHead work only after the view exists, and onDestroy releases the audio objects and
 * closes the database.
 */
package com.quamelio.imuilibrary.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.quamelio.imuilibrary.R
import com.quamelio.imuilibrary.bean.GiftBean
import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.callback.SendCallback
import com.quamelio.imuilibrary.database.DBHelper
import com.quamelio.imuilibrary.emus.MessageCode
import com.quamelio.imuilibrary.emus.MessageStadus
import com.quamelio.imuilibrary.ui.ImageBigActivity
import com.quamelio.imuilibrary.ui.fragment.adapter.ImChatAdapter
import com.quamelio.imuilibrary.utils.GlideEngine
import com.quamelio.imuilibrary.utils.MessageGiftController
import com.quamelio.imuilibrary.utils.ToastUtils
import com.quamelio.imuilibrary.utils.Utils
import com.quamelio.imuilibrary.weight.VoiceWaveView
import com.safedk.android.utils.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import com.yu.bundles.voice.manager.VoiceManager
import com.yu.bundles.voice.param.VoiceType
import com.yu.bundles.voice.param.play.AudioPlayParam
import com.yu.bundles.voice.param.record.AudioRecordParam
import com.yu.bundles.voice.player.PlayListener
import com.yu.bundles.voice.player.PlayerAPI
import com.yu.bundles.voice.record.RecordAPI
import com.yu.bundles.voice.record.RecordListener
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.coroutines.runBlocking

/***
 *
 *
 * 聊天View
 *
 *
 */
class ChatFragment : Fragment() {

    //录音播放控制器
    private lateinit var recordAPI: RecordAPI
    /**
     * Created in initFragment and released in onDestroy; because it is lateinit, calling
     * playRecord before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var playerAPI: PlayerAPI
    /**
     * Assigned only in initRc; setGiftData and setOtherHead dereference it, so they must not run
     * before the view is created.
     */
    private lateinit var imChatAdapter: ImChatAdapter
    /**
     * The single list instance handed to ImChatAdapter; refreshData clears and refills this same
     * object and then notifies the adapter, so the adapter never needs replacing.
     */
    private val messages: MutableList<MultiItemEntity> = ArrayList()


    /**
     * Null until setSendListener is called; every send path uses a safe call, so text typed before
     * then is cleared from the box and then dropped.
     */
    private var sendCallback: SendCallback? = null


    //自己ID
    private var ownUserId: Int = 0

    //对方ID
    private var otherUserId: Int = 0

    /**
     * Kept alongside the copy passed to the adapter in setOtherHead.
     */
    private var otherHead: String? = null

    /**
     * Emptied in initFragment and only appended to by setGiftData, so repeated setGiftData calls
     * accumulate entries.
     */
    private val giftLists: MutableList<GiftBean> = ArrayList()

    private var showGift = false


    //是否是语音
    private var isRecord: Boolean = false

    companion object {
        /**
         * Creates an empty but non-null Bundle, so initFragment's non-null assertions pass; the
         * missing keys then read as 0 for both ids and false for showGift.
         */
        fun newInstance() =
            ChatFragment().apply {
                arguments = Bundle().apply {

                }
            }

        /**
         * The keys written here must match the ones read in initFragment.
         */
        fun newInstance(ownUserId: Int, otherUserId: Int, showGift: Boolean) =
            ChatFragment().apply {
                arguments = Bundle().apply {
                    putInt("ownUserId", ownUserId)
                    putInt("otherUserId", otherUserId)
                    putBoolean("showGift", showGift)
                }
            }

        //启动意图
        @JvmStatic
        fun startActivityLogged(fragment: ChatFragment, intent: Intent?) {
            // Logs each call before the null check, then starts the activity only for a non-null
            // intent; every settings jump and image viewer launch in this class goes through here.
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/quamelio/imuilibrary/ui/fragment/ChatFragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            fragment.startActivity(intent)
        }
    }

    /**
     * The synthetic view properties used below, such as message_et, resolve against the view
     * returned here, so they are usable only from onViewCreated on.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the layout is inflated, because setup touches the synthetic views
        // directly.
        initFragment()
    }


    private fun initFragment() {
        // Throws NullPointerException if the fragment has no arguments; a Bundle without these
        // keys gives 0 and false instead.
        ownUserId = arguments?.getInt("ownUserId")!!
        otherUserId = arguments?.getInt("otherUserId")!!
        showGift = arguments?.getBoolean("showGift")!!
        giftLists.clear()
        /**************录音参数 */
        val audioRecordParam = AudioRecordParam(
            8000,
            AudioRecordParam.AudioInChannel.CHANNEL_IN_DEFAULT
        )
        // Recorder and player are both built with 8000 and the WAV type, so recorded files are in
        // the format the player is set up for.
        val audioPlayParam = AudioPlayParam(
            8000,
            AudioPlayParam.AudioOutChannel.CHANNEL_OUT_DEFAULT
        )
        recordAPI = VoiceManager.with(context).getRecordAPI(VoiceType.WAV, audioRecordParam)
        playerAPI = VoiceManager.with(context).getPlayerAPI(VoiceType.WAV, audioPlayParam)
        // One RxPermissions instance bound to this fragment and shared by all handlers below; each
        // tap makes a new request whose single result is true only if every listed permission is
        // granted.
        val permissions = RxPermissions(this)
        setEditTextInhibitInputSpace(message_et)       //屏蔽输入空格
        // Must come before the adapter listeners below, because initRc is what creates
        // imChatAdapter.
        initRc()

        message_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {     //点击发送按钮
                    // When isClickAllowed returns false, the send is rejected with a toast and the
                    // text is kept.
                    if (!Utils.isClickAllowed()) {
                        ToastUtils.showToast(context, getString(R.string.send_fast))    //快速点击
                        return true
                    }

                    // Same flow as the send button: whitespace-only text is neither sent nor
                    // cleared from the box.
                    val message = message_et.text.toString()
                    if (message.isNotBlank()) {
                        message_et.setText("")
                        sendCallback?.onSendMsg(message)
                    }
                    // The send action is consumed even when nothing was sent, so the keyboard does
                    // not run its own handling for it.
                    return true
                }
                // Any other editor action is left to the default handling.
                return false
            }

        })


        //发送信息
        im_send_btn.setOnClickListener {
            // Uses the same throttle as the keyboard send action, so both routes share one rate
            // check.
            if (!Utils.isClickAllowed()) {
                //快速点击
                ToastUtils.showToast(context,getString(R.string.send_fast))
                return@setOnClickListener
            }
            val message = message_et.text.toString()
            if (message.isNotBlank()) {
                message_et.setText("")
                sendCallback?.onSendMsg(message)
            }
        }

        //选择图片
        message_pic_btn.setOnClickListener {
            // Opening the picker needs camera and both storage permissions; selectPicture starts
            // it with request code 100, and the result comes back in onActivityResult.
            permissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe { granted ->
                    if (granted) {
                        //选择图片
                        selectPicture()

                    } else {
                        //跳转到设置中
                        startActivityLogged(this, Intent(Settings.ACTION_APPLICATION_SETTINGS))
                    }
                }
        }

        //切换语音和文字
        message_auto.setOnClickListener {
            // The text/voice toggle flips only once recording and storage permissions are granted;
            // a refusal leaves the current mode and opens app settings.
            permissions.request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe { granted ->
                    if (granted) {
                        toggleVoiceInput()
                    } else {
                        startActivityLogged(this, Intent(Settings.ACTION_APPLICATION_SETTINGS))
                    }
                }


        }

        //开始录音
        hold_record_btn.setOnTouchListener{ _, event ->
            run {
                // A recording starts on ACTION_DOWN, and record() picks a new file name each time.
                when (event.action) {
                    // Recording runs only while the finger is down. ACTION_UP (or a cancelled
                    // gesture) stops it and hides the recording overlay.
                    MotionEvent.ACTION_DOWN -> {
                        //开始录音
                        record()
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        //录音结束
                        recordAPI.stopRecord()
                        // Hidden at once here as well as in the record listener callbacks, so the
                        // overlay disappears when the finger lifts.
                        record_view.visibility = View.GONE
                    }

                    else -> {
                    }

                }
            }
            // Consuming every event keeps this view as the touch target, so MOVE and UP still
            // arrive after DOWN.
            true
        }

        //点击某些组件
        imChatAdapter.setOnItemChildClickListener { adapter, view, position ->
            run {
                // Casts every row to MessageBean; this file only ever fills messages with
                // MessageBean items.
                val bean = adapter.data[position] as MessageBean
                when (view.id) {
                    // This child click only checks permissions and opens settings on refusal;
                    // playback itself runs in the setOnVoiceListener handler.
                    R.id.coming_voice_btn -> {
                        //语音播放
                        permissions.request(    //是否开启应用的所需的某项权限（读写、读文本等等）
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS
                        ).subscribe { granted ->
                            run {
                                if (!granted) {
                                    //跳转
                                    startActivityLogged(this, Intent(Settings.ACTION_APPLICATION_SETTINGS))
                                }
                            }
                        }
                    }
                    // Passes the tapped message's otherUserId field, not the fragment's own
                    // otherUserId.
                    R.id.message_avatar -> {
                        //点击头像
                        sendCallback?.onClickHead(bean.otherUserId)
                    }

                    // The whole bean goes to the host, which decides how to resend it.
                    R.id.message_fail_btn -> {
                        //重新发送消息
                        sendCallback?.onRepeatMessage(bean)

                    }
                }
            }
        }

        //语音按钮
        imChatAdapter.setOnVoiceListener { bean, view, _ ->
            permissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
            ).subscribe { granted ->
                if (!granted) {
                    startActivityLogged(this, Intent(Settings.ACTION_APPLICATION_SETTINGS))
                } else if (view is CheckBox) {
                    // Allows one playing voice row: the tapped CheckBox is checked, and every
                    // other row's voice CheckBox is unchecked and its wave stopped. Only rows
                    // currently attached to the RecyclerView (its childCount) are visited.
                    val recyclerView = message_img_rc
                    view.isChecked = true
                    for (k in 0 until recyclerView.childCount) {
                        val checkBoxCurView = recyclerView.getChildAt(k) //找到CheckBox对应的view
                        if (checkBoxCurView != null) {  //发现不为空则遍历所有CheckBox 将不点击的进行取消状态
                            val childCheckBox =
                                checkBoxCurView.findViewById<View>(R.id.coming_voice_btn) as? CheckBox
                            if (childCheckBox != null) {           //找到CheckBox并判断这个按钮是否是点击过的那个按钮
                                if (childCheckBox != view) {
                                    childCheckBox.isChecked = false         //不是点击的按钮则取消状态
                                    //销毁特效
                                    val voiceWaveView = checkBoxCurView.findViewById<View>(R.id.model_view) as? VoiceWaveView
                                    if (voiceWaveView != null) {
                                        voiceWaveView.stop()
                                    }
                                }
                            }
                        }
                    }
                    // The wave view is looked up in the CheckBox's direct parent, so the row
                    // layout has to keep model_view as a sibling of coming_voice_btn.
                    playRecord(bean.file_path, view, (view.parent as View).findViewById(R.id.model_view))
                }
            }
        }

        //点击图片放大
        imChatAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Only picture messages with a non-blank path react. The viewer gets a JSON array
                // with that single path under "photo" and index 0 under "current".
                val bean = adapter.data[position] as MessageBean
                if (bean.message_type == MessageCode.PICTUREMESSAGE.code) {
                    val filePath = bean.file_path
                    if (!filePath.isNullOrBlank()) {
                        val list = ArrayList<String?>()
                        list.add(bean.file_path)

                        val bundle = Bundle()
                        bundle.putString("photo", Gson().toJson(list))
                        bundle.putInt("current", 0)
                        val intent = Intent(context, ImageBigActivity::class.java)
                        intent.putExtras(bundle)
                        startActivityLogged(this@ChatFragment, intent)
                    }
                }

            }

        })

        // Builds a symmetric bar shape for the recording wave. The header and footer values stay
        // fixed, and showDecibels later replaces the body value while recording.
        val voiceWaveView = view?.findViewById<VoiceWaveView>(R.id.voice_view)
        if (voiceWaveView != null) {     //语音波纹效果
            voiceWaveView.clearHeader()
            voiceWaveView.clearBody()
            voiceWaveView.clearFooter()
            // The bars rise 1 to 6 in the header, stay at 10 across five body bars, and fall 6 to
            // 1 in the footer. showDecibels later overwrites the body while recording.
            voiceWaveView.addHeader(1)
            voiceWaveView.addHeader(2)
            voiceWaveView.addHeader(3)
            voiceWaveView.addHeader(4)
            voiceWaveView.addHeader(5)
            voiceWaveView.addHeader(6)
            voiceWaveView.addBody(10)
            voiceWaveView.addBody(10)
            voiceWaveView.addBody(10)
            voiceWaveView.addBody(10)
            voiceWaveView.addBody(10)
            voiceWaveView.addFooter(6)
            voiceWaveView.addFooter(5)
            voiceWaveView.addFooter(4)
            voiceWaveView.addFooter(3)
            voiceWaveView.addFooter(2)
            voiceWaveView.addFooter(1)
            voiceWaveView.start()
        }
    }

    /** 播放录音 */
    fun playRecord(filePath: String?, checkBox: CheckBox?, voiceWaveView: VoiceWaveView?) {
        // The CheckBox and wave are reset on both stop and error, so a failed play does not leave
        // a row looking active; either argument may be null.
        playerAPI.startPlay(filePath, object : PlayListener {
            override fun onStart() {
                voiceWaveView?.start()
            }

            override fun onStop() {
                checkBox?.isChecked = false
                voiceWaveView?.stop()
            }

            override fun onError(e: Exception) {
                checkBox?.isChecked = false
                voiceWaveView?.stop()
            }
        })
    }

    //-----------------数据库操作---------------------------------------------------------------------
    //保存消息
    fun saveMessage(messageBean: MessageBean) {
        // runBlocking blocks the calling thread until the DBHelper write finishes; initRc calls
        // this once per message on the main thread.
        runBlocking{
            DBHelper.saveMessage(messageBean)
        }
    }

    //更新消息记录
    suspend fun updateMessageId(oldMessageId:String?,newMessageId:String?) {
        // A suspend function, so callers must be in a coroutine; either id being null throws
        // NullPointerException at the non-null assertion.
        DBHelper.updateMessageId(oldMessageId!!, newMessageId!!)
    }

    //更新音频
     fun updateFilePath(filePath:String, messageId: String){
        DBHelper.updateFilePath(filePath,messageId)
    }

    //更新消息状态
     fun updateMessageStadus(messageId: String,messageStadus:Int){
        // Takes a status code such as MessageStadus.FAILE.code, which is the form initRc stores.
        DBHelper.updateMessageStadus(messageId,messageStadus)
    }

    //删除消息
    fun deleteMessage(messageBean: MessageBean){
        DBHelper.deleteMessage(messageBean)
    }

    //保存至聊天列表
    fun saveUser(messageBean: MessageBean,userUrl:String,otherUserId:Int,nickName:String,role:Int){

        // Writes the chat-list entry for the peer. Text messages use their own content as the
        // preview, while picture, voice and gift messages use a fixed string resource. Any other
        // message_type writes nothing. getString needs the fragment to be attached.
        when{
            messageBean.message_type ==  MessageCode.TEXTMESSAGE.code -> {
                DBHelper.saveUserData(
                    UserBean(
                        userUrl,
                        otherUserId,
                        nickName,
                        0,
                        messageBean.content,
                        messageBean.sendTime,
                        0,
                        role,
                        MessageCode.TEXTMESSAGE.code,
                        0))
            }

            messageBean.message_type ==  MessageCode.PICTUREMESSAGE.code -> {
                DBHelper.saveUserData(
                UserBean(
                userUrl,
                otherUserId,
                nickName,
                0,
                getString(R.string.image_msg),
                messageBean.sendTime,
                0,
                role,
                MessageCode.PICTUREMESSAGE.code,0))
            }

            messageBean.message_type ==  MessageCode.VOICEMESSAGE.code -> {
                DBHelper.saveUserData(
                UserBean(
                userUrl,
                otherUserId,
                nickName,
                0,
                getString(R.string.voice_msg),
                messageBean.sendTime,
                0,
                role,
                MessageCode.VOICEMESSAGE.code,0))
            }

            messageBean.message_type ==  MessageCode.GIFTEMESSAGE.code -> {
                DBHelper.saveUserData(
                UserBean(
                userUrl,
                otherUserId,
                nickName,
                0,
                getString(R.string.gift_msg),
                messageBean.sendTime,
                0,
                role,
                MessageCode.GIFTEMESSAGE.code,0))
            }
        }
    }

    /**
     * Reads the fragment's own conversation, blocking the caller; a null result from DBHelper
     * gives an empty list rather than null.
     */
    fun getConversationMessage(): MutableList<MessageBean> {
        val list=ArrayList<MessageBean>()
         runBlocking {
             DBHelper.getChatMessages(ownUserId, otherUserId)?.let {
                 list.addAll(
                     it
                 )
             }
         }
        return list
    }

    /**
     * The parameters are declared other-then-own, the reverse of the DBHelper call's order, and
     * are passed on in the order DBHelper expects.
     */
    fun getConversationMessage(otherUserId: Int,ownUserId:Int): MutableList<MessageBean> {
        val list=ArrayList<MessageBean>()
        runBlocking {
            DBHelper.getChatMessages(ownUserId, otherUserId)?.let {
                list.addAll(
                    it
                )
            }
        }
        return list
    }

    /**
     * May return null when DBHelper has no record for userId.
     */
    fun getUserData(userId: Int):UserBean?{
        return DBHelper.getUserInfo(userId)
    }

    //设置已读消息
    fun setReadMessage(otherUserId: Int, read:Int){
        DBHelper.setReadMessage(otherUserId,read)
    }

    /**
     * Overloads are told apart by argument types: this one marks a single message by id with a
     * Long, the one above marks a whole peer with an Int.
     */
    fun setReadMessage(message_id: String, read:Long){
        DBHelper.setReadMessage(message_id,read)
    }

    //---------------------------------------------------------------------------------------------------------------------

    private fun initRc() {
        // First pass: reverses the loaded list, sets showTime, turns SENDING into FAILE so those
        // messages are stored as failed, and writes each one back. The list is then read again
        // from the database, so it keeps DBHelper's order with the updated flags.
        messages.clear()
        val conversationMessages = getConversationMessage()
        conversationMessages.reverse()
        if (conversationMessages.size > 0) {
            var time = Date().time / 1000
            for (i in conversationMessages.indices){
                val message = conversationMessages[i]
                //日期是否超过五分钟
                if (time - message.sendTime >= 300) {
                    message.showTime = 1
                    time = message.sendTime //更改时间
                } else {
                    message.showTime = 0
                }
                if (message.messageStadus == MessageStadus.SENDING.code){
                    message.messageStadus=MessageStadus.FAILE.code
                }
                saveMessage(message)
            }
        }
        messages.addAll(getConversationMessage())
        // Built here with requireActivity, so this method runs only while the fragment is
        // attached.
        imChatAdapter = ImChatAdapter(messages,requireActivity())
        message_img_rc.layoutManager = LinearLayoutManager(context)
        message_img_rc.adapter = imChatAdapter
        //滑动到最底部
        message_img_rc.scrollToPosition(messages.size -1)
        // Adds one more scroll listener each time it is called.
        visibleRecycleView()
    }


    //刷新数据
    fun refreshData() {
        // Does nothing when the fragment has no activity; otherwise it runs on the UI thread
        // because it changes the adapter's list.
        activity?.runOnUiThread {
            messages.clear()
            val conversationMessages = getConversationMessage()
            // Same showTime marking as initRc, but nothing is written back and SENDING messages
            // are left as they are.
            conversationMessages.reverse()
            if (conversationMessages.size > 0) {
                var time = Date().time / 1000
                for (i in conversationMessages.indices){
                    val message = conversationMessages[i]
                    //日期是否超过五分钟
                    if (time - message.sendTime >= 300) {
                        message.showTime = 1
                        time = message.sendTime //更改时间
                    } else {
                        message.showTime = 0
                    }

                }
            }
            // The second reverse restores DBHelper's order before the list reaches the adapter.
            conversationMessages.reverse()
            if (conversationMessages.size > 0) {
                // Prints the last message's id, content and status to standard output.
                System.out.println("===============conversationMessages:" + conversationMessages[conversationMessages.size - 1].message_id + "============text:" + conversationMessages[conversationMessages.size - 1].content + "========sendStadus:" + conversationMessages[conversationMessages.size - 1].messageStadus)
            }
            messages.addAll(conversationMessages)
            imChatAdapter.notifyDataSetChanged()
            message_img_rc.scrollToPosition(messages.size -1)
        }
    }


    //-----------------语音---------------------------------------------------------------------------------------
    /****************************************  开始录音 */
    private fun record() {
        // File names come from the current millisecond time, inside the app's external Music
        // directory, which is created if it is missing.
        val fileName = System.currentTimeMillis().toString() + ".wav"
        val file = File(
            requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
            fileName
        )
        if (!file.parentFile!!.exists()) {
            file.parentFile!!.mkdirs()
        }
        val audioPath = file.absolutePath
        recordAPI.startRecord(audioPath, object : RecordListener {

            override fun onStart() {
                record_view?.visibility = View.VISIBLE
            }


            // Each amplitude update is turned into a decibel value that becomes the wave body
            // height.
            override fun onAmplitudeChanged(volume: Int) {
                val decibels = toDecibels(volume)
                showDecibels(decibels)
                Log.e("better", "volume: $volume")
            }

            override fun onFinishRecord(duration: Long, filePath: String) {
                record_view?.visibility = View.GONE
                // Only recordings with a duration above 2000 are passed to the host; shorter ones
                // are not sent.
                if (duration > 2000) {
                    sendCallback?.onSendVoiceMsg(filePath)
                }
            }

            override fun onCancel() {
                record_view?.visibility = View.GONE
            }


            // Raw audio chunks are not used; only the finished file matters.
            override fun onRecordBytes(audioData: ByteArray, len: Int, audioSeq: Int) {
            }

            override fun onError(e: Exception) {
                record_view?.visibility = View.GONE
            }

        })
    }

    /**
     * Returns 20·log10(volume), truncated to an Int, only for volume above 1; otherwise 0, which
     * avoids log10 of zero or a negative number. Example: 100 gives 40 and 1000 gives 60.
     */
    private fun toDecibels(volume: Int): Int {
        var decibels = 0
        if (volume > 1) {
            decibels = (20 * Math.log10(volume.toDouble())).toInt()
        }
        return decibels
    }

    /**
     * Looks the wave view up on each call and does nothing once the fragment has no view.
     */
    private fun showDecibels(decibels: Int) {
        val voiceWaveView = view?.findViewById<VoiceWaveView>(R.id.voice_view)
        if (voiceWaveView != null) {
            voiceWaveView.setBody(decibels)
        }
    }

    //文字和语音消息切换
    private fun toggleVoiceInput() {
        // isRecord true means hold-to-talk mode: the keyboard icon is shown and hold_record_btn
        // replaces record_btn; false switches back.
        if (isRecord) {
            isRecord = false
            message_auto.setImageResource(R.drawable.auto)
            record_btn.visibility = View.VISIBLE
            hold_record_btn.visibility = View.GONE
        } else {
            isRecord = true
            message_auto.setImageResource(R.drawable.key_bord)
            record_btn.visibility = View.GONE
            hold_record_btn.visibility = View.VISIBLE
        }
    }

    //选择文件(拍照、图片)
    private fun selectPicture() {
        // Shows the camera button and excludes GIFs. The request code 100 must match the case in
        // onActivityResult, and the authority must match the app's declared FileProvider.
        EasyPhotos.createAlbum(
            this,  //fragment
            true,  //是否显示相机按钮
            false,  //是否是Gif
            GlideEngine.getInstance()!!
        ) //引擎，目前支持Glide和Picasso
            .setFileProviderAuthority(requireContext().packageName + ".fileprovider")
            .start(100) //启动
    }

    /**
     * The host must call this before any send or tap callback can reach it.
     */
    fun setSendListener(listener: SendCallback) {
        sendCallback = listener
    }

    private fun setEditTextInhibitInputSpace(editText: EditText) {
        // Replaces input that is exactly one space with nothing; longer inserts that contain
        // spaces pass through unchanged.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            if (source == " ") {
                return@InputFilter ""
            }
            null //这里必须要返回null 要不然只能输入一个字符
        }
        // Assigns a new one-element array, so any filters the EditText had before are dropped.
        editText.filters = arrayOf(filter)
    }

    //这是选择图片的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the picture picker's code 100 is handled; a null Intent shows a no-image toast.
            100 -> {
                if (data == null) {
                    ToastUtils.showToast(context, getString(R.string.no_selected_image))
                    return
                }
                val resultPhotos: ArrayList<Photo> =
                    data.getParcelableArrayListExtra("keyOfEasyPhotosResult")!!
                if (resultPhotos.isNotEmpty()) {
                    val photo: Photo = resultPhotos.get(0)
                    if (photo.path != null) {
                        sendCallback?.onSendPictureMsg(photo.path)
                    }
                }
            }
        }
    }

    /**
     * Cancels and releases the recorder, stops and releases the player, tears down VoiceManager,
     * then closes the database returned by DBHelper.getRoom when it is non-null.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordAPI.cancelRecord()
        recordAPI.release()
        playerAPI.stopPlay()
        playerAPI.release()
        VoiceManager.with(context).onDestroy()
        DBHelper.getRoom()?.close()
        val voiceWaveView = view?.findViewById<VoiceWaveView>(R.id.voice_view)
        if (voiceWaveView != null) {
            voiceWaveView.stop()
        }
    }



    //-----------------礼物消息---------------------------------------------------------------------------
    //礼物数据

     fun setGiftData(gifts : List<GiftBean>){
        // Each entry from MessageGiftController.getGiftList is copied into a new GiftBean with id,
        // name and icon and appended. The adapter gets the cumulative list even when gifts is
        // empty.
        if (gifts.isNotEmpty()){
            val giftsWithIcons = MessageGiftController.getGiftList(gifts)
            for (i in giftsWithIcons.indices) {
                giftLists.add(
                    GiftBean(
                        giftsWithIcons[i].giftId,
                        giftsWithIcons[i].giftName,
                        giftsWithIcons[i].giftIcon
                    )
                )
            }
        }
        imChatAdapter.setGift(giftLists)
    }

    /**
     * Stores the avatar and passes it straight to the adapter.
     */
    fun setOtherHead(otherHead:String?){
        this.otherHead=otherHead
        imChatAdapter.setHead(otherHead)
    }

    fun visibleRecycleView(){
        //是否停止
        message_img_rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }
}
