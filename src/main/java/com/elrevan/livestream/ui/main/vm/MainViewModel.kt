/*
 * Sends the main screen's server requests and republishes each result through a matching LiveData
 * field. Each method builds an optional JSON body and passes the Retrofit call to rxHttpSubscribe
 * with a success handler and an error handler. Both handlers post to the same field; the error
 * handler posts a bean that getErrorBean builds for the expected type. Most success handlers first
 * post a Login event on RxBus when the response carries the unauthorized code, and then post the
 * value. The requests do not depend on each other and share no state besides these fields.
 */
package com.elrevan.livestream.ui.main.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.CallBean
import com.elrevan.livestream.bean.DailyCheckOverBean
import com.elrevan.livestream.bean.IniBean
import com.elrevan.livestream.bean.RechargeMoneyBean
import com.elrevan.livestream.bean.SignListBean
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class MainViewModel : BaseViewModel() {
    /**
     * Each field receives both the success and the failure result of one request. postValue may be
     * called from any thread, and if several values are posted before the main thread runs,
     * observers see only the last one.
     */
    val bindData = MutableLiveData<BaseBean>()
    val iniData = MutableLiveData<IniBean>()
    val feedBookData = MutableLiveData<BaseBean>()
    val userData = MutableLiveData<UserInfoBean>()
    val updateUserData = MutableLiveData<BaseBean>()
    val callData = MutableLiveData<CallBean>()
    val rechargeMoneyData = MutableLiveData<RechargeMoneyBean>()
    val dailySignData = MutableLiveData<DailyCheckOverBean>()
    val signData = MutableLiveData<SignListBean>()

    fun postBindData(client_id: String, userId: String, pushToken: String) {
        // Produces a body with three keys, e.g.
        // {"client_id":"c1","onesignal_id":"u1","push_token":"t1"}; the userId argument is sent
        // under the second key.
        val jo = JSONObject().apply {
            put("client_id", client_id)
            put("onesignal_id", userId)
            put("push_token", pushToken)
        }
        // Unlike the other requests, the success handler here posts the bean without checking for
        // the unauthorized code.
        rxHttpSubscribe(this, RetrofitClient.serverApi.bindData(
            jo.toString().toRequestBody("application/json".toMediaTypeOrNull())),
            { bindData.postValue(it) },
            { bindData.postValue(getErrorBean(it, BaseBean::class.java)) })
    }


    fun getIniData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.iniData(),
            {
                // 触发重登
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    // The response is still posted after the event, so observers also receive the
                    // unauthorized bean and its error code.
                    RxBus.post(RxEvents.Login())
                }
                iniData.postValue(it)
            },
            { iniData.postValue(getErrorBean(it, IniBean::class.java)) })
    }


    fun postFeedData(appRatingNum: Int, content: String) {
        val jo = JSONObject()
        // Body example: rating 4 with content "ok" gives {"rating":4,"content":"ok"}.
        jo.put("rating", appRatingNum)
        jo.put("content", content)
        rxHttpSubscribe(this, RetrofitClient.serverApi
            .feedBookData(jo.toString().toRequestBody("application/json".toMediaTypeOrNull())),
            { if (it.errorCode == HttpCode.UNAUTHORIZED.code) RxBus.post(RxEvents.Login()); feedBookData.postValue(it) },
            { feedBookData.postValue(getErrorBean(it, BaseBean::class.java)) })
    }

    fun getUserData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.userMessage(),
            {
                // 触发重登
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                userData.postValue(it)
            },
            { userData.postValue(getErrorBean(it, UserInfoBean::class.java)) })
    }

    fun postUpdateUserData(wa: String) {
        val jo = JSONObject()
        // The value is nested one level, so wa "123" gives {"remarks":{"wa":"123"}}.
        val remarks = JSONObject().put("wa", wa)
        jo.put("remarks", remarks)
        rxHttpSubscribe(this, RetrofitClient.serverApi
            .updateUserData(jo.toString().toRequestBody("application/json".toMediaTypeOrNull())),
            {
                // 触发重登
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                updateUserData.postValue(it)
            },
            { updateUserData.postValue(getErrorBean(it, BaseBean::class.java)) })
    }


    fun call(callee_id: Int, type: Int) {
        // callee_id and type are passed directly as call arguments; no JSON body is built.
        rxHttpSubscribe(this, RetrofitClient.serverApi.callData(callee_id, type),
            {
                // 触发重登
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                callData.postValue(it)
            },
            { callData.postValue(getErrorBean(it, CallBean::class.java)) })
    }


    fun postChargeData(
        json: JSONObject,
        gid: Int,
        code: String,
        saveEvent: Boolean,
        isRepeatOrder: Boolean
    ) {
        // The caller supplies the whole JSON body, and this method sends it unchanged.
        rxHttpSubscribe(this, RetrofitClient.serverApi.rechargeMoney(
            json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        ),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) RxBus.post(RxEvents.Login())
                // Copies the caller's order details onto the response bean so that observers of
                // rechargeMoneyData get them together with the server's answer; the error path
                // posts a bean without these values.
                it.gid = gid
                it.code = code
                // The receipt holds the exact serialized body that was sent, so it matches the
                // request byte for byte.
                it.receipt = json.toString()
                it.saveEvent = saveEvent
                it.repeat = isRepeatOrder
                rechargeMoneyData.postValue(it)
            },
            { rechargeMoneyData.postValue(getErrorBean(it, RechargeMoneyBean::class.java)) })
    }

    fun getSignListData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.signList(),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) RxBus.post(RxEvents.Login())
                signData.postValue(it)
            },
            { signData.postValue(getErrorBean(it, SignListBean::class.java)) })
    }

    fun dailySign(isDouble: Boolean) {
        val jo = JSONObject()
        // Body example: isDouble true gives {"double":true}.
        jo.put("double", isDouble)
        rxHttpSubscribe(this, RetrofitClient.serverApi.dailySign(
            jo.toString().toRequestBody("application/json".toMediaTypeOrNull())
        ),
            { if (it.errorCode == HttpCode.UNAUTHORIZED.code) RxBus.post(RxEvents.Login()); dailySignData.postValue(it) },
            { dailySignData.postValue(getErrorBean(it, DailyCheckOverBean::class.java)) })
    }


}
