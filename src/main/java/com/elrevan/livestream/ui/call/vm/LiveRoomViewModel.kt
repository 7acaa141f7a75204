/*
 * Fetches call-room data from the server API and publishes each result through its own
 * MutableLiveData for the screens that observe it. Every method follows one pattern: it hands a
 * request to rxHttpSubscribe together with this view model, a success callback and a failure
 * callback. On success it posts RxEvents.Login on RxBus when the error code equals
 * HttpCode.UNAUTHORIZED, then posts the response. On failure it posts a bean of the same type
 * built by getErrorBean, so observers receive one type whether or not the call failed. Several
 * methods copy caller-side values onto the response before posting, so observers can tie a result
 * back to its request.
 */
package com.elrevan.livestream.ui.call.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.AgroaTokenBean
import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.CallMessageBean
import com.elrevan.livestream.bean.RechargeMoneyBean
import com.elrevan.livestream.bean.SendGiftBean
import com.elrevan.livestream.bean.StoreBean
import com.elrevan.livestream.bean.UserGiftBean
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

class LiveRoomViewModel : BaseViewModel() {

    val hangUpData = MutableLiveData<BaseBean>()

    /**
     * call_id and reason are passed to hangUp unchanged, nulls included.
     */
    fun getHangUpData(call_id: Int?, reason: String?) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.hangUp(
                call_id,
                reason
            ), {
                // The unauthorized response is still posted below, so observers see it as well as
                // the login event.
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                // postValue hands the value to the main thread; if several posts land before that
                // runs, observers see only the last one.
                hangUpData.postValue(it)
            }, {
                hangUpData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    val detailsData = MutableLiveData<AnchorDetailBean>()
    fun getDetailsData(user_id: Int) {
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.detailsData(user_id),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                detailsData.postValue(it)
            }, {
                detailsData.postValue(getErrorBean(it, AnchorDetailBean::class.java))
            }
        )
    }

    val giftData = MutableLiveData<UserGiftBean>()

    fun giftListData(gid: Int) {
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.giftList(gid),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                // Writing gid onto the response lets an observer match a result to the request
                // that produced it; for example, giftListData(3) posts a bean whose gid is 3.
                it.gid = gid
                giftData.postValue(it)
            },
            {
                giftData.postValue(getErrorBean(it, UserGiftBean::class.java))
            }
        )
    }

    val userData = MutableLiveData<UserInfoBean>()
    fun loadUserData() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.userMessage(), {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                userData.postValue(it)
            }, {
                userData.postValue(getErrorBean(it, UserInfoBean::class.java))
            }
        )
    }

    val snedGiftData = MutableLiveData<SendGiftBean>()
    fun sendGiftData(
        call_id: Int?,
        gift_id: Int?,
        giftName: String,
        icon: Int,
        svagaPath: String
    ) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.sendGift(call_id, gift_id), {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                // The icon, name, gift id and svagaPath come only from the caller, so they are
                // copied onto the response for whoever shows the sent gift. Error beans posted
                // from the failure branch do not carry these values.
                it.giftIcon = icon
                it.giftName = giftName
                // gift_id must be non-null whenever the request succeeds, because the !! here
                // throws inside the success callback otherwise.
                it.id = gift_id!!
                it.svagaPath = svagaPath
                snedGiftData.postValue(it)
            }, {
                snedGiftData.postValue(getErrorBean(it, SendGiftBean::class.java))
            }
        )
    }

    val storeData = MutableLiveData<StoreBean>()

    fun loadStoreData() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.tokenListData(), {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                storeData.postValue(it)
            }, {
                storeData.postValue(getErrorBean(it, StoreBean::class.java))
            }
        )
    }

    val agoraTokenData = MutableLiveData<AgroaTokenBean>()

    fun loadAgoraTokenData() {
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.agoraTokenData(), {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                agoraTokenData.postValue(it)
            }, {
                agoraTokenData.postValue(getErrorBean(it, AgroaTokenBean::class.java))
            }
        )
    }

    val userFollowData = MutableLiveData<BaseBean>()
    fun postUserFollow(anchorId: Int) {
        // The anchor id goes out as a JSON body with media type application/json; for example,
        // anchorId 42 becomes {"user_id":42}.
        val json = JSONObject()
        json.put("user_id", anchorId)
        val requestBody = json.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.userFollow(requestBody), {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                userFollowData.postValue(it)
            }, {
                userFollowData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    val callMessageData = MutableLiveData<CallMessageBean>()

    fun getCallMessageData(call_id: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.callMessageData(call_id), {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                callMessageData.postValue(it)
            }, {
                callMessageData.postValue(getErrorBean(it, CallMessageBean::class.java))
            }
        )
    }

    val rechargeData = MutableLiveData<RechargeMoneyBean>()

    /**
     * json is sent as the request body and, on a success that is not unauthorized, also stored as
     * the response's receipt string, next to the caller's gid and code.
     */
    fun postChargeData(json: JSONObject, gid: Int, code: String) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.rechargeMoney(
                json.toString()
                    .toRequestBody("application/json".toMediaTypeOrNull())
            ),
            {
                // An unauthorized response only triggers re-login and is not published
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                } else {
                    it.gid = gid
                    it.code = code
                    it.receipt = json.toString()
                    rechargeData.postValue(it)
                }
            }, {
                // A failed request still posts an error bean, whereas an unauthorized success
                // posts nothing to rechargeData.
                rechargeData.postValue(getErrorBean(it, RechargeMoneyBean::class.java))
            }
        )
    }
}
