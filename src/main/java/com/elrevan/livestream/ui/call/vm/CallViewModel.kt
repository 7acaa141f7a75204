/*
 * Sends hang-up and call-up requests for a call and publishes each response on its own LiveData.
 * The observer receives either the server bean or an error bean of the same type built by
 * getErrorBean. A response carrying the unauthorized code also posts a Login event on RxBus before
 * the bean is delivered.
 */
package com.elrevan.livestream.ui.call.vm

import androidx.lifecycle.MutableLiveData
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.CallUpBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class CallViewModel : BaseViewModel() {
    val hangUpData = MutableLiveData<BaseBean>()
    val callUpData = MutableLiveData<CallUpBean>()


    //挂断
    fun getHangUpData(
      call_id: Int?,
      reason: String?,
    ) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.hangUp( call_id, reason),
            { bean: BaseBean ->
                if(bean.errorCode == HttpCode.UNAUTHORIZED.code){
                    RxBus.post(RxEvents.Login())
                }
                // The bean is posted even after a login event. postValue allows the callback to
                // run off the main thread, and several posts before the main thread runs deliver
                // only the last.
                hangUpData.postValue(bean)
            },
            { e ->
                hangUpData.postValue(getErrorBean(e, BaseBean::class.java))
            }
        )
    }

    fun getCallUpData(call_id: Int) {
        val json = JSONObject()
        json.put("call_id",call_id)
        // The id goes in a JSON body {"call_id": id}, whereas hangUp takes its arguments directly
        // and may receive nulls.
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.callUpData(body),
            { bean: CallUpBean ->
                if(bean.errorCode == HttpCode.UNAUTHORIZED.code){
                    RxBus.post(RxEvents.Login())
                }
                callUpData.postValue(bean)
            },
            { e ->
                callUpData.postValue(getErrorBean(e, CallUpBean::class.java))
            }
        )
    }
}
