/*
 * Holds four LiveData streams, each filled by one server request that rxHttpSubscribe runs against
 * this view model. On success the callback posts the response bean; on failure it posts a bean of
 * the same class built by getErrorBean, so observers receive one value either way. The message,
 * token and rights requests also post an RxEvents.Login event when the response carries the
 * UNAUTHORIZED code, and they still post the bean afterwards. The two message requests copy
 * request timing values onto the response before posting it.
 */
package com.elrevan.livestream

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.AgroaTokenBean
import com.elrevan.livestream.bean.MessageUserBean
import com.elrevan.livestream.bean.ReceiveMessageBean
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class AppViewModel : BaseViewModel() {
    /**
     * Each stream is created on first access, and it is filled with postValue, so the callbacks
     * may deliver results from any thread.
     */
    val receiveMessageData by lazy {
        MutableLiveData<ReceiveMessageBean>()
    }
    val messageUserData by lazy {
        MutableLiveData<MessageUserBean>()
    }
    val agoraTokenData by lazy {
        MutableLiveData<AgroaTokenBean>()
    }
    val rightsAndInterestsData by lazy {
        MutableLiveData<SecondRechargeBean>()
    }

    /**
     * The nullable filters go to receiveMessage unchanged. The response is then stamped with the
     * start and current times so an observer can tell which request it answers.
     */
    fun getMessageData(
        other_id: Int?,
        start_at: Long?,
        end_at: Long?,
        limit_person: Int?,
        per_page: Int?,
        currentTime: Long
    ) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.receiveMessage(
                other_id,
                start_at,
                end_at,
                limit_person,
                per_page
            ),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                // A null start is recorded as 0: start_at null gives startTime 0, and start_at
                // 1000 gives startTime 1000.
                if (start_at == null) {
                    it.startTime = 0
                } else {
                    it.startTime = start_at
                }
                it.currentTime = currentTime
                receiveMessageData.postValue(it)
            },
            {
                receiveMessageData.postValue(getErrorBean(it, ReceiveMessageBean::class.java))
            }
        )
    }

    /**
     * The request is sent as a JSON body. For example, userIds [3, 7] becomes {"ids":[3,7]}, and
     * an empty list still sends {"ids":[]}.
     */
    fun getMessageUserData(userIds: List<Int>, start_at: Long) {
        val params = JSONObject()
        val array = JSONArray()
        userIds.forEach {
            array.put(it) // 添加到 ids 数组
        }
        params.put("ids", array)
        val requestBody = params.toString().toRequestBody(
            "application/json".toMediaTypeOrNull()
        )

        rxHttpSubscribe(this, RetrofitClient.serverApi.messageUserData(requestBody), {
            // The caller's start time travels with the response, so observers can match each user
            // batch to the request that produced it.
            it.startTime = start_at
            messageUserData.postValue(it)
        }, {
            messageUserData.postValue(getErrorBean(it, MessageUserBean::class.java))
        })
    }

    fun loadAgoraTokenData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.agoraTokenData(), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            agoraTokenData.postValue(it)
        }, {
            agoraTokenData.postValue(getErrorBean(it, AgroaTokenBean::class.java))
        })
    }

    /**
     * 权益信息
     */
    fun getRightData() {
        // The same UNAUTHORIZED handling applies here as in loadAgoraTokenData: the Login event is
        // posted first, and the bean is posted anyway.
        rxHttpSubscribe(this, RetrofitClient.serverApi.rightsAndInterestsData(), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            rightsAndInterestsData.postValue(it)
        }, {
            rightsAndInterestsData.postValue(getErrorBean(it, SecondRechargeBean::class.java))
        })
    }
}
