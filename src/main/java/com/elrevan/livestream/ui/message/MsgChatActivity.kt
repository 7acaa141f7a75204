/*
 * Runs a one-to-one chat screen with the peer whose id arrives in the launching extras, hosting a
 * library chat fragment that stores and draws the messages. Each outgoing text, picture or voice
 * is first saved locally as a SENDING entry whose id is the peer id followed by the current
 * milliseconds, then sent through the view model. The observers in initData match each server
 * answer back to that entry by that id and either re-save it under the server id as SUCCESS or
 * mark it FAILE. Pictures and voices first go through a file upload and an RTM upload that yields
 * a media id, and along that path the pending entry is found again by its file path. Unread
 * entries are reported as read on open and on each refresh event, and sample greetings are offered
 * while the conversation is empty.
 */
package com.elrevan.livestream.ui.message

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.callback.SendCallback
import com.quamelio.imuilibrary.emus.MessageCode
import com.quamelio.imuilibrary.emus.MessageStadus
import com.quamelio.imuilibrary.emus.UserCode
import com.quamelio.imuilibrary.ui.fragment.ChatFragment
import com.quamelio.imuilibrary.utils.FileDurationUtils
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.network.RtmController
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.message.adapter.PreMessageAdapter
import com.elrevan.livestream.ui.message.vm.ChatViewModel
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.elrevan.livestream.utils.ClickUtil
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.MessageGreet
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschMediumTextView
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmRequestId
import java.io.File
import java.util.Date
import unnamed.AppPreferences

/**
 * Implements SendCallback so the fragment's send, resend and head-tap actions come back to this
 * activity.
 */
class MsgChatActivity : ArchActivity<ChatViewModel>(), SendCallback {

    /**
     * Stays 0 when the extras lack the key; the call button and the low-balance branch of the call
     * observer do nothing while it is 0.
     */
    private var anchorId: Int = 0
    /**
     * Ids gathered by the latest setReadMessage call; the read-report observer stamps exactly
     * these, so a second call before the answer arrives replaces the set it stamps.
     */
    private val messageIds = mutableListOf<String>()
    /**
     * Set only by the back button, after which refresh events are ignored while the activity
     * finishes.
     */
    private var isClose: Boolean = false
    /**
     * The entry most recently created or resent; it must be set before updateHistoryMessage runs,
     * which reads it with !!.
     */
    private var messageBean: MessageBean? = null
    /**
     * Last successful details answer; until it arrives, updateHistoryMessage saves nothing.
     */
    private var anchorDetail: AnchorDetailBean? = null


    /**
     * Peer role from the details answer, 0 until that answer arrives.
     */
    private var userRole: Int = 0

    private lateinit var chatFragment: ChatFragment
    private lateinit var preMessageAdapter: PreMessageAdapter
    /**
     * Handed to the adapter once, so the refresh button refills this same list in place rather
     * than replacing it.
     */
    private val greetMessages = mutableListOf<String>()

    override fun initView() {
        hideToolbar()
        findViewById<AppCompatImageView>(R.id.message_back).setOnClickListener {
            isClose = true
            finish()
        }
        // Without an intent, setup stops here and initData is never reached.
        if (intent == null) {
            return
        }
        isClose = false

        // A missing key leaves anchorId at 0.
        anchorId = intent.extras!!.getInt("anchorId", 0)
        val greetings = MessageGreet.greetingsList()
        greetMessages.clear()
        greetMessages.addAll(greetings)
        preMessageAdapter = PreMessageAdapter(greetMessages)
        findViewById<RecyclerView>(R.id.pre_message_rc).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pre_message_rc).adapter = preMessageAdapter
        chatFragment = ChatFragment.newInstance(
            AppPreferences.instance.userId,
            anchorId,
            false
        )
        // The fragment is added with its class name as the tag into message_content.
        supportFragmentManager.beginTransaction().add(
            R.id.message_content, chatFragment, chatFragment.javaClass.name
        ).commit()
        chatFragment.setSendListener(this)

        // Unread entries are reported before the samples panel is decided.
        setReadMessage()

        val conversationMessageAll =
            chatFragment.getConversationMessage(anchorId, AppPreferences.instance.userId)

        LogUtils.i(
            "==========================>conversationMessageAll:${
                Gson().toJson(
                    conversationMessageAll
                )
            }"
        )
        // The samples panel shows only when the conversation is empty and not_show_btn has never
        // set isShowPreMessage to true.
        if (conversationMessageAll.isNullOrEmpty()) {
            if (!AppPreferences.instance.isShowPreMessage) {
                findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
                    View.VISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility = View.GONE

            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility = View.GONE

        }

        // On each RefreshMessage event, unless closing, the conversation is re-read on the UI
        // thread, unread entries are reported and the fragment redraws.
        subscribeEvent(
            RxBus.receive(RxEvents.RefreshMessage::class.java).subscribe {
                runOnUiThread {
                    if (!isClose) {
                        val conversationMessage =
                            chatFragment.getConversationMessage(
                                anchorId,
                                AppPreferences.instance.userId
                            )
                        conversationMessage.reverse()

                        // After the reverse, index 0 holds the entry that was last in the returned
                        // order; if it has a file path its audio duration is read.
                        if (conversationMessage.isNotEmpty() && !conversationMessage[0].file_path.isNullOrBlank()) {
                            FileDurationUtils.getAudioFileVoiceTime(
                                conversationMessage[0].file_path,
                                this
                            )
                        }
                        setReadMessage()
                        chatFragment.refreshData()
                    }
                }
            }
        )
        // Hides the panel for this screen only; not_show_btn also stores the choice.
        findViewById<AppCompatTextView>(R.id.hide_btn).setOnClickListener {
            FirbaseAnaltyUtil.chatSamplesHideClick()
            findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
                View.GONE
        }


        // Draws a new greeting list into the same list object and redraws the adapter.
        findViewById<AppCompatImageView>(R.id.refresh_message_btn).setOnClickListener {

            FirbaseAnaltyUtil.chatSamplesRefreshClick()
            val greetings = MessageGreet.greetingsList()
            greetMessages.clear()
            greetMessages.addAll(greetings)
            preMessageAdapter.notifyDataSetChanged()
        }

        findViewById<AppCompatTextView>(R.id.not_show_btn).setOnClickListener {
            FirbaseAnaltyUtil.chatSamplesNoshowClick()
            AppPreferences.instance.isShowPreMessage = true
            findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
                View.GONE
        }

        findViewById<AppCompatImageView>(R.id.im_call_btn).setOnClickListener {
            //拨打视频通话

            FirbaseAnaltyUtil.chatCallClick()
            // A fast repeated tap only shows a toast.
            if (ClickUtil.isFastDoubleClick()) {
                toastShort(this, getString(R.string.click_fast))
                return@setOnClickListener
            }

            if (anchorId != 0) {
                // The loading dialog shown next is dismissed by the callData observer whatever the
                // answer.
                viewModel.call(anchorId, 1)
                //dialog 显示
                showLoadingDialog()
            }
        }



        findViewById<AppCompatImageView>(R.id.chat_close_btn).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.top_tip).visibility = View.GONE
        }
        // Opens the details screen only when the fragment knows the peer and the peer is not a
        // support account.
        findViewById<MenschMediumTextView>(R.id.message_name).setOnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val data = chatFragment.getUserData(anchorId)
            if (data != null) {
                if (data.role == UserCode.SUPPORT.code) {
                    return@setOnClickListener
                }
            } else {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putInt("anchorId", anchorId)
            launchActivity(DetailsActivity::class.java, bundle)

        }


        // The answer fills the title, the peer's head and userRole in the detailsData observer.
        viewModel.getDetailsData(anchorId)

        // A picture upload ends here: the event's fileName finds the SENDING picture entry; a
        // blank mediaId marks it failed, otherwise its url and media id are sent with that entry's
        // id, or null when no pending entry matches.
        subscribeEvent(
            RxBus.receive(RxEvents.UploadImage::class.java).subscribe {
                //通知发送RTM
                if (it.mediaId.isNullOrBlank()) {
                    failSending(it.fileName)
                } else {

                    //发送
                    viewModel.sendMessageData(
                        anchorId,
                        MessageCode.PERSONAL.code,
                        MessageCode.PICTUREMESSAGE.code,
                        "",
                        it.url,
                        it.mediaId,
                        0,
                        sendingMessage(it.fileName)?.message_id
                    )
                }
            }
        )

        // Tapping a sample sends it as text exactly like onSendMsg and then hides the panel.
        preMessageAdapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.chatSamplesItemClick()
            //开始发包
            val msg = adapter.data[position] as String
            // The local id is the peer id with the millisecond clock appended, so peer 25 at
            // 987654 ms gives "25987654"; both time fields are in seconds.
            messageBean = MessageBean(
                "" + anchorId + System.currentTimeMillis(),
                AppPreferences.instance.userId,
                anchorId, msg,
                System.currentTimeMillis() / 1000,
                MessageCode.TEXTMESSAGE.code,
                0L,
                2,
                "",
                System.currentTimeMillis() / 1000,
                MessageStadus.SENDING.code,
                "",
                0L,
                0
            )
            // Saved before sending so the sendMessageData observer can find the entry by this id.
            chatFragment.saveMessage(messageBean!!)
            //组装历史消息
            updateHistoryMessage()
            viewModel.sendMessageData(
                anchorId,
                MessageCode.PERSONAL.code,
                MessageCode.TEXTMESSAGE.code,
                msg,
                "",
                "",
                0,
                messageBean!!.message_id
            )
            findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
                View.GONE
            chatFragment.refreshData()
        }
        initData()
    }

    /**
     * Registers the observers that finish each request started above; they follow the activity's
     * lifecycle.
     */
    private fun initData() {
        viewModel.doAllMessageData.observe(this) {
            // On success the conversation read mark is reset with 0, each collected id is stamped
            // with the current seconds, and the recent list is told to refresh.
            if (it.errorCode == HttpCode.SUCCESS.code) {
                //更新数据 更新红点
                chatFragment.setReadMessage(anchorId, 0)
                messageIds.forEach { id ->
                    chatFragment.setReadMessage(id, Date().time / 1000)
                }
                RxBus.post(RxEvents.RefreshMessageRecent())
            } else {
                toastShort(this, it.message)
            }
        }

        viewModel.callData.observe(this) {
            if (it.errorCode != HttpCode.SUCCESS.code) {
                // Low balance opens the payment screen; other errors show the server message, and
                // success needs no action here.
                if (it.errorCode == HttpCode.INSUFFICIENT.code) {
                    //余额不足
                    FirbaseAnaltyUtil.chatCallClickInSufficient()
                    if (anchorId != 0) {
                        launchActivity(
                            PayMentActivity::class.java
                        )

                    }
                } else {
                    toastShort(this, it.message)
                }
            }
            //dismiss
            dismissLoadingDialog()
        }

        // Fills the title as "nickname,age", passes the head to the fragment, and hides the call
        // button and tip banner for a support account.
        viewModel.detailsData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                anchorDetail = it
                if (it.data != null) {
                    if (it.data.profile != null) {
                        findViewById<MenschMediumTextView>(R.id.message_name).text =
                            it.data.profile.nickname + ',' + it.data.profile.age
                        chatFragment.setOtherHead(it.data.profile.head)
                    }
                    if (it.data.role == UserCode.SUPPORT.code) {
                        findViewById<AppCompatImageView>(R.id.im_call_btn).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.top_tip).visibility = View.GONE
                    } else {
                        findViewById<AppCompatImageView>(R.id.im_call_btn).visibility = View.VISIBLE
                        findViewById<LinearLayoutCompat>(R.id.top_tip).visibility = View.VISIBLE
                    }
                    userRole = it.data.role
                }
            } else {
                toastShort(this, it.message)
            }
            dismissLoadingDialog()
        }

        viewModel.sendMessageData.observe(this) {
            // The entry this answer is for, by the local id it was sent with.
            val sentMessage = chatFragment.getConversationMessage(anchorId, AppPreferences.instance.userId)
                .find { m -> m.message_id == it.messageId }

            // A successful answer with data removes the local entry and saves it again under the
            // server msg_id as SUCCESS, so the old local id no longer matches it.
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    if (sentMessage != null) {
                        chatFragment.deleteMessage(sentMessage)
                        sentMessage.message_id = it.data.msg_id
                        sentMessage.messageStadus = MessageStadus.SUCCESS.code
                        chatFragment.saveMessage(sentMessage)
                        chatFragment.refreshData()
                    }
                } else {
                    // Success without data is treated like a failure and the entry is marked
                    // FAILE.
                    if (sentMessage != null) {
                        chatFragment.updateMessageStadus(
                            sentMessage.message_id,
                            MessageStadus.FAILE.code
                        )
                        chatFragment.refreshData()
                    }
                }
            } else {

                if (sentMessage != null) {
                    chatFragment.updateMessageStadus(
                        sentMessage.message_id,
                        MessageStadus.FAILE.code
                    )
                    chatFragment.refreshData()
                }

                // After the entry is marked failed, low balance opens the payment screen; other
                // errors show the server message.
                if (it.errorCode == HttpCode.INSUFFICIENT.code) {
                    launchActivity(
                        PayMentActivity::class.java
                    )
                } else {
                    toastShort(this, it.message)
                }
            }
        }
        viewModel.uploadFileData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    // fileType 1 is the picture path through RtmController; any other type goes
                    // through upLoadFile as a voice; with no RTM client neither runs and the entry
                    // stays SENDING.
                    if (it.fileType == 1) {
                        //图片  上传rtm
                        if (App.rtmClient != null) {
                            RtmController.upLoadImage(it.filePath, App.rtmClient!!, it.data.url)
                        }
                    } else {
                        //语音  上传rtm
                        if (App.rtmClient != null) {
                            upLoadFile(it.filePath, App.rtmClient!!, it.data.url)
                        }
                    }
                }
            } else {
                // The SENDING entry created for this file is marked failed.
                failSending(it.filePath)
            }
        }


    }

    /**
     * Text path: save a SENDING entry, update the conversation summary, send with the local id,
     * then redraw and hide the samples panel.
     */
    override fun onSendMsg(msg: String) {

        //发送文本
        FirbaseAnaltyUtil.chatSendClick()
        //开始发包
        messageBean = MessageBean(
            "" + anchorId + System.currentTimeMillis(),
            AppPreferences.instance.userId,
            anchorId, msg,
            System.currentTimeMillis() / 1000,
            MessageCode.TEXTMESSAGE.code,
            0L,
            2,
            "",
            System.currentTimeMillis() / 1000,
            MessageStadus.SENDING.code,
            "",
            0L,
            0
        )
        chatFragment.saveMessage(messageBean!!)
        //组装历史消息
        updateHistoryMessage()
        viewModel.sendMessageData(
            anchorId,
            MessageCode.PERSONAL.code,
            MessageCode.TEXTMESSAGE.code,
            msg,
            "",
            "",
            0,
            messageBean!!.message_id
        )
        chatFragment.refreshData()

        findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
            View.GONE
    }

    override fun onSendPictureMsg(path: String) {
        //发送图片
        FirbaseAnaltyUtil.chatPictureClick()
        // A blank path saves a FAILE picture entry with no file and skips the upload; otherwise
        // the SENDING entry keeps the path so later steps can find it by that path.
        if (path.isNullOrBlank()) {
            sendFileMessage(
                "",
                MessageStadus.FAILE.code,
                "",
                MessageCode.PICTUREMESSAGE.code,
                ""
            )
        } else {
            //开始发包
            //生成一条本地的图片资源，用于同步更新对象。
            sendFileMessage(
                path,
                MessageStadus.SENDING.code,
                "",
                MessageCode.PICTUREMESSAGE.code,
                ""
            )
            //上传图片
            viewModel.uploadFile(File(path), 1)
        }
        //组装历史消息
        updateHistoryMessage()
        findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
            View.GONE
    }


    override fun onSendVoiceMsg(path: String) {
        //发送语音
        FirbaseAnaltyUtil.chatVoiceClick()
        // Same as the picture path, with upload type 2; the duration is read in sendFileMessage.
        if (path.isNullOrBlank()) {
            sendFileMessage("", MessageStadus.FAILE.code, "", MessageCode.VOICEMESSAGE.code, "")
        } else {
            //开始发包
            sendFileMessage(
                path,
                MessageStadus.SENDING.code,
                "",
                MessageCode.VOICEMESSAGE.code,
                ""
            )
            //上传
            viewModel.uploadFile(File(path), 2)
        }
        //组装历史消息
        updateHistoryMessage()
        findViewById<LinearLayoutCompat>(R.id.pre_message_view).visibility =
            View.GONE
    }


    /**
     * Uses the id passed in, not the field, and does nothing for a support peer.
     */
    override fun onClickHead(anchorId: Int) {
        if (userRole != UserCode.SUPPORT.code) {
            val bundle = Bundle()
            bundle.putInt("anchorId", anchorId)
            launchActivity(DetailsActivity::class.java, bundle)
        }
    }

    /**
     * The entry keeps its local id, so the existing observers still match the new answer to it.
     */
    override fun onRepeatMessage(messageBean: MessageBean) {
        //消息重发
        messageBean.messageStadus = MessageStadus.SENDING.code
        messageBean.sendTime = System.currentTimeMillis() / 1000
        // Makes this message the one updateHistoryMessage summarises.
        this.messageBean = messageBean
        chatFragment.saveMessage(this.messageBean!!)
        updateHistoryMessage()
        // A picture or voice goes up again: its address and media id come from the upload.
        if (messageBean.message_type == MessageCode.PICTUREMESSAGE.code || messageBean.message_type == MessageCode.VOICEMESSAGE.code) {
            // Because the entry is SENDING again with the same file_path, the upload's later steps
            // find it through sendingMessage.
            viewModel.uploadFile(File(messageBean.file_path), if (messageBean.message_type == MessageCode.PICTUREMESSAGE.code) 1 else 2)
            return
        }
        //开始发包
        viewModel.sendMessageData(
            messageBean.otherUserId, MessageCode.PERSONAL.code,
            messageBean.message_type,
            messageBean.content, messageBean.file_path, messageBean.mediaId, messageBean.giftId,
            messageBean.message_id
        )
    }

    override fun setContentLayout(): Int = R.layout.activity_msg_chat

    override fun onSendGift() {

    }


    /**
     * An entry with readAt 0 counts as unread; nothing is sent when none are found.
     */
    private fun setReadMessage() {
        //收集未读消息，上报已读
        messageIds.clear()
        chatFragment.getConversationMessage(anchorId, AppPreferences.instance.userId).forEach {
            if (it.readAt == 0L) {
                messageIds.add(it.message_id)
            }
        }
        if (messageIds.isNotEmpty()) {
            viewModel.doAllMessageData(anchorId, messageIds)
        }
    }

    /**
     * Builds and saves a file entry with empty text and the path as file_path; the duration is
     * read only for a voice with a non-blank path, and an empty mediaId is kept as "".
     */
    fun sendFileMessage(
        path: String,
        messageState: Int,
        mediaId: String,
        messageType: Int,
        url: String
    ) {
        var audioVoiceTime = 0L
        if (messageType == MessageCode.VOICEMESSAGE.code) {
            if (!path.isNullOrBlank()) {
                audioVoiceTime = FileDurationUtils.getAudioFileVoiceTime(path, this)
            }
        }
        messageBean = MessageBean(
            "" + anchorId + System.currentTimeMillis(),
            AppPreferences.instance.userId,
            anchorId, "",
            System.currentTimeMillis() / 1000,
            messageType,
            0L,
            2,
            path,
            System.currentTimeMillis() / 1000,
            messageState,
            if (mediaId.isNullOrBlank()) "" else mediaId,
            audioVoiceTime,
            0
        )
        chatFragment.saveMessage(messageBean!!)
        chatFragment.refreshData()
    }

    /** The entry still sending the file at [path]. */
    private fun sendingMessage(path: String?) =
        chatFragment.getConversationMessage(anchorId, AppPreferences.instance.userId)
            .find { it.file_path == path && it.messageStadus == MessageStadus.SENDING.code }

    /** Marks the entry still sending the file at [path] failed, so it can be sent again. */
    private fun failSending(path: String?) {
        // With no SENDING entry for the path nothing changes; when the same file is pending twice,
        // only the first match is marked.
        sendingMessage(path)?.let {
            chatFragment.updateMessageStadus(it.message_id, MessageStadus.FAILE.code)
            chatFragment.refreshData()
        }
    }

    /**
     * Saves the conversation summary for the latest entry with the peer's head, nickname and role,
     * blanks turned into "", then asks the recent list to refresh.
     */
    fun updateHistoryMessage() {
        if (anchorDetail != null && anchorDetail!!.data != null && anchorDetail!!.data.profile != null) {
            chatFragment.saveUser(
                messageBean!!,
                if (anchorDetail!!.data.profile.head.isNullOrBlank()) {
                    ""
                } else {
                    anchorDetail!!.data.profile.head
                }
                , anchorId,
                if (anchorDetail!!.data.profile.nickname.isNullOrBlank()) {
                    ""
                } else {
                    anchorDetail!!.data.profile.nickname
                }, userRole
            )
            RxBus.post(
                RxEvents.RefreshMessageRecent()
            )
        }
    }

    /**
     * Voice path after the file upload: RTM uploads the local file for a media id, then the
     * message is sent with the upload url; a blank path does nothing and the entry stays SENDING.
     */
    fun upLoadFile(filePath: String, rtmClient: RtmClient, url: String) {
        if (!filePath.isNullOrBlank()) {
            rtmClient.createFileMessageByUploading(
                filePath, RtmRequestId(),
                object : ResultCallback<RtmFileMessage> {
                    // A blank media id counts as a failure; otherwise the pending voice entry,
                    // found by path, supplies the local id.
                    override fun onSuccess(rtmFileMessage: RtmFileMessage) {
                        //发包
                        if (rtmFileMessage.mediaId.isNullOrBlank()) {
                            //消息失败
                            failSending(filePath)
                        } else {
                            //发送
                            viewModel.sendMessageData(
                                anchorId,
                                MessageCode.PERSONAL.code,
                                MessageCode.VOICEMESSAGE.code,
                                "",
                                url,
                                rtmFileMessage.mediaId,
                                0,
                                sendingMessage(filePath)?.message_id
                            )
                        }
                    }

                    override fun onFailure(errorInfo: ErrorInfo) {
                        //发送失败
                        failSending(filePath)
                    }

                })
        }
    }

}
