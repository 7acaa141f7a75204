/*
 * Runs three server calls for the home screen: fetching the liked-anchor list, following users and
 * disliking users. Each call has its own LiveData, read through a getter. All three handle the
 * reply the same way. On success, an unauthorized errorCode first posts RxEvents.Login on RxBus,
 * and then the bean is delivered anyway. A failure delivers getErrorBean's bean of the expected
 * type.
 */
package com.elrevan.livestream.ui.home.vm

import androidx.lifecycle.MutableLiveData
import com.elrevan.livestream.bean.AnchorLikeBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HomeViewModel : BaseViewModel() {

    private val listData = MutableLiveData<AnchorLikeBean>()
    /**
     * The getter with no arguments returns the LiveData holder, while the three-argument overload
     * below starts the request.
     */
    fun getListData(): MutableLiveData<AnchorLikeBean> = listData
    private val userLikeData = MutableLiveData<BaseBean>()
    fun getUserLikeData(): MutableLiveData<BaseBean> = userLikeData
    private val userDislikeData = MutableLiveData<BaseBean>()
    fun getUserDislikeData(): MutableLiveData<BaseBean> = userDislikeData

    /**
     * Results always reach listData. An unauthorized errorCode also posts a Login event, but the
     * bean is still delivered. Failures post getErrorBean's result.
     */
    fun getListData(status: Int, per_page: Int, page: Int) {
        // The arguments go to likeList in the order status, per_page, page.
        rxHttpSubscribe(this, RetrofitClient.serverApi.likeList(status, per_page, page), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            listData.postValue(it)
        }, {
            listData.postValue(getErrorBean(it, AnchorLikeBean::class.java))
        })
    }

    @Throws(JSONException::class)
    fun postUserFollow(idList: List<Int>) {
        // The ids are sent as a JSON array under "ids" in list order. For example, [3, 7] becomes
        // {"ids":[3,7]}, and an empty list still sends {"ids":[]}.
        val json = JSONObject()
        val arry = JSONArray()
        idList.forEach {
            arry.put(it)
        }
        json.put("ids", arry)
        rxHttpSubscribe(this, RetrofitClient.serverApi.userFollow(
            json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        ), {
            // A Login event does not stop delivery, so observers still receive the unauthorized
            // bean and must check its errorCode.
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            userLikeData.postValue(it)
        }, {
            userLikeData.postValue(getErrorBean(it, BaseBean::class.java))
        })
    }

    @Throws(JSONException::class)
    fun postUserDislike(idList: List<Int>) {
        // The body is built the same way as in postUserFollow, but it goes to the userDislike
        // endpoint and results go to userDislikeData.
        val json = JSONObject()
        val arry = JSONArray()
        idList.forEach {
            arry.put(it)
        }
        json.put("ids", arry)
        rxHttpSubscribe(this, RetrofitClient.serverApi.userDislike(
            json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        ), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            userDislikeData.postValue(it)
        }, {
            userDislikeData.postValue(getErrorBean(it, BaseBean::class.java))
        })
    }
}
