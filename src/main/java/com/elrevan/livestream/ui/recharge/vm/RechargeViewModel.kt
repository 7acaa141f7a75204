/*
 * Loads and submits recharge screen data and publishes each result through its own LiveData field.
 * Each method makes one request through rxHttpSubscribe. Its success callback posts the response,
 * and its error callback posts a bean of the same class built by getErrorBean, so observers handle
 * a single type. An UNAUTHORIZED error code posts a Login event on RxBus. Every method except
 * rightApplyData checks for this code. postValue is used so results can be delivered from a
 * background thread.
 */
package com.elrevan.livestream.ui.recharge.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.AmountBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.RechargeMoneyBean
import com.elrevan.livestream.bean.ServerBean
import com.elrevan.livestream.bean.StoreBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class RechargeViewModel : BaseViewModel() {
    /**
     * Each field below is written only by the method that matches it.
     */
    val storeData: MutableLiveData<StoreBean> = MutableLiveData()
    val amountData: MutableLiveData<AmountBean> = MutableLiveData()
    val rechargeData: MutableLiveData<RechargeMoneyBean> = MutableLiveData()
    val rightsApplyData: MutableLiveData<BaseBean> = MutableLiveData()
    val serverData: MutableLiveData<ServerBean> = MutableLiveData()

    fun loadStoreData() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.tokenListData(),
            {
                // On UNAUTHORIZED the bean is still posted, so the screen receives it as well as
                // the Login event.
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                storeData.postValue(it)
            },
            {
                // Converts the failure into a StoreBean so the observer's handling stays the same
                // for both outcomes.
                storeData.postValue(getErrorBean(it, StoreBean::class.java))
            }
        )
    }

    fun loadAmountData() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.tokenAmountData(),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                amountData.postValue(it)
            },
            {
                amountData.postValue(getErrorBean(it, AmountBean::class.java))
            }
        )
    }

    /**
     * Only json is sent, as the request body. gid, code, saveEvent and isRepeatOrder are not sent
     * and are copied onto the response for the observer.
     */
    fun postChargeData(
        json: JSONObject,
        gid: Int,
        code: String,
        saveEvent: Boolean,
        isRepeatOrder: Boolean
    ) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.rechargeMoney(
                json.toString().toRequestBody("application/json".toMediaTypeOrNull())
            ),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                    // Unlike the other loaders, an unauthorized response here posts nothing to
                    // rechargeData.
                    return@rxHttpSubscribe
                }
                it.gid = gid
                it.saveEvent = saveEvent
                it.code = code
                // The receipt is the exact JSON string that was sent as the request body.
                it.receipt = json.toString()
                it.repeat = isRepeatOrder
                rechargeData.postValue(it)
            },
            {
                rechargeData.postValue(getErrorBean(it, RechargeMoneyBean::class.java))
            }
        )
    }

    fun rightApplyData(id: Int?, code: String?) {
        // On Android's org.json, putting a null value removes the key, so a null id or code is
        // left out of the body.
        val obj = JSONObject()
        obj.put("id", id)
        obj.put("code", code)
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.postRightsApplyData(
                obj.toString().toRequestBody("application/json".toMediaTypeOrNull())
            ),
            {
                // This response is posted without the UNAUTHORIZED check used by the other
                // methods.
                rightsApplyData.postValue(it)
            },
            {
                rightsApplyData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    fun loadServerData() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.serverData(),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                serverData.postValue(it)
            },
            {
                serverData.postValue(getErrorBean(it, ServerBean::class.java))
            }
        )
    }
}
