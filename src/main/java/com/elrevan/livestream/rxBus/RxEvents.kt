/*
 * Event types carried over RxBus. Each class is posted as an instance and received by its class,
 * so the class itself is the routing key. Fields carry the payload, and classes without fields act
 * as plain signals.
 */
package com.elrevan.livestream.rxBus

import com.elrevan.livestream.bean.AnswerBean
import com.elrevan.livestream.bean.BalanceUpdateBean
import com.elrevan.livestream.bean.GiveGiftBean
import com.elrevan.livestream.bean.HangUpBean
import com.elrevan.livestream.bean.NewCallBean
import com.elrevan.livestream.bean.VideoMessageBean

object RxEvents {
    class LoginSuccess

    class Login
    class UpdateUserInfo

    class BindData(val client_id: String)
    /**
     * NewCallData and InCallData wrap the same bean type and differ only by class, so posting one
     * instead of the other changes which subscribers receive it.
     */
    class NewCallData(val newCallBean: NewCallBean)
    class InCallData(val newCallBean: NewCallBean)
    class TokenExpired
    class VideoMessage(val msg:VideoMessageBean)
    class SendSuccess(val message: String)
    class SendFail(val message: String)
    class UploadImage(val mediaId:String,val fileName:String,val url:String)
    class RefreshMessage
    class ShowNotify(val headUrl:String,val name:String,val content:String,val otherId:Int)
    class RefreshMessageRecent
    class RefreshUserInfo
    class HangUpData(val hangUpBean: HangUpBean)
    class AnswerData(val answerBean: AnswerBean)
    class GiveGift(val giveGiftBean:GiveGiftBean)
    class UpdateBalanceData(val balanceUpdateBean: BalanceUpdateBean)
    class UpdateAmount
    class ShowAppComment
    class RefeshRights
    class RefeshAllRights
}
