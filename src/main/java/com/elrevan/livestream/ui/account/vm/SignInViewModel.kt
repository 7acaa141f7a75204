/*
 * Signs an existing user in. login builds a JSON body from an app id, a device id, the email and
 * the MD5 hash of the password, then posts it through RetrofitClient.serverApi.login. Success
 * posts the server's LoginBean to loginData. A request error clears the stored login flag and
 * posts a LoginBean built by getErrorBean instead.
 */
package com.elrevan.livestream.ui.account.vm

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.DeviceUtils
import com.elrevan.livestream.AppConfig
import com.elrevan.livestream.bean.LoginBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import com.elrevan.livestream.utils.Md5Sign
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.AppPreferences

class SignInViewModel : BaseViewModel() {
    val loginData = MutableLiveData<LoginBean>()
    fun login(email: String, password: String) {
        val json = JSONObject()
        json.put("app_id", "YOUR_APP_ID")
        // Debug builds append the stored debug time to the device id
        if (AppConfig.debug) {
            // A stored debugTime of 0 means none is set. Otherwise the Long is appended as text,
            // so device id abc with debugTime 42 becomes abc42.
            if (AppPreferences.instance.debugTime != 0L) {
                json.put("udid", DeviceUtils.getUniqueDeviceId() + AppPreferences.instance.debugTime)
            } else {
                json.put("udid", DeviceUtils.getUniqueDeviceId())
            }
        } else {
            json.put("udid", DeviceUtils.getUniqueDeviceId())
        }
        json.put("email", email)
        json.put("password", Md5Sign.md5(password))
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())

        rxHttpSubscribe(this, RetrofitClient.serverApi.login(requestBody), {
            loginData.postValue(it)
        }, {
            AppPreferences.instance.isLogin = false
            loginData.postValue(
                getErrorBean(
                    it, LoginBean::class.java
                )
            )
        })
    }
}
