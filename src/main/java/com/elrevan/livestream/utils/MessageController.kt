/*
 * Turns a batch of synced chat messages into local message records and then rebuilds one summary
 * row per conversation partner. doReceive saves the sync cursor AppPreferences.messageTime as the
 * newest sent_at, then passes each message to RecieveMessageController.doMessage, downloading
 * picture and voice media first through RtmController.downFile. fetchAgain pulls the cursor back
 * when media cannot be fetched. doReceive returns the distinct partner ids that had a message not
 * yet found by DBHelper.getChatMessages. doUser reads each listed user's stored history, counts
 * unread incoming messages, saves a UserBean whose preview depends on the first message after
 * reversing, and posts a notification event when startTime is non-zero.
 */
package com.elrevan.livestream.utils

import android.content.Context
import android.os.Environment
import com.quamelio.imuilibrary.RecieveMessageController
import com.quamelio.imuilibrary.bean.MessageBean
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.database.DBHelper
import com.quamelio.imuilibrary.emus.MessageCode
import com.quamelio.imuilibrary.emus.MessageStadus
import com.quamelio.imuilibrary.utils.FileDurationUtils
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.MessageUserBean
import com.elrevan.livestream.bean.ReceiveMessageBean
import com.elrevan.livestream.network.RtmController
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import unnamed.AppPreferences

/**
 * Holds no fields of its own; the only shared state it reads or writes is the current user id and
 * the sync cursor kept in AppPreferences.
 */
object MessageController {

    /**
     * Each picture or voice message suspends on the IO dispatcher inside the loop, so messages are
     * handed on one at a time in list order and each download finishes before the next message
     * starts. The context supplies the external media directories and localized strings. A null
     * getExternalFilesDir makes the !! throw, which ends the batch after the cursor has already
     * been saved.
     */
    suspend fun doReceive(receiveMessage: ReceiveMessageBean, context: Context): MutableList<Int> {
        val userIds = mutableListOf<Int>()
        // A missing data block or an empty message list returns an empty list and leaves the sync
        // cursor untouched.
        if (receiveMessage.data == null) {
            return userIds
        }

        val messageList = receiveMessage.data.messages
        // A single startTime for the whole batch decides how every MessageBean below is built.
        val startTime = receiveMessage.startTime
        if (messageList.isNullOrEmpty()) {
            return userIds
        }


        var messageTime = 0L
        //获取最后一条消息的时间
        messageList.forEach {
            if (it.sent_at > messageTime) {
                messageTime = it.sent_at
            }
            // Looks the message up by msg_id; only a null or empty result collects the partner id.
            // Example: current user 7 receiving from 12 adds 12, and a new message 7 sent to 12
            // also adds 12, so duplicates are expected and removed on return.
            val messageBeans = DBHelper.getChatMessages(it.msg_id)
            if (messageBeans.isNullOrEmpty()) {
                if (it.sender_id == AppPreferences.instance.userId) {
                    userIds.add(it.to)
                } else {
                    userIds.add(it.sender_id)
                }
            }
        }

        // Saved before any message is processed. Example: sent_at values 100, 250 and 180 store 250.
        // If every sent_at is 0 or less, 0 is stored. A picture or voice whose download fails, or
        // finds no media client, moves it back to its own sent_at, so the next sync fetches it again.
        AppPreferences.instance.messageTime = messageTime

        // Builds one MessageBean per message. The second and third arguments put the pair as
        // (current user, partner) when the current user sent it, otherwise as (to, sender). The
        // eighth is 2 for messages the current user sent and 1 for the rest, the value doUser
        // counts as incoming.
        for (index in messageList.indices) {
            val item = messageList[index]
            // With startTime 0 the fifth argument is the current time in whole seconds, e.g.
            // 5000123 ms becomes 5000; otherwise the server's read_at is passed through unchanged.
            val messageBean: MessageBean = if (startTime == 0L) {
                MessageBean(
                    item.msg_id,
                    if (item.sender_id == AppPreferences.instance.userId) item.sender_id else item.to,
                    if (item.sender_id == AppPreferences.instance.userId) item.to else item.sender_id,
                    item.content.text,
                    System.currentTimeMillis() / 1000,
                    item.content.type, 0L, if (item.sender_id == AppPreferences.instance.userId) 2 else 1,
                    item.content.url, item.sent_at, MessageStadus.SUCCESS.code, item.content.media_id, 0L, item.content.gift_id
                )
            } else {
                // Differs from the branch above only in the fifth argument, which comes from the
                // message itself.
                MessageBean(
                    item.msg_id, if (item.sender_id == AppPreferences.instance.userId) item.sender_id else item.to,
                    if (item.sender_id == AppPreferences.instance.userId) item.to else item.sender_id,
                    item.content.text,
                    item.read_at, item.content.type, 0L, if (item.sender_id == AppPreferences.instance.userId) 2 else 1,
                    item.content.url, item.sent_at, MessageStadus.SUCCESS.code, item.content.media_id, 0L, item.content.gift_id
                )
            }

            // Text and gift messages need no media and go straight to doMessage. Call messages get
            // localized text first. Any other type is neither stored nor reported, though its
            // sent_at already counted toward the saved cursor.
            if (messageBean.message_type == MessageCode.TEXTMESSAGE.code || messageBean.message_type == MessageCode.GIFTEMESSAGE.code) {
                RecieveMessageController.doMessage(messageBean)
            } else if (messageBean.message_type == MessageCode.PICTUREMESSAGE.code) {
                // The directory is created on demand. The file name is the current time in
                // milliseconds and is picked before knowing whether a download will happen.
                val path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                if (!path.exists()) {
                    path.mkdirs()
                }
                val file = File(path, "${System.currentTimeMillis()}.png")
                withContext(Dispatchers.IO) {
                    // A bean that already has a file_path is passed on without any download.
                    if (!messageBean.file_path.isNullOrBlank()) {
                        RecieveMessageController.doMessage(messageBean)
                    } else {
                        // Without an RTM client the cursor is pulled back so a later sync retries.
                        // A blank mediaId with a client present skips the message and leaves the
                        // cursor where it is.
                        if (messageBean.mediaId.isNullOrBlank() || App.rtmClient == null) {
                            if (App.rtmClient == null) fetchAgain(item.sent_at)
                            return@withContext
                        }
                        // downFile writes to file.absolutePath and returns the bean to store. A
                        // blank file_path on the result rewinds the cursor, yet that bean is still
                        // passed to doMessage.
                        val downFileMessage = RtmController.downFile(App.rtmClient!!, messageBean, file.absolutePath)
                        if (downFileMessage.file_path.isNullOrBlank()) fetchAgain(item.sent_at)
                        RecieveMessageController.doMessage(downFileMessage)
                    }
                }

            } else if (messageBean.message_type == MessageCode.VOICEMESSAGE.code) {
                // Same flow as pictures, using a .wav file in the music directory and filling
                // voiceTime with the audio duration before the bean is passed on.
                val path = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!
                if (!path.exists()) {
                    path.mkdirs()
                }
                val file = File(path, "${System.currentTimeMillis()}.wav")
                withContext(Dispatchers.IO) {
                    if (!messageBean.file_path.isNullOrBlank()) {
                        // Duration is read from the path already in the bean, using the
                        // application instance rather than the passed context.
                        messageBean.voiceTime = FileDurationUtils.getAudioFileVoiceTime(messageBean.file_path, App.instance)
                        RecieveMessageController.doMessage(messageBean)
                    } else {
                        if (messageBean.mediaId.isNullOrBlank() || App.rtmClient == null) {
                            if (App.rtmClient == null) fetchAgain(item.sent_at)
                            return@withContext
                        }
                        val downFileMessage = RtmController.downFile(App.rtmClient!!, messageBean, file.absolutePath)
                        if (downFileMessage.file_path.isNullOrBlank()) fetchAgain(item.sent_at)
                        // Duration is read even when file_path came back blank, so
                        // FileDurationUtils receives that blank path.
                        downFileMessage.voiceTime = FileDurationUtils.getAudioFileVoiceTime(downFileMessage.file_path, App.instance)
                        RecieveMessageController.doMessage(downFileMessage)
                    }
                }
            } else if (messageBean.message_type == MessageCode.CALLESSAGE.code) {
                // The content stored is the localized missed-call string whoever placed the call;
                // isComing still tells the direction.
                messageBean.content = context.getString(R.string.call_missed)
                RecieveMessageController.doMessage(messageBean)
            }
        }
        // Passing through a HashSet drops duplicates, so the returned order does not follow
        // messageList.
        return userIds.toHashSet().toMutableList()
    }

    /** Keeps the sync cursor at or before [sentAt], so the message sent then is fetched again. */
    private fun fetchAgain(sentAt: Long) {
        // Only ever lowers the cursor. Example: cursor 250 and a failed picture sent at 180 give
        // 180; a later failure at 200 leaves it at 180, so the earliest failed message decides.
        if (sentAt < AppPreferences.instance.messageTime) AppPreferences.instance.messageTime = sentAt
    }

    /**
     * runBlocking keeps the calling thread waiting until every user has been processed. A null or
     * empty user list does nothing.
     */
    fun doUser(messageUsers: MessageUserBean, context: Context) {
        val users = messageUsers.data.users
        if (!users.isNullOrEmpty()) {
            runBlocking {
                users.forEach { user ->
                    val messageBeans = mutableListOf<MessageBean>()
                    // Fetches the history between the current user and this user. Null counts as
                    // no messages, and an empty history saves no summary row.
                    val userMessageBeans = DBHelper.getChatMessages(
                        AppPreferences.instance.userId, user.id
                    )
                    userMessageBeans?.let {
                        messageBeans.addAll(it)
                    }
                    // After reversing, index 0 is the last entry DBHelper returned. That message
                    // alone decides the preview text, time and type saved below.
                    messageBeans.reverse()
                    // Counts messages with readAt 0 that are incoming (isComing 1). Example: two
                    // unread incoming messages and one unread outgoing message give 2.
                    var unreadCount = 0
                    for (index in messageBeans.indices) {
                        val item = messageBeans[index]
                        if (item.readAt == 0L) {
                            if (item.isComing == 1) {
                                unreadCount++
                            }
                        }
                    }
                    // With a profile, a blank or null head or nickname becomes an empty string.
                    // Without one, the head is empty and the nickname is the id as text, e.g. id
                    // 42 is shown as "42".
                    if (user.profile != null) {
                        if (!messageBeans.isNullOrEmpty()) {
                            val messageBean = messageBeans[0]
                            if (messageBean.message_type == MessageCode.TEXTMESSAGE.code) {
                                // Keeps the stored isCall flag for this user, defaulting to 1 when
                                // no user row exists yet; only call previews set it from the
                                // message.
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        if (!user.profile.head.isNullOrBlank()) user.profile.head else "",
                                        user.id,
                                        if (!user.profile.nickname.isNullOrBlank()) user.profile.nickname else "",
                                        0,
                                        messageBean.content,
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.TEXTMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.PICTUREMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        if (!user.profile.head.isNullOrBlank()) user.profile.head else "",
                                        user.id,
                                        if (!user.profile.nickname.isNullOrBlank()) user.profile.nickname else "",
                                        0,
                                        context.getString(R.string.image_msg),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.PICTUREMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.VOICEMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        if (!user.profile.head.isNullOrBlank()) user.profile.head else "",
                                        user.id,
                                        if (!user.profile.nickname.isNullOrBlank()) user.profile.nickname else "",
                                        0,
                                        context.getString(R.string.voice_msg),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.VOICEMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.GIFTEMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        if (!user.profile.head.isNullOrBlank()) user.profile.head else "",
                                        user.id,
                                        if (!user.profile.nickname.isNullOrBlank()) user.profile.nickname else "",
                                        0,
                                        context.getString(R.string.gift_msg),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.GIFTEMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.CALLESSAGE.code) {
                                // For a call preview isCall is 0 when the call was incoming and 1
                                // when the current user placed it, ignoring any stored value.
                                DBHelper.saveUserData(
                                    UserBean(
                                        if (!user.profile.head.isNullOrBlank()) user.profile.head else "",
                                        user.id,
                                        if (!user.profile.nickname.isNullOrBlank()) user.profile.nickname else "",
                                        0,
                                        context.getString(R.string.call_missed),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.CALLESSAGE.code,
                                        if (messageBean.isComing == 1) 0 else 1
                                    )
                                )
                            }
                        }
                    } else {
                        if (!messageBeans.isNullOrEmpty()) {
                            val messageBean = messageBeans[0]
                            // Same type dispatch as the profile branch. A first message of any
                            // other type writes nothing, leaving any stored user row as it was.
                            if (messageBean.message_type == MessageCode.TEXTMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        "",
                                        user.id,
                                        user.id.toString(),
                                        0,
                                        messageBean.content,
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.TEXTMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.PICTUREMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        "",
                                        user.id,
                                        user.id.toString(),
                                        0,
                                        context.getString(R.string.image_msg),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.PICTUREMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.VOICEMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        "",
                                        user.id,
                                        user.id.toString(),
                                        0,
                                        context.getString(R.string.voice_msg),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.VOICEMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.GIFTEMESSAGE.code) {
                                val call = DBHelper.getUserInfo(user.id)?.isCall ?: 1
                                DBHelper.saveUserData(
                                    UserBean(
                                        "",
                                        user.id,
                                        user.id.toString(),
                                        0,
                                        context.getString(R.string.gift_msg),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.GIFTEMESSAGE.code,
                                        call
                                    )
                                )
                            } else if (messageBean.message_type == MessageCode.CALLESSAGE.code) {
                                DBHelper.saveUserData(
                                    UserBean(
                                        "",
                                        user.id,
                                        user.id.toString(),
                                        0,
                                        context.getString(R.string.call_missed),
                                        messageBean.sendTime,
                                        unreadCount,
                                        user.role,
                                        MessageCode.CALLESSAGE.code,
                                        if (messageBean.isComing == 1) 0 else 1
                                    )
                                )
                            }
                        }
                    }

                    // Only batches with a non-zero startTime post a notification. The row is read
                    // back from DBHelper, so the event shows whatever is stored for this user even
                    // when nothing was written above. If no row exists, nothing is posted.
                    if (messageUsers.startTime != 0L) {
                        val userInfo = DBHelper.getUserInfo(user.id)
                        if (userInfo != null) {
                            RxBus.post(RxEvents.ShowNotify(userInfo.headUrl, userInfo.nickName, userInfo.content, userInfo.userId))
                        }
                    }
                }
            }
        }
    }
}
