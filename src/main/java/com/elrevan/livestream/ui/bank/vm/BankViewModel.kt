package com.elrevan.livestream.ui.bank.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

class BankViewModel : BaseViewModel() {
    val banksData = MutableLiveData<BankBean>()

    fun postBankData(type:Int, range:Int, anchor_id:String?) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.bankData(type,range,anchor_id,
            15,1),{
            // An unauthorized response also posts a Login event, and its bean is still published
            // below.
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            it.type = type
            // Set at once (this runs on the main thread): a posted value would be overwritten by
            // another tab's answer arriving before it is delivered.
            banksData.value = it
        }, {
            // Failures are wrapped as a BankBean, so observers of banksData get one type for
            // success and error.
            banksData.value = getErrorBean(it, BankBean::class.java).also { bean -> bean.type = type }
        })
    }


}
