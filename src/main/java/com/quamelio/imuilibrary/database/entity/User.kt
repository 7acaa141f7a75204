package com.quamelio.imuilibrary.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/*
 * onlineStadus 1在线 2离线
 * sendTime 消息时间戳
 * role 用户角色 1客户2专家
 * message_type 1文字2语音3表情4图片5文件6通话
 * read 状态 0 未读 1已读
 */

@Entity
data class User(
    @PrimaryKey(autoGenerate = false) var user_id: Int,
    var nickName: String?,
    var headUrl: String?,
    var content: String?,
    var onlineStadus: Int,
    var sendTime: Long,
    var read:Int,
    var role:Int,
    var message_type:Int,
    var is_call:Int
)
