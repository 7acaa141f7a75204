/*
 * Requests one page of filtered anchor listings and posts the result to listData, or an
 * AnchorListBean built by getErrorBean on failure. An unauthorized response also triggers
 * RxEvents.Login before it is published.
 */
package com.elrevan.livestream.ui.call.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

class RecommendViewModel : BaseViewModel() {

    val listData = MutableLiveData<AnchorListBean>()

    fun getListData(
        quick: String,
        body_type: String?,
        belong: String?,
        hair_color: String?,
        per_page: Int,
        page: Int
    ) {
        // Only quick, body_type, belong, hair_color and the two paging values are forwarded; the
        // other filter slots of anchorScreen are passed as null.
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.anchorScreen(
                quick, null, null, null, null, null, null, null,
                body_type,
                belong,
                null,
                hair_color,
                per_page,
                page
            )
            ,
            {
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                listData.postValue(it)
            }, {
                listData.postValue(getErrorBean(it, AnchorListBean::class.java))
            }
        )
    }
}
