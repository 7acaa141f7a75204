/*
 * Submits a post-call rating of the anchor and a separate app rating, each as a JSON body. It
 * publishes the server bean or error bean on the matching LiveData. Both requests post a Login
 * event on RxBus when the response has the unauthorized code.
 */
package com.elrevan.livestream.ui.call.vm

import androidx.lifecycle.MutableLiveData
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.network.client.RetrofitClient
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.rxBus.rxHttpSubscribe
import com.elrevan.livestream.ui.base.BaseViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

class LiveCommentViewModel : BaseViewModel() {

    /**
     * 提交评价
     */
    val commitCommentData = MutableLiveData<BaseBean>()
    /**
     * app评价
     */
    val feedBookData = MutableLiveData<BaseBean>()

    /**
     * Builds a nested body: callId 7, rating 4 and content "good" give
     * {"call_id":7,"anchor":{"rating":4,"content":"good"}}.
     */
    fun commitData(callId:Int,ratingNum:Int,content:String?) {
        val json = JSONObject()
        json.put("call_id",callId)

        val anchor = JSONObject()
        anchor.put("rating",ratingNum)
        // Content is sent only when it is non-null and not blank; null or "   " leaves the anchor
        // object with just its rating.
        content?.let {
            if(content.isNotBlank()){
                anchor.put("content",content)
            }
        }
        json.put("anchor",anchor)

        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.commitData(body),
            { bean: BaseBean ->
                if(bean.errorCode == HttpCode.UNAUTHORIZED.code){
                    RxBus.post(RxEvents.Login())
                }
                commitCommentData.postValue(bean)
            },
            { e ->
                commitCommentData.postValue(getErrorBean(e, BaseBean::class.java))
            }
        )
    }

    /**
     * Unlike commitData, content is always put, even when empty. The annotation lets Java callers
     * see the JSONException that JSONObject.put declares.
     */
    @Throws(JSONException::class)
    fun postFeedData(appRatingNum: Int, content: String) {
        val json = JSONObject()
        json.put("rating",appRatingNum)
        json.put("content",content)
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.feedBookData(body),
            { bean: BaseBean ->
                if(bean.errorCode == HttpCode.UNAUTHORIZED.code){
                    RxBus.post(RxEvents.Login())
                }
                // Delivery still happens after the login event, so feedBookData observers also
                // receive the unauthorized bean.
                feedBookData.postValue(bean)
            },
            { e ->
                feedBookData.postValue(getErrorBean(e, BaseBean::class.java))
            }
        )
    }


}
