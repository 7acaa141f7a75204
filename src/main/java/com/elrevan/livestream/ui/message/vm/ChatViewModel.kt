/*
 * Sends the chat screen's requests: marking messages read, loading a user's details, sending a
 * message, uploading a file and placing a call. Each method builds a JSON or multipart body from
 * its arguments and hands it to rxHttpSubscribe with a success and an error callback. The five
 * LiveData fields are the only results, and no method reads another's state. Sending and uploading
 * copy their local arguments onto the answer, so the observer can match each reply to what was
 * sent.
 */
package com.elrevan.livestream.ui.message.vm

import androidx.lifecycle.MutableLiveData

import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.CallBean
import com.elrevan.livestream.bean.SendMessageBean
import com.elrevan.livestream.bean.UploadAvatarBean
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

/**
 * Each request posts to its own LiveData on success and on error. Errors go through getErrorBean,
 * so observers always receive the same bean type. postValue lets the callbacks run off the main
 * thread; a sent message's and an upload's answers are set at once, so none is lost.
 */
class ChatViewModel : BaseViewModel() {

    /**
     * This field shares its name with the method below; Kotlin keeps properties and functions
     * apart, so the field and the call resolve separately.
     */
    val doAllMessageData = MutableLiveData<BaseBean>()
    val detailsData = MutableLiveData<AnchorDetailBean>()
    val sendMessageData = MutableLiveData<SendMessageBean>()
    val uploadFileData = MutableLiveData<UploadAvatarBean>()
    val callData = MutableLiveData<CallBean>()

    /**
     * Builds {"op":"read","other_id":anchorId,"msg_ids":[...]}; for ids "a" and "b" the array is
     * ["a","b"], and an empty list still sends an empty array.
     */
    fun doAllMessageData(anchorId: Int, messageIds: List<String>) {
        val jsonObjectMain = JSONObject()
        val jsonArrayIds = JSONArray()
        jsonObjectMain.put("op", "read")
        jsonObjectMain.put("other_id", anchorId)
        messageIds.forEach {
            jsonArrayIds.put(it)
        }

        jsonObjectMain.put("msg_ids", jsonArrayIds)
        val body =
            jsonObjectMain.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(this, RetrofitClient.serverApi.doAllMessage(body), {
            doAllMessageData.postValue(it)
        }, {
            doAllMessageData.postValue(getErrorBean(it, BaseBean::class.java))
        })
    }

    /**
     * An unauthorized answer posts the login event and is still passed to the observer, so the
     * screen receives the bean either way.
     */
    fun getDetailsData(user_id: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.detailsData(user_id), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            detailsData.postValue(it)
        }, {
            detailsData.postValue(getErrorBean(it, AnchorDetailBean::class.java))
        })
    }

    /**
     * JSONObject.put with a null value removes the key, so a null content, url or mediaId is left
     * out of the content object rather than sent as null; gift_id is always sent.
     */
    fun sendMessageData(
        anchorId: Int,
        to_type: Int,
        message_type: Int,
        content: String?,
        url: String?,
        mediaId: String?,
        gift_id: Int,
        messageId: String?
    ) {
        val jsonObjectMain = JSONObject()
        jsonObjectMain.put("to", anchorId)
        jsonObjectMain.put("to_type", to_type)

        val jsonObjectContent = JSONObject()
        jsonObjectContent.put("type", message_type)
        jsonObjectContent.put("text", content)
        jsonObjectContent.put("url", url)
        jsonObjectContent.put("media_id", mediaId)
        jsonObjectContent.put("gift_id", gift_id)
        jsonObjectMain.put("content", jsonObjectContent)

        val body = jsonObjectMain.toString().toRequestBody("application/json".toMediaTypeOrNull())

        // The answer names the local message it was sent for, so each reply updates its own entry.
        // It is set at once (the callbacks run on the main thread): two answers close together
        // would share one postValue, and the first would be lost.
        rxHttpSubscribe(this, RetrofitClient.serverApi.sendMessageData(body), {
            it.messageId = messageId
            sendMessageData.value = it
        }, {
            // The error bean also carries the messageId, so a failed send can be matched to its
            // local entry like a successful one.
            sendMessageData.value = getErrorBean(it, SendMessageBean::class.java).apply { this.messageId = messageId }
        })
    }

    /**
     * The whole file goes in one multipart part named "file" with the file's own name. fileType is
     * not sent; it is only kept locally and copied onto the answer.
     */
    fun uploadFile(file: File, fileType: Int) {
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        rxHttpSubscribe(this, RetrofitClient.serverApi.uploadFile(part), {
            // Unlike the message calls, an unauthorized answer here also raises the login event
            // before the bean is delivered.
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            it.filePath = file.absolutePath
            it.fileType = fileType
            uploadFileData.value = it
        }, {
            // The error bean gets the same filePath and fileType as a success, so the observer
            // knows which local file failed.
            uploadFileData.value = getErrorBean(it, UploadAvatarBean::class.java).apply {
                filePath = file.absolutePath
                this.fileType = fileType
            }
        })
    }

    /**
     * callee_id and type go to the request unchanged; an unauthorized answer posts the login event
     * and is still delivered.
     */
    fun call(callee_id: Int, type: Int) {
        rxHttpSubscribe(this, RetrofitClient.serverApi.callData(callee_id, type), {
            if (it.errorCode == HttpCode.UNAUTHORIZED.code) {
                RxBus.post(RxEvents.Login())
            }
            callData.postValue(it)
        }, {
            callData.postValue(getErrorBean(it, CallBean::class.java))
        })
    }
}
