/*
 * Serves the personal-profile screens: each public method makes one server call through
 * RetrofitClient.serverApi and publishes the result on its own MutableLiveData field. Requests
 * that carry data first put their fields in a JSONObject and send its text as an application/json
 * body. Each call goes through rxHttpSubscribe with this view model. On success, an errorCode
 * equal to HttpCode.UNAUTHORIZED.code also posts RxEvents.Login() on RxBus. On failure,
 * getErrorBean turns the throwable into a bean of the field's type, so observers receive the same
 * type either way. Results are set with postValue, so the callbacks may run off the main thread;
 * observers see only the last of several quick posts.
 */
package com.elrevan.livestream.ui.person.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.DailyCheckOverBean
import com.elrevan.livestream.bean.RechargeMoneyBean
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.bean.SignListBean
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import unnamed.AppPreferences

class PersonViewModel : BaseViewModel() {

    //退出登录liveData
    val signOutData = MutableLiveData<BaseBean>()

    //个人信息数据
    val userData = MutableLiveData<UserInfoBean>()
    
    //意见反馈
    val feedBookData = MutableLiveData<BaseBean>()
    
    //签到
    val dailySignData = MutableLiveData<DailyCheckOverBean>()
    
    //签到List
    val signData = MutableLiveData<SignListBean>()
    
    //权益
    val rightsAndInterestsData = MutableLiveData<SecondRechargeBean>()

    //接受领取返回
    val rightsApplyData = MutableLiveData<BaseBean>()

    //充值liveData
    val rechargeData = MutableLiveData<RechargeMoneyBean>()

    //注销liveData
    val deleteAccountData = MutableLiveData<BaseBean>()


    /**
     * Sends the stored user id under "user_id". The bean is posted even when it is unauthorized,
     * so the observer gets the answer as well as the login event.
     */
    fun logoutData() {
        val params: JSONObject = JSONObject()
        params.put("user_id", AppPreferences.instance.userId)

        val content: String = params.toString()
        val body =
            content.toRequestBody("application/json".toMediaTypeOrNull())
        // The same pattern is used in every method: the unauthorized check runs before the value
        // is posted, so the login event goes out first.
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.signOut(body), { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                signOutData.postValue(bean)

            },
            { throwable ->
                signOutData.postValue(getErrorBean(throwable, BaseBean::class.java))
            })
    }

    /**
     * Sends no body. The whole user info bean, or an error bean of the same type, lands in
     * userData.
     */
    fun getUserData() {
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.userMessage(), { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                userData.postValue(bean)
            },
            { throwable ->
                userData.postValue(getErrorBean(throwable, UserInfoBean::class.java))
            })
    }


    /**
     * The text goes under "content". JSONObject escapes it, so a quote or a line break in the
     * input stays valid JSON; "hi" becomes {"content":"hi"}.
     */
    fun postFeedData(feedBook: String) {
        val params: JSONObject = JSONObject()
        params.put("content", feedBook)
        val content: String = params.toString()
        val body =
            content.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.feedBookData(body),
            { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                feedBookData.postValue(bean)
            },
            { throwable ->
                feedBookData.postValue(getErrorBean(throwable, BaseBean::class.java))
            })
    }

    /**
     * Takes no parameters. The result goes to signData, including unauthorized answers.
     */
    fun getSignListData(){
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.signList(),
            { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                signData.postValue(bean)
            },
            { throwable ->
                signData.postValue(getErrorBean(throwable, SignListBean::class.java))
            })
    }

    /**
     * The flag is sent as a JSON boolean, not as a string: true gives {"double":true}.
     */
    fun dailySign(isDouble: Boolean) {
        val params: JSONObject = JSONObject()
        params.put("double", isDouble)
        val content: String = params.toString()
        val body =
            content.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.dailySign(body),
            { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                dailySignData.postValue(bean)
            },
            { throwable ->
                dailySignData.postValue(getErrorBean(throwable, DailyCheckOverBean::class.java))
            })
    }

    /**
     * The code is handed straight to the API method without a JSON body or any check.
     */
    fun getRightData(code: String){
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.rightsAndInterestsData(code), { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                rightsAndInterestsData.postValue(bean)
            },
            { throwable ->
                rightsAndInterestsData.postValue(getErrorBean(throwable, SecondRechargeBean::class.java))
            })
    }

    /**
     * The "code" key is always present in the body.
     */
    fun rightApplyData(id: Int, code: String?){
        val `object`: JSONObject = JSONObject()
        `object`.put("id", id)
        // Both a null code and a blank one such as "  " are sent as an empty string, so id 5 with
        // null gives {"id":5,"code":""}. A non-blank code is sent unchanged, surrounding spaces
        // included.
        if (code.isNullOrBlank()) {
            `object`.put("code", "")
        } else {
            `object`.put("code", code)
        }

        val content: String = `object`.toString()
        val body =
            content.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.postRightsApplyData(body),
            { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                rightsApplyData.postValue(bean)
            },
            { throwable ->
                rightsApplyData.postValue(getErrorBean(throwable, BaseBean::class.java))
            })
    }

    /**
     * The caller builds the request JSON. The other arguments are not sent; they only label the
     * result.
     */
    fun postChargeData(
        json: JSONObject,
        gid: Int,
        code: String,
        saveEvent: Boolean,
        isRepeatOrder: Boolean,
    ){
        val content: String = json.toString()
        val body =
            content.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this, RetrofitClient.serverApi.rechargeMoney(body), { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                } else {
                    // The caller's gid, code, event flag, request text and repeat flag are copied
                    // onto the success bean, so the observer can match the result to its order.
                    // Error beans from the failure branch carry none of these fields.
                    bean.gid = gid
                    bean.saveEvent = saveEvent
                    bean.code = code
                    bean.receipt = json.toString()
                    bean.repeat = isRepeatOrder
                    rechargeData.postValue(bean)
                }
            },
            { throwable ->
                rechargeData.postValue(getErrorBean(throwable, RechargeMoneyBean::class.java))
            })
    }

    /**
     * The caller builds the full body. The answer goes to deleteAccountData even when
     * unauthorized, along with the login event.
     */
    fun postDeleteAccountData(json: JSONObject){
        val content: String = json.toString()
        val body =
            content.toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.deleteAccount(body),
            { bean ->
                if (bean.errorCode == HttpCode.UNAUTHORIZED.code) {
                    RxBus.post(RxEvents.Login())
                }
                deleteAccountData.postValue(bean)
            },
            { throwable ->
                deleteAccountData.postValue(getErrorBean(throwable, BaseBean::class.java))
            })

    }


}
