/*
 * Fetches the blacklist in pages and removes an entry from it, with a separate LiveData for each
 * result. An UNAUTHORIZED errorCode posts a login event on RxBus, but the bean is still posted
 * afterwards. A failure posts the bean that getErrorBean returns.
 */
package com.elrevan.livestream.ui.person.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.BlackListBean
import com.elrevan.livestream.bean.DropBlackBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class BlackListViewModel : BaseViewModel() {
    //黑名单
    val blackListData = MutableLiveData<BlackListBean>()
    val dropBlackData = MutableLiveData<DropBlackBean>()

    /**
     * page is passed through unchanged with a fixed page size of 15, so the caller tracks which
     * page comes next.
     */
    fun getBlackListData(page: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.blackListData(
                15,
                page
            ),
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                blackListData.postValue(it)
            },
            {
                blackListData.postValue(getErrorBean(it, BlackListBean::class.java))
            }
        )
    }

    /**
     * position is never sent to the server. It is only attached to the response so the observer
     * knows which list item the result belongs to.
     */
    fun postDropBlackData(json: JSONObject, position: Int) {
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.dropBlackData(requestBody),
            {
                // There is no early return here, so an unauthorized response also gets position
                // set and is posted.
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                it.position = position
                dropBlackData.postValue(it)
            },
            {
                dropBlackData.postValue(getErrorBean(it, DropBlackBean::class.java))
            }
        )
    }

}
