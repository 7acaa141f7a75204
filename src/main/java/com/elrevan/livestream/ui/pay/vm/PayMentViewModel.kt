/*
 * Loads the token store and the token balance and sends recharge requests, each through
 * rxHttpSubscribe, publishing the results in three LiveData fields for observers. Success and
 * failure post to the same field, the failure as a bean built by getErrorBean, so an observer
 * handles one type. postValue is used, which may be called from any thread.
 */
package com.elrevan.livestream.ui.pay.vm

import androidx.lifecycle.MutableLiveData
import com.elrevan.livestream.bean.AmountBean
import com.elrevan.livestream.bean.RechargeMoneyBean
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

class PayMentViewModel : BaseViewModel() {
    val storeData = MutableLiveData<StoreBean>()
    val amountData = MutableLiveData<AmountBean>()
    val rechargeData = MutableLiveData<RechargeMoneyBean>()

    fun getStoreData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.tokenListData(), { data ->
            if (data.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            storeData.postValue(data)
        }, {
            storeData.postValue(getErrorBean(it, StoreBean::class.java))
        })
    }

    fun getAmountData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.tokenAmountData(), { data ->

            if (data.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            amountData.postValue(data)
        }, {
            amountData.postValue(getErrorBean(it, AmountBean::class.java))
        })
    }

    fun postChargeData(json: JSONObject, gid: Int, code: String) {
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        // Unlike the two loads, an unauthorized answer here posts only the Login event, and
        // rechargeData gets no value.
        rxHttpSubscribe(this, RetrofitClient.serverApi.rechargeMoney(requestBody), { data ->
            if (data.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            } else {
                // gid, code and the sent JSON as receipt are copied onto the response so the
                // observer can match the result with the request that produced it.
                data?.gid = gid
                data?.code = code
                data?.receipt = json.toString()
                rechargeData.postValue(data)
            }
        }, {
            rechargeData.postValue(getErrorBean(it, RechargeMoneyBean::class.java))
        })
    }
}
