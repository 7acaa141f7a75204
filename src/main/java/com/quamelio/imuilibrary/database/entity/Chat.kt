package com.quamelio.imuilibrary.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/*
 * other_user_id 发送方(sendUserId), own_user_id 接收方(receiveUserId), 见 ChatDao
 * read 已读时间(isRead) 0 未读
 * message_state 消息状态(tag) MessageStadus
 * is_coming 1收到的 2自己发的
 */

@Entity
data class Chat(
    @PrimaryKey(autoGenerate = false) var message_id: String,
    var content: String?,
    @ColumnInfo(name = "isRead") var read: Long,
    var message_type: Int,
    var audio_time: Long?,
    var is_coming: Int,
    @ColumnInfo(name = "sendUserId") var other_user_id: Int,
    @ColumnInfo(name = "receiveUserId") var own_user_id: Int,
    var file_path: String?,
    @ColumnInfo(name = "tag") var message_state: Int,
    var sendTime: Long?,
    var mediaId: String?,
    var voiceTime: Long?,
    var giftId: Int
)
