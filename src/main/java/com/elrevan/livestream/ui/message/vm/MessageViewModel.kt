/*
 * Loads the message screen's call record list and server data, and joins an activity by name. Each
 * request posts its result, success or error bean, to its own LiveData. All three handlers post a
 * login event when the answer carries the unauthorized code, and still hand the bean on to the
 * observer.
 */
package com.elrevan.livestream.ui.message.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.ActivityBean
import com.elrevan.livestream.bean.CallRecordBean
import com.elrevan.livestream.bean.ServerBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class MessageViewModel : BaseViewModel() {
    val recordData = MutableLiveData<CallRecordBean>()
    val serverData = MutableLiveData<ServerBean>()
    val joinActivityData = MutableLiveData<ActivityBean>()

    fun loadRecordData() {
        // The arguments 20 and 1 are fixed, so every call repeats the same request with no way to
        // ask for other records.
        rxHttpSubscribe(this, RetrofitClient.serverApi.recordData(20, 1), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            recordData.postValue(it)
        }, {
            recordData.postValue(getErrorBean(it, CallRecordBean::class.java))
        })
    }

    fun loadServerData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.serverData(), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            serverData.postValue(it)
        }, {
            serverData.postValue(getErrorBean(it, ServerBean::class.java))
        })
    }

    /**
     * Sends {"activity_name": activityName}; an empty name is sent as an empty string, not left
     * out.
     */
    fun postJoinActivityData(activityName: String) {
        val jsonObjectMain = JSONObject()
        jsonObjectMain.put("activity_name", activityName)


        val body = jsonObjectMain.toString().toRequestBody("application/json".toMediaTypeOrNull())
        // An unauthorized answer raises the login event and is still posted, so the observer must
        // check errorCode itself.
        rxHttpSubscribe(this, RetrofitClient.serverApi.joinActivityData(body), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            joinActivityData.postValue(it)
        }, {
            joinActivityData.postValue(getErrorBean(it, ActivityBean::class.java))
        })

    }
}
