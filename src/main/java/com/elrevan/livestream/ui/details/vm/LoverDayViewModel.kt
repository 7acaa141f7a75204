/*
 * Requests a ranking through RetrofitClient.serverApi.bankData and publishes either the reply or a
 * getErrorBean result into banksData, posting RxEvents.Login first when errorCode is
 * HttpCode.UNAUTHORIZED.
 */
package com.elrevan.livestream.ui.details.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

class LoverDayViewModel : BaseViewModel() {

    val banksData = MutableLiveData<BankBean>()

    fun getBankData(
        type: Int,
        range: Int,
        anchor_id: String
    ) { //排行榜
        // The call mirrors DetailsViewModel.getBankData, including the fixed 2 and 1 arguments, so
        // both ViewModels request rankings identically.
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

}
