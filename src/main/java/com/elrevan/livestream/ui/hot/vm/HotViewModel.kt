/*
 * Loads three kinds of server data for the hot screen and publishes each result to its own
 * LiveData for the UI to observe. Each public method sends one request through rxHttpSubscribe. On
 * success the response bean is posted, and an unauthorized error code first broadcasts a login
 * event on RxBus. On failure, getErrorBean turns the exception into a bean of the same type, so
 * observers always receive one value type whether the call succeeded or failed.
 */
package com.elrevan.livestream.ui.hot.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.CallBean
import com.elrevan.livestream.bean.HotGirlBean
import com.elrevan.livestream.bean.VideoListBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

class HotViewModel : BaseViewModel() {
    val hotData = MutableLiveData<HotGirlBean>()
    val videoListData = MutableLiveData<VideoListBean>()
    val callData = MutableLiveData<CallBean>()

    /**
     * The role argument is passed to hotGirlData unchanged.
     */
    fun hotData(role: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.hotGirlData(role), {
            // The response is still posted after the login event, so observers see the
            // unauthorized result too.
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            // postValue is used because it is safe to call from a background thread.
            hotData.postValue(it)
        }, { exception ->
            hotData.postValue(getErrorBean(exception, HotGirlBean::class.java))
        })
    }

    fun getVideoShow(user_id: Int?) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.videoList(user_id, 1, 1), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            videoListData.postValue(it)
        }, { exception ->
            videoListData.postValue(getErrorBean(exception, VideoListBean::class.java))
        })
    }

    /**
     * Requests a call to callee_id with the given type and posts the outcome to callData.
     */
    fun call(callee_id: Int, type: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.callData(callee_id, type), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            callData.postValue(it)
        }, { exception ->
            callData.postValue(getErrorBean(exception, CallBean::class.java))
        })
    }
}
