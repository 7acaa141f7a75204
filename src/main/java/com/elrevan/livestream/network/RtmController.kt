/*
 * Wraps the RTM SDK client. init builds the client with a listener that turns incoming text
 * messages and token expiry into RxBus events. Every other function takes that client back as an
 * argument, because the object keeps no state of its own. Logins, sends and image uploads run
 * through SDK callbacks, and sends and uploads report their results by posting RxBus events. The
 * two downFile functions instead suspend the caller until the download callback fires, then return
 * the same MessageBean with file_path set.
 */
package com.elrevan.livestream.network

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quamelio.imuilibrary.bean.MessageBean
import com.elrevan.livestream.bean.VideoMessageBean
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.utils.LogUtils

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import io.agora.rtm.RtmRequestId
import io.agora.rtm.SendMessageOptions

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CompletableDeferred

import unnamed.AppPreferences

object RtmController {
    /**
     * This either returns a working client or throws. Any exception from createInstance is logged
     * and rethrown as a RuntimeException.
     */
    fun init(mContext: Context,appId:String): RtmClient {
        val mClient:RtmClient
        try
        {
            mClient= RtmClient.createInstance(mContext, appId, object : RtmClientListener {

                override fun onConnectionStateChanged(state: Int, reason: Int) {


                }

                override fun onMediaUploadingProgress(
                    p0: RtmMediaOperationProgress?,
                    p1: Long
                ) {

                }

                override fun onMediaDownloadingProgress(
                    p0: RtmMediaOperationProgress?,
                    p1: Long
                ) {

                }

                // Only an event is posted here. Fetching a new token and applying it is left to
                // whoever subscribes to TokenExpired.
                override fun onTokenExpired() {
                    RxBus.post(RxEvents.TokenExpired())
                }

                override fun onPeersOnlineStatusChanged(p0: MutableMap<String, Int>?) {
                }

                override fun onFileMessageReceivedFromPeer(
                    p0: RtmFileMessage?,
                    p1: String?
                ) {

                }

                override fun onImageMessageReceivedFromPeer(
                    p0: RtmImageMessage?,
                    p1: String?
                ) {

                }

                // Each text is parsed into a VideoMessageBean. Every bean that parses is marked
                // with isComing = 1 and then posted as a VideoMessage event.
                override fun onMessageReceived(message: RtmMessage, peer: String) {
                    val messageJson=message.text

                    LogUtils.i("=================>MessageJson"+messageJson)
                    // A text that is empty or not a message of ours is passed over.
                    val messageBean = try {
                        Gson().fromJson(messageJson, VideoMessageBean::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    } ?: return
                    messageBean.isComing = 1
                    RxBus.post(RxEvents.VideoMessage(messageBean))

                }
            })
        } catch (e:Exception){
            LogUtils.d("RTM SDK init fatal error!")
            throw RuntimeException("You need to check the RTM init process.")
        }
        return mClient
    }
    /**
     * The client logs in under the stored user id, turned into a string. The outcome is only
     * logged, and no event is posted.
     */
    fun loginRtm(rtmClient: RtmClient,token:String) {
        rtmClient.login(token,AppPreferences.instance.userId.toString(), object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                LogUtils.d("login success!")

            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtils.d("login failure!")

            }
        })
    }
    /**
     * The message is sent with offline messaging enabled, so the SDK may hold it for a peer that
     * is not online. The outcome goes out as a SendSuccess or SendFail event carrying the original
     * content text, which subscribers can use to match it to what they sent.
     */
    fun sendPeerMessage(id: String?, content: String?,rtmClient: RtmClient) {
        // step 1: create a message  创建数据
        val message: RtmMessage = rtmClient.createMessage()
        message.text = content

        // step 2: send message to peer 发送数据
        val option: SendMessageOptions = SendMessageOptions()
        option.enableOfflineMessaging = true // enable offline messaging
        rtmClient.sendMessageToPeer(id, message, option, object : ResultCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                LogUtils.i("content:"+content)
                RxBus.post(RxEvents.SendSuccess(content!!))
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtils.i("content1:"+content)
                LogUtils.i("errorInfo:"+errorInfo!!.errorCode)
               // A failure with error code 4 is posted as SendSuccess. Every other error code is
               // posted as SendFail.
               if (errorInfo.errorCode==4){
                   RxBus.post(RxEvents.SendSuccess(content!!))
               }else{
                   RxBus.post(RxEvents.SendFail(content!!))
               }

            }
        })
    }
     /**
      * A CompletableDeferred turns the SDK callback into a suspending call. The SDK writes the
      * media straight to fileName. Success stores that path on the bean, failure stores an empty
      * path, and both complete the deferred, so await resumes once either callback fires.
      */
     suspend fun downFile(rtmClient: RtmClient, messageBean: MessageBean,fileName:String): MessageBean {
        val deferred: CompletableDeferred<MessageBean> = CompletableDeferred()
         LogUtils.d("===========>mediaId:${messageBean.mediaId}")
        val requestId = RtmRequestId()
        rtmClient.downloadMediaToFile(
            messageBean.mediaId,
            fileName, requestId, object : ResultCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    messageBean.file_path = fileName
                    deferred.complete(messageBean)
                    LogUtils.d("===========>success:${fileName}")
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    messageBean.file_path = ""
                    deferred.complete(messageBean)
                    LogUtils.d("===========>error:${errorInfo?.errorCode}============>${errorInfo?.errorDescription}")
                }
            })
         return deferred.await()
    }
    /**
     * Unlike the path-based overload, this downloads the media into memory and then writes the
     * bytes to file through saveFile. If writing the file fails, file_path becomes null rather
     * than a path.
     */
    suspend fun downFile(rtmClient: RtmClient, messageBean: MessageBean,file: File): MessageBean {
        val deferred: CompletableDeferred<MessageBean> = CompletableDeferred()
        LogUtils.d("===========>mediaId:${messageBean.mediaId}")
        val requestId = RtmRequestId()
        rtmClient.downloadMediaToMemory(
            messageBean.mediaId,
            requestId, object : ResultCallback<ByteArray> {
                override fun onSuccess(bytes: ByteArray) {
                    val fileName=  saveFile(file,bytes)
                    messageBean.file_path = fileName
                    deferred.complete(messageBean)
                    LogUtils.d("===========>success:${fileName}")
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    messageBean.file_path = ""
                    deferred.complete(messageBean)
                    LogUtils.d("===========>error:${errorInfo?.errorCode}============>${errorInfo?.errorDescription}")
                }
            })
        return deferred.await()
    }
    /**
     * A null or blank fileName returns at once, with no upload and no event. Otherwise the upload
     * result is posted as an UploadImage event.
     */
    fun upLoadImage(
        fileName: String?,
        rtmClient: RtmClient,
        url:String?,
    ) {

        if (!fileName.isNullOrBlank()){//设置宽度 133 高度是163
            val requestId=RtmRequestId()

            rtmClient.createImageMessageByUploading(fileName, requestId, object : ResultCallback<RtmImageMessage?>{
                override fun onSuccess(rtmImageMessage: RtmImageMessage?) {
                    // The fixed display size of 133 by 163 is set on the message before its
                    // mediaId is posted.
                    rtmImageMessage!!.width=133
                    rtmImageMessage.height=163
                    LogUtils.i("=======================>picture:"+rtmImageMessage.mediaId)
                    // A null or blank url is passed on as an empty string, so the event never
                    // carries null for it.
                    RxBus.post(RxEvents.UploadImage(rtmImageMessage.mediaId,fileName,  url?.takeIf { it.isNotBlank() }?:""))
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    // A failure posts the same event with an empty mediaId and the original
                    // fileName.
                    RxBus.post(RxEvents.UploadImage("",fileName,  url?.takeIf { it.isNotBlank() }?:""))
                }

            })
        }
    }

    /**
     * Overwrites file with the bytes and returns its absolute path, or null if opening or writing
     * fails. use closes the stream even when write throws.
     */
    fun saveFile(file: File, byteWav: ByteArray): String? {
        return try {
            FileOutputStream(file).use { outputStream ->
                //写入文件
                outputStream.write(byteWav)
                outputStream.flush()
            }
            file.absolutePath
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
