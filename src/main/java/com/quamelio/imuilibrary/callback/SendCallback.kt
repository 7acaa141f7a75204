/*
 * Lists the events a chat view reports outward: text, picture, voice and gift sends, head clicks
 * and message resends.
 */
package com.quamelio.imuilibrary.callback

import com.quamelio.imuilibrary.bean.MessageBean

interface SendCallback {

    fun onSendMsg(msg:String)
    fun onSendPictureMsg(path:String)
    fun onSendVoiceMsg(path:String)
    fun onClickHead(id:Int)
    fun onRepeatMessage(messageBean: MessageBean)
    fun onSendGift()
}
