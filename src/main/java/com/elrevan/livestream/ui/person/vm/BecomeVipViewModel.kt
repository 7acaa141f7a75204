/*
 * Loads the signed-in user's info and submits recharge orders, publishing each outcome through its
 * own LiveData. Both requests go through rxHttpSubscribe with a success lambda and an error
 * lambda. An UNAUTHORIZED errorCode posts an RxEvents.Login on RxBus. A failure posts whatever
 * getErrorBean returns for the throwable and bean class, so observers get one type for both
 * outcomes.
 */
package com.elrevan.livestream.ui.person.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.RechargeMoneyBean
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

class BecomeVipViewModel : BaseViewModel() {

    /**
     * Receives successful, unauthorized and error results alike, so observers must check errorCode
     * themselves.
     */
    val userData = MutableLiveData<UserInfoBean>()

    val rechargeData = MutableLiveData<RechargeMoneyBean>()

    fun fetchUserData() {
        //获取用户信息
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.userMessage(),
            {
                // Unlike postChargeData, this path keeps going after the login event, and the
                // unauthorized bean is still posted.
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                userData.postValue(it)
            },
            {
                userData.postValue(getErrorBean(it,UserInfoBean::class.java))
            }
        )
    }

    /**
     * Only json is sent to the server. gid, code, saveEvent and isRepeatOrder are just copied onto
     * the response for the observer.
     */
    fun postChargeData(json: JSONObject, gid: Int, code: String, saveEvent: Boolean, isRepeatOrder : Boolean){
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.rechargeMoney(requestBody),
            {
                // Not logged in: ask for login and drop the result
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                    // Returns before stamping or posting, so rechargeData gets no value for an
                    // unauthorized order.
                    return@rxHttpSubscribe
                }
                // Puts the caller's values on the server response so the observer can tell which
                // order it answers. receipt holds the same JSON text that was sent.
                it.gid = gid
                it.saveEvent = saveEvent
                it.code = code
                it.receipt = json.toString()
                it.repeat = isRepeatOrder
                rechargeData.postValue(it)
            },
            {
                rechargeData.postValue(getErrorBean(it, RechargeMoneyBean::class.java))
            }
        )
    }

}
