/*
 * Sends the device identity to the server for the welcome screen. getLoginPreData posts the
 * pre-login answer and login posts the guest-login answer, each to its own LiveData. Both build
 * their JSON body from device(), and a failure is turned into a bean by getErrorBean, so observers
 * get a value on failure too.
 */
package com.elrevan.livestream.ui.first.vm

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.DeviceUtils
import com.elrevan.livestream.AppConfig
import com.elrevan.livestream.bean.LoginBean
import com.elrevan.livestream.bean.LoginPreBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.AppPreferences

/**
 * The welcome screen: which way to start (login/pre), and the guest login.
 */
class FirstViewModel : BaseViewModel() {
    val loginDataPre = MutableLiveData<LoginPreBean>()
    val loginData = MutableLiveData<LoginBean>()

    private fun device(): JSONObject {
        val json = JSONObject()
        json.put("app_id", "YOUR_APP_ID")
        // Debug builds append the stored debug time to the device id, as sign-in does
        if (AppConfig.debug && AppPreferences.instance.debugTime != 0L) {
            // For example, a stored debug time of 5 appends "5" to the device id, so changing the
            // debug time gives a different udid.
            json.put("udid", DeviceUtils.getUniqueDeviceId() + AppPreferences.instance.debugTime)
        } else {
            json.put("udid", DeviceUtils.getUniqueDeviceId())
        }
        return json
    }

    fun getLoginPreData() {
        val requestBody = device().toString().toRequestBody("application/json".toMediaTypeOrNull())
        // postValue hands the result to observers from any thread.
        rxHttpSubscribe(this, RetrofitClient.serverApi.loginPre(requestBody), {
            loginDataPre.postValue(it)
        }, {
            loginDataPre.postValue(getErrorBean(it, LoginPreBean::class.java))
        })
    }

    /**
     * Guest login with the chosen gender (1 male, 2 female).
     */
    fun login(genderType: Int) {
        val json = device()
        // The body is the same one the pre-login call sends, plus the gender.
        json.put("gender", genderType)
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(this, RetrofitClient.serverApi.login(requestBody), {
            loginData.postValue(it)
        }, {
            // A failed login clears the stored login flag, so GuideActivity's isLogin check opens
            // the welcome screen on the next start.
            AppPreferences.instance.isLogin = false
            loginData.postValue(getErrorBean(it, LoginBean::class.java))
        })
    }
}
