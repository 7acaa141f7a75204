/*
 * Handles broadcasts with the action "com.ACTION_NOTIFICATION_MESSAGE" whose "message" extra is a
 * JSON string, and branches on its event_code. Most branches deserialize the whole string with
 * Gson into that event's bean and post it on RxBus. NEW_MESSAGE calls the registered listener
 * instead. NEW_CALL starts a call screen, and UPDATE_ACCOUNT writes the balance to AppPreferences.
 * SEND_GIFT_CALL, MATCH_PERSON, OTHER_SURE, OTHER_REFUSE and any unlisted code fall through with
 * no effect.
 */
package com.elrevan.livestream.network.socket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.elrevan.livestream.bean.AnswerBean
import com.elrevan.livestream.bean.BalanceUpdateBean
import com.elrevan.livestream.bean.ConnectSocketBean
import com.elrevan.livestream.bean.GiveGiftBean
import com.elrevan.livestream.bean.HangUpBean
import com.elrevan.livestream.bean.NewCallBean
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.call.AnswerActivity
import com.elrevan.livestream.ui.call.CallActivity

import org.json.JSONObject

import unnamed.AppPreferences

class SocketReceiver : BroadcastReceiver() {

    /**
     * Only one listener is held, and a new call to setOnMessageListener replaces it. While it is
     * null, NEW_MESSAGE events are dropped.
     */
    private var messageListener: (() -> Unit)? = null

    fun setOnMessageListener(listener: () -> Unit) {
        messageListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action

        if ("com.ACTION_NOTIFICATION_MESSAGE" == action) {
            val extra = intent.getStringExtra("message")
            if (extra != null) {
                // Malformed JSON makes the JSONObject constructor throw JSONException, which
                // propagates out of onReceive.
                val json = JSONObject(extra)
                // optInt returns 0 when event_code is missing or not numeric, so such a message is
                // handled as SUCCESS (code 0).
                val eventCode = json.optInt("event_code")
                //连接Socket
                if (eventCode == SocketCode.SUCCESS.code) {
                    val socketBean = Gson().fromJson(extra, ConnectSocketBean::class.java)
                    RxBus.post(RxEvents.BindData(socketBean.data.client_id))
                }
                //接收新消息通知
                else if (eventCode == SocketCode.NEW_MESSAGE.code) {
                    messageListener?.invoke()
                }
                //接收来电和去电
                else if (eventCode == SocketCode.NEW_CALL.code) {
                    val newCallBean = Gson().fromJson(extra, NewCallBean::class.java)
                    // A NEW_CALL payload without a data object ends handling here.
                    newCallBean.data ?: return
                    //去电
                    if (newCallBean.data.direction == 0) {
                        val bundle = Bundle()
                        bundle.putSerializable("newCallBean", newCallBean)
                        val callIntent = Intent(context, CallActivity::class.java)
                        callIntent.putExtras(bundle)
                        // A receiver's context is not an Activity, so the started activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(callIntent)
                    }
                    //来电
                    else {
                        //根据包名启动
                        context.packageManager.getLaunchIntentForPackage(
                            context.packageName
                        )?.let { context.startActivity(it) }
                        // When isMatch is set, RxBus subscribers receive the incoming call and
                        // AnswerActivity is not opened.
                        if (AppPreferences.instance.isMatch) {
                            RxBus.post(RxEvents.InCallData(newCallBean))
                        } else {
                            val bundle = Bundle()
                            bundle.putSerializable("newCallBean", newCallBean)
                            val answerIntent = Intent(context, AnswerActivity::class.java)
                            answerIntent.putExtras(bundle)
                            answerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(answerIntent)
                        }
                    }
                }
                //接听电话
                else if (eventCode == SocketCode.ANSWER_CALL.code) {
                    val answerBean = Gson().fromJson(extra, AnswerBean::class.java)
                    RxBus.post(RxEvents.AnswerData(answerBean))
                }
                //挂断电话
                else if (eventCode == SocketCode.HANGUP_CALL.code) {
                    val hangupBean = Gson().fromJson(extra, HangUpBean::class.java)
                    RxBus.post(RxEvents.HangUpData(hangupBean))
                }
                //索要礼物
                else if (eventCode == SocketCode.ASK_FOR_GIFT.code) {
                    val giveGiftBean = Gson().fromJson(extra, GiveGiftBean::class.java)
                    RxBus.post(RxEvents.GiveGift(giveGiftBean))
                }
                //账户变动
                else if (eventCode == SocketCode.UPDATE_ACCOUNT.code) {
                    val updateBalanceBean = Gson().fromJson(extra, BalanceUpdateBean::class.java)
                    if (updateBalanceBean != null && updateBalanceBean.data != null) {
                        AppPreferences.instance.balance = updateBalanceBean.data?.balance.toString()
                    }
                    // Both events are posted even when the bean or its data is null. In that case
                    // UpdateBalanceData carries that null bean and the stored balance is left
                    // unchanged.
                    RxBus.post(RxEvents.UpdateAmount())
                    RxBus.post(RxEvents.UpdateBalanceData(updateBalanceBean))
                } //更新用户信息
                else if (eventCode == SocketCode.REFRESH_USERINFO.code) {
                    // REFRESH_USERINFO and RIGHTS carry no parsed payload and only notify RxBus
                    // subscribers.
                    RxBus.post(RxEvents.RefreshUserInfo())
                }
                //刷新用户权益
                else if (eventCode == SocketCode.RIGHTS.code) {
                    RxBus.post(RxEvents.RefeshRights())
                }

            }
        }
    }
}
