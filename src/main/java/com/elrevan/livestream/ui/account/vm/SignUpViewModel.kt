/*
 * Holds the network calls of the sign-up flow, and each call publishes its result on its own
 * LiveData. Every call goes through rxHttpSubscribe with two lambdas: a success lambda that posts
 * the server bean and an error lambda that posts a bean of the same type made by getErrorBean.
 * Observers therefore handle both outcomes the same way and tell them apart by errorCode. The
 * avatar upload and the profile update also post RxEvents.Login on RxBus when the server answers
 * with the unauthorized code, before forwarding the response.
 */
package com.elrevan.livestream.ui.account.vm

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.DeviceUtils
import com.elrevan.livestream.AppConfig
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.LoginBean
import com.elrevan.livestream.bean.UploadAvatarBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AppPreferences

class SignUpViewModel() : BaseViewModel() {
    val checkEmailData = MutableLiveData<BaseBean>()
    val loginData = MutableLiveData<LoginBean>()
    val uploadAvatarData = MutableLiveData<UploadAvatarBean>()
    val updateUserData = MutableLiveData<BaseBean>()
    fun postCheckData(account: String) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.checkEmail(account), {
            checkEmailData.postValue(it)
        }, {
            checkEmailData.postValue(
                getErrorBean(
                    it, BaseBean::class.java
                )
            )
        })
    }

    /**
     * Unlike SignInViewModel.login, this sends the password as given rather than hashed and nests
     * a profile object with gender, age and nickname. Null arguments drop out of the body, because
     * JSONObject.put with a null value removes the key.
     */
    fun login(
        email: String?, password: String?, genderType: Int?, age: String?, name: String?
    ) {
        val json = JSONObject()
        json.put("app_id", "YOUR_APP_ID")
        // Debug builds append the stored debug time to the device id
        if (AppConfig.debug) {
            // A debugTime of 0 means none is stored. Otherwise the id and time are joined as text,
            // e.g. abc and 7 give abc7.
            if (AppPreferences.instance.debugTime != 0L) {
                json.put("udid", DeviceUtils.getUniqueDeviceId() + AppPreferences.instance.debugTime)
            } else {
                json.put("udid", DeviceUtils.getUniqueDeviceId())
            }
        } else {
            json.put("udid", DeviceUtils.getUniqueDeviceId())
        }
        json.put("email", email)
        json.put("password", password)
        val profileObject = JSONObject()
        profileObject.put("gender", genderType)
        profileObject.put("age", age)
        profileObject.put("nickname", name)
        json.put("profile", profileObject)
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())

        rxHttpSubscribe(this, RetrofitClient.serverApi.login(requestBody), {
            loginData.postValue(it)
        }, {
            // A request error also marks the user as logged out before the error bean is posted.
            AppPreferences.instance.isLogin = false
            loginData.postValue(
                getErrorBean(
                    it, LoginBean::class.java
                )
            )
        })
    }

    fun uploadAvatar(imageFile: File) {
        // The whole file becomes the raw request body, labelled with the multipart/form-data type.
        // No parts or boundaries are built here.
        val body = imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        rxHttpSubscribe(this, RetrofitClient.serverApi.uploadAvatar(body), {
            // The unauthorized case is signalled on RxBus, but the response is still posted, so
            // the screen also sees the error code.
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            uploadAvatarData.postValue(it)
        }, {
            uploadAvatarData.postValue(
                getErrorBean(
                    it, UploadAvatarBean::class.java
                )
            )
        })
    }

    /**
     * head is the avatar URL. A null head leaves out both head and photos. A non-blank head is
     * sent as head and also as the only entry of photos, e.g. head u gives photos [u]. A blank
     * head is sent as head with no photos.
     */
    fun postUpdateUserData(
        email: String?, password: String?, age: String?, name: String?, head: String?
    ) {
        val json = JSONObject()
        val photoArray = JSONArray()
        json.put("email", email)
        json.put("password", password)
        json.put("age", age)
        json.put("nickname", name)
        json.put("head", head)
        if (!head.isNullOrBlank()) {
            photoArray.put(head)
            json.put("photos", photoArray)
        }
        val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(this, RetrofitClient.serverApi.updateUserData(requestBody), {
            // As in uploadAvatar, the login event is posted first and the response is still
            // delivered to updateUserData.
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            updateUserData.postValue(it)
        }, {
            updateUserData.postValue(
                getErrorBean(
                    it, BaseBean::class.java
                )
            )
        })
    }

}
