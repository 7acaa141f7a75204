/*
 * Loads an anchor's details, video list, rankings and call setup, and sends follow, unfollow,
 * report and block requests, each through RetrofitClient.serverApi. Every method hands its request
 * to rxHttpSubscribe with this ViewModel. The success lambda first posts RxEvents.Login when
 * errorCode equals HttpCode.UNAUTHORIZED, then publishes the response anyway. The failure lambda
 * publishes a getErrorBean result for the same bean class. Each method writes only its own
 * LiveData field, so the requests share no state and can run in any order, while calling one
 * method again replaces that field's value.
 */
package com.elrevan.livestream.ui.details.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.CallBean
import com.elrevan.livestream.bean.VideoListBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class DetailsViewModel : BaseViewModel() {

    /**
     * Observers see both replies and failures here as the same bean type. postValue can be called
     * from any thread, and if several values are posted before the main thread handles them, only
     * the last is delivered.
     */
    val detailsData = MutableLiveData<AnchorDetailBean>()
    val videoListData = MutableLiveData<VideoListBean>()
    val banksData = MutableLiveData<BankBean>()
    val callData = MutableLiveData<CallBean>()
    val userFollowData = MutableLiveData<BaseBean>()
    val cancelFollowData = MutableLiveData<BaseBean>()
    val reportData = MutableLiveData<BaseBean>()
    val blackData = MutableLiveData<BaseBean>()

    /**获取主播详情*/
    fun getDetailsData(user_id: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.detailsData(user_id),
            {
                // The Login event is posted before the value, and the bean is still delivered, so
                // an observer that must tell an unauthorized reply apart has to read errorCode
                // itself.
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                detailsData.postValue(it)
            },
            {
                // On failure, getErrorBean builds the value from the failure and
                // AnchorDetailBean::class.java, so observers get an AnchorDetailBean on this path
                // too.
                detailsData.postValue(getErrorBean(it, AnchorDetailBean::class.java))
            }
        )
    }

    /**获取视频秀接口*/
    fun getVideoShow(user_id: Int?) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.videoList(user_id, 15, 1),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                videoListData.postValue(it)
            },
            {
                videoListData.postValue(getErrorBean(it, VideoListBean::class.java))
            }
        )
    }

    /**
     * type, range and anchor_id go straight to bankData along with the fixed trailing arguments 2
     * and 1; the reply lands in banksData.
     */
    fun getBankData(
        type: Int,
        range: Int,
        anchor_id: String
    ) { //排行榜
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi
                .bankData(
                    type,
                    range,
                    anchor_id,
                    2,
                    1
                ),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                banksData.postValue(it)
            },
            {
                banksData.postValue(getErrorBean(it, BankBean::class.java))
            }
        )
    }

    /**语音 视频通话*/
    fun call(callee_id: Int, type: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.callData(callee_id, type),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                callData.postValue(it)
            },
            {
                callData.postValue(getErrorBean(it, CallBean::class.java))
            }
        )
    }

    /**用户关注主播*/
    fun postUserFollow(anchorId: Int) {
        // The JSON key is "user_id" but it carries anchorId; for anchorId 42 the body is
        // {"user_id":42}, sent as application/json.
        val jsonObject = JSONObject()
        jsonObject.put("user_id", anchorId)
        val json = jsonObject.toString()
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.userFollow(body),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                userFollowData.postValue(it)
            },
            {
                userFollowData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    /**取消关注主播*/
    fun cancelFollowData(anchorId: Int) {
        // Same body shape as postUserFollow; this method shares its name with the cancelFollowData
        // field, which Kotlin tells apart by call versus property access.
        val jsonObject = JSONObject()
        jsonObject.put("user_id", anchorId)
        val json = jsonObject.toString()
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.postCancelFollowData(body),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                cancelFollowData.postValue(it)
            },
            {
                cancelFollowData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    /**用户投诉*/
    fun postReport(json: JSONObject) {
        // The caller builds the whole report object; it is serialized unchanged, with no fields
        // added here.
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.userReport(body),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                reportData.postValue(it)
            },
            {
                reportData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    /**用户拉黑主播*/
    fun postBlack(anchorId: Int) {
        // The body has the same {"user_id": anchorId} shape used for follow and unfollow; the
        // reply goes to blackData.
        val jsonObject = JSONObject()
        jsonObject.put("user_id", anchorId)
        val json = jsonObject.toString()
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.userBlock(body),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code)
                    RxBus.post(RxEvents.Login())
                blackData.postValue(it)
            },
            {
                blackData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }
}
