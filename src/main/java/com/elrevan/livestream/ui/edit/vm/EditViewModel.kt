/*
 * Runs the edit screen's server calls and publishes each result on its own LiveData: avatar
 * upload, profile fetch, photo fetch and profile update. Each call goes through rxHttpSubscribe
 * with a success lambda and a failure lambda. On success, the response is posted as is, after a
 * Login event is posted on RxBus if its error code is UNAUTHORIZED. On failure, the lambda posts
 * the getErrorBean result typed to match the LiveData, so observers get one value per call either
 * way. postValue lets these callbacks run off the main thread.
 */
package com.elrevan.livestream.ui.edit.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.PhotoBeans
import com.elrevan.livestream.bean.UploadAvatarBean
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class EditViewModel : BaseViewModel() {

    val userData = MutableLiveData<UserInfoBean>()
    val userPhotoData = MutableLiveData<PhotoBeans>()
    val uploadAvatarData = MutableLiveData<UploadAvatarBean>()
    val updateUserData = MutableLiveData<BaseBean>()

    /**
     * Sends the file as a multipart part named file and keeps the file's own name. The reply lands
     * in uploadAvatarData.
     */
    fun uploadAvatar(imageFile: File) {
        //创建请求体
        val requestBody = imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        //创建MultipartBody.Part,file为参数
        val part = MultipartBody.Part.createFormData("file", imageFile.name, requestBody)

        rxHttpSubscribe(this, RetrofitClient.serverApi.uploadFile(part), {
            if(it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            uploadAvatarData.postValue(it)
        }, {
            uploadAvatarData.postValue(
                getErrorBean(
                    it,
                    UploadAvatarBean::class.java
                )
            )
        })
    }

    fun loadUserData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.userMessage(), {
            if(it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            userData.postValue(it)
        }, {
            userData.postValue(getErrorBean(it, UserInfoBean::class.java))
        })
    }

    fun getPhotosData() {
        rxHttpSubscribe(this, RetrofitClient.serverApi.userPhotoData(), {
            if(it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            userPhotoData.postValue(it)
        }, {
            userPhotoData.postValue(getErrorBean(it, PhotoBeans::class.java))
        })
    }


    /**
     * Builds a JSON body from the fields that are not blank and sends it. Null or blank strings
     * are left out instead of being sent empty, except age, which is always present.
     */
    fun postUpdateUserData(
        name: String?,
        age: String?,
        paths: MutableList<String>,
        mood: String?,
        height: String?,
        weight: String?,
        bodyType: String?,
        belong: String?,
        constellation: String?
    ) {
        val jsonParams = JSONObject()
        val attrs = JSONObject()
        if (!name.isNullOrBlank()) {
            jsonParams.put("nickname", name)
        }
        if (!age.isNullOrBlank()) {
            // Ages are raised to at least 18: "25" sends 25, while "18" or "5" send 18, and so
            // does a null or blank age.
            if (age.toInt() > 18) {
                jsonParams.put("age", age.toInt())
            } else {
                jsonParams.put("age", 18)
            }
        } else {
            jsonParams.put("age", 18)
        }

        // The first path also serves as the head image, and it stays in the photos array below as
        // well.
        if (paths.size != 0) {
            jsonParams.put("head", paths[0])
        }
        if (!mood.isNullOrBlank()) {
            jsonParams.put("mood", mood)
        }

        if (!height.isNullOrBlank()) {
            attrs.put("height", height)
        }
        if (!weight.isNullOrBlank()) {
            attrs.put("weight", weight)
        }
        if (!bodyType.isNullOrBlank()) {
            attrs.put("body_type", bodyType)
        }
        if (!belong.isNullOrBlank()) {
            attrs.put("belong", belong)
        }
        if (!constellation.isNullOrBlank()) {
            attrs.put("constellation", constellation)
        }

        // attrs is always put, even as an empty object when none of the five attribute fields are
        // set.
        jsonParams.put("attrs", attrs)

        val photosArray = JSONArray()  // 创建一个 JSONArray 对象

        // photos is sent as an empty array when paths is empty, so the key is always present.
        if (paths.isNotEmpty()) {
            for (i in 0 until paths.size) {
                photosArray.put(paths[i])  // 将每个 path 添加到 JSONArray 中
            }
        }
        jsonParams.put("photos", photosArray)

        val jsonParamsString = jsonParams.toString()
        val requestBody =
            jsonParamsString.toRequestBody("application/json".toMediaTypeOrNull())

        // The reply goes to updateUserData. A failure posts a BaseBean built by getErrorBean
        // instead.
        rxHttpSubscribe(this, RetrofitClient.serverApi.updateUserData(requestBody), {
            if(it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            updateUserData.postValue(it)
        }, {
            updateUserData.postValue(getErrorBean(it, BaseBean::class.java))
        })
    }
}
