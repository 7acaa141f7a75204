/*
 * Loads one page of the expense record list and posts either the response or an error bean to
 * recordData.
 */
package com.elrevan.livestream.ui.person.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.ExpeneseRecordBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

class PayHistoryViewModel : BaseViewModel() {

    //支付记录
    val recordData = MutableLiveData<ExpeneseRecordBean>()

    /**
     * Requests 15 records per page. An unauthorized result posts a login event and is still
     * delivered to recordData.
     */
    fun getRecordData(page: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.expendRecordData(
                15,
                page
            ),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                recordData.postValue(it)
            },
            {
                recordData.postValue(getErrorBean(it, ExpeneseRecordBean::class.java))
            }
        )
    }
}
