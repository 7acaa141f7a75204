/*
 * Fetches four paged lists from the server and publishes each result, success or failure, into its
 * own LiveData. Every method takes the same path: rxHttpSubscribe with this view model, the fixed
 * value 15 and the page number. A response whose errorCode is UNAUTHORIZED posts a Login event on
 * RxBus and is still posted to observers. On failure, getErrorBean builds a bean of the matching
 * type, so observers always receive one type.
 */
package com.elrevan.livestream.ui.activities.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.FollowerBean
import com.elrevan.livestream.bean.FollowingBean
import com.elrevan.livestream.bean.ViewHistoryBean
import com.elrevan.livestream.bean.ViewersBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

class ActivitiesViewModel : BaseViewModel() {
    /**
     * Each LiveData keeps only the latest page posted, and postValue lets the subscriber callbacks
     * deliver it from any thread.
     */
    val followingData = MutableLiveData<FollowingBean>()
    val followersData = MutableLiveData<FollowerBean>()
    val viewData = MutableLiveData<ViewHistoryBean>()
    val viewMeData = MutableLiveData<ViewersBean>()

    fun getFollowingData(page: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.followingData(15, page), {
            when (it.errorCode) {
                HttpCode.UNAUTHORIZED.code -> {
                    RxBus.post(RxEvents.Login())
                }
            }
            // This runs after the Login event as well, so observers get the unauthorized bean and
            // must check errorCode themselves.
            followingData.postValue(it)
        }, {
            // The throwable is turned into a FollowingBean so the observer's type stays the same
            // for both outcomes.
            followingData.postValue(getErrorBean(it, FollowingBean::class.java))
        })
    }

    fun getFollowersData(page: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.followersData(15, page), {
            when (it.errorCode) {
                HttpCode.UNAUTHORIZED.code -> {
                    RxBus.post(RxEvents.Login())
                }
            }
            followersData.postValue(it)
        }, {
            followersData.postValue(getErrorBean(it, FollowerBean::class.java))
        })
    }


    fun viewHistoryData(page: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.viewHistoryData(15, page), {
            when (it.errorCode) {
                HttpCode.UNAUTHORIZED.code -> {
                    RxBus.post(RxEvents.Login())
                }
            }
            viewData.postValue(it)
        }, {
            viewData.postValue(getErrorBean(it, ViewHistoryBean::class.java))
        })
    }

    fun getViewMeData(page: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.viewMeData(15, page), {
            when (it.errorCode) {
                HttpCode.UNAUTHORIZED.code -> {
                    RxBus.post(RxEvents.Login())
                }
            }
            viewMeData.postValue(it)
        }, {
            viewMeData.postValue(getErrorBean(it, ViewersBean::class.java))
        })
    }

}
