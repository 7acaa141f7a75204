/*
 * Loads the Stories tab data. getListData queries anchorScreen with the quick, body type, belong
 * and hair colour filters and one page, and getBannerData loads the banners for a pid. Both list
 * types share listData, so each answer is stamped with the requested type to let the observer tell
 * the ranked strip from the grid.
 */
package com.elrevan.livestream.ui.stories.vm

import androidx.lifecycle.MutableLiveData
import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.bean.BannerBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

/**
 * The Stories tab: the banner and the anchor lists (type 1 the ranked strip, 2 the "for you" grid).
 */
class StoriesViewModel : BaseViewModel() {
    private val listData = MutableLiveData<AnchorListBean>()
    private val bannerData = MutableLiveData<BannerBean>()

    fun getListData(): MutableLiveData<AnchorListBean> = listData

    fun getBannerData(): MutableLiveData<BannerBean> = bannerData

    fun getListData(
        type: Int,
        quick: String,
        bodyType: String?,
        belong: String?,
        hairColor: String?,
        perPage: Int,
        page: Int
    ) {
        // The nulls fill anchorScreen filters that this tab does not set.
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.anchorScreen(
                quick, null, null, null, null, null, null, null,
                bodyType,
                belong,
                null,
                hairColor,
                perPage,
                page
            ),
            {
                // A 401 posts a login request on RxBus but still delivers the bean to the list.
                if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                it.type = type
                listData.postValue(it)
            }, {
                // Error beans also carry the type, so the observer knows which list failed.
                listData.postValue(getErrorBean(it, AnchorListBean::class.java).apply { this.type = type })
            }
        )
    }

    fun getBannerData(pid: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.bannerList(pid), {
            bannerData.postValue(it)
        }, {
            bannerData.postValue(getErrorBean(it, BannerBean::class.java))
        })
    }
}
