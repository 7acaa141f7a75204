/*
 * Declares the server's HTTP endpoints for Retrofit, which turns each method into a call whose
 * path comes from ServerUrl and whose result is an RxJava Observable of the parsed bean. Arguments
 * reach the server in three ways: as query parameters, where Retrofit drops a null value; as a
 * prebuilt RequestBody passed through unchanged; or as form fields or multipart parts. Several
 * paths serve two methods, told apart by HTTP verb or by query parameters. Instances come from
 * RetrofitClient, so every call carries the shared client's headers and timeouts.
 */
package com.elrevan.livestream.network.config

import com.elrevan.livestream.bean.ActivityBean
import com.elrevan.livestream.bean.AgroaTokenBean
import com.elrevan.livestream.bean.AmountBean
import com.elrevan.livestream.bean.AnchorDetailBean
import com.elrevan.livestream.bean.AnchorLikeBean
import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.bean.BannerBean
import com.elrevan.livestream.bean.BaseBean
import com.elrevan.livestream.bean.BlackListBean
import com.elrevan.livestream.bean.CallBean
import com.elrevan.livestream.bean.CallMessageBean
import com.elrevan.livestream.bean.CallRecordBean
import com.elrevan.livestream.bean.CallUpBean
import com.elrevan.livestream.bean.DailyCheckOverBean
import com.elrevan.livestream.bean.DropBlackBean
import com.elrevan.livestream.bean.ExpeneseRecordBean
import com.elrevan.livestream.bean.FollowerBean
import com.elrevan.livestream.bean.FollowingBean
import com.elrevan.livestream.bean.HotGirlBean
import com.elrevan.livestream.bean.IniBean
import com.elrevan.livestream.bean.LoginBean
import com.elrevan.livestream.bean.LoginPreBean
import com.elrevan.livestream.bean.MessageUserBean
import com.elrevan.livestream.bean.PhotoBeans
import com.elrevan.livestream.bean.ReceiveMessageBean
import com.elrevan.livestream.bean.RechargeMoneyBean
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.bean.SendGiftBean
import com.elrevan.livestream.bean.SendMessageBean
import com.elrevan.livestream.bean.ServerBean
import com.elrevan.livestream.bean.SettingBean
import com.elrevan.livestream.bean.SignListBean
import com.elrevan.livestream.bean.StoreBean
import com.elrevan.livestream.bean.UploadAvatarBean
import com.elrevan.livestream.bean.UserGiftBean
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.bean.VideoListBean
import com.elrevan.livestream.bean.ViewHistoryBean
import com.elrevan.livestream.bean.ViewersBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * A non-2xx response reaches the subscriber as an error rather than as a bean, because each method
 * asks for the body type directly.
 */
interface ServerApi {
    /* 基础 */
    @GET(ServerUrl.ini)
    fun iniData(): Observable<IniBean>

    @GET(ServerUrl.serverMsg)
    fun serverData(): Observable<ServerBean>

    @POST(ServerUrl.setting)
    fun settingData(@Body body: RequestBody): Observable<SettingBean>

    @GET(ServerUrl.chatAgoraToken)
    fun agoraTokenData(): Observable<AgroaTokenBean>

    /**
     * Posts to right/apply, while the rights-and-interests reads below use the plain right path.
     */
    @POST(ServerUrl.get_rights)
    fun postRightsApplyData(@Body body: RequestBody): Observable<BaseBean>

    /**
     * A null account drops the query, so the request goes to the bare email path.
     */
    @GET(ServerUrl.checkEmail)
    fun checkEmail(@Query("account") account: String?): Observable<BaseBean>

    /* 签到 */
    @GET(ServerUrl.signData)
    fun signList(): Observable<SignListBean>

    /**
     * Same checkin path as signList, told apart only by the POST verb.
     */
    @POST(ServerUrl.signData)
    fun dailySign(@Body body: RequestBody): Observable<DailyCheckOverBean>

    /* 登录 */
    @POST(ServerUrl.login)
    fun login(@Body body: RequestBody): Observable<LoginBean>

    @POST(ServerUrl.sign_out)
    fun signOut(@Body body: RequestBody): Observable<BaseBean>

    /**
     * Posts to login/pre, a separate path from login itself, and both take a caller-built body.
     */
    @POST(ServerUrl.loginPre)
    fun loginPre(@Body body: RequestBody): Observable<LoginPreBean>


    /* 图片 */
    @GET(ServerUrl.user_photos)
    fun userPhotoData(): Observable<PhotoBeans>

    /* 用户信息 */
    @GET(ServerUrl.user_message)
    fun userMessage(): Observable<UserInfoBean>

    /**
     * Same user path as userMessage: GET reads the profile bean and POST sends the caller's body.
     */
    @POST(ServerUrl.user_message)
    fun updateUserData(@Body body: RequestBody): Observable<BaseBean>

    /**
     * GET here returns an AmountBean, and rechargeMoney POSTs to the same user/token path.
     */
    @GET(ServerUrl.token_amount)
    fun tokenAmountData(): Observable<AmountBean>

    /**
     * The part name smuggles a filename into the Content-Disposition header, which becomes
     * form-data; name="file"; filename="avatar.png", so the server sees a file upload named
     * avatar.png whatever the body holds.
     */
    @Multipart
    @POST(ServerUrl.upload_file)
    fun uploadAvatar(
        @Part("file\"; filename=\"avatar.png") image: RequestBody,
    ): Observable<UploadAvatarBean>

    /* 上传文件 */
    @Multipart
    @POST(ServerUrl.upload_file)
    fun uploadFile(@Part file: MultipartBody.Part): Observable<UploadAvatarBean>

    /**
     * Equivalent to calling the overload below with a null code, since Retrofit leaves a null
     * query out.
     */
    @GET(ServerUrl.rights_interests)
    fun rightsAndInterestsData(): Observable<SecondRechargeBean>

    /**
     * A Kotlin overload on the same path; passing a code adds ?code=value to the request.
     */
    @GET(ServerUrl.rights_interests)
    fun rightsAndInterestsData(@Query("code") code: String?): Observable<SecondRechargeBean>


    /**
     * This and the follow, dislike and block calls each post a caller-built body to a separate
     * user/ path and read back only a BaseBean.
     */
    @POST(ServerUrl.user_report)
    fun userReport(@Body body: RequestBody): Observable<BaseBean>

    @POST(ServerUrl.user_follow)
    fun userFollow(@Body body: RequestBody): Observable<BaseBean>

    @POST(ServerUrl.user_dislike)
    fun userDislike(@Body body: RequestBody): Observable<BaseBean>

    @POST(ServerUrl.user_block)
    fun userBlock(@Body body: RequestBody): Observable<BaseBean>

    /* 绑定 */
    @POST(ServerUrl.user_bind)
    fun bindData(@Body body: RequestBody): Observable<BaseBean>

    /* 视频记录 */
    @GET(ServerUrl.video_shows)
    fun videoList(
        @Query("filter[user_id]") user_id: Int?,
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<VideoListBean>

    /* 通话 */
    @GET(ServerUrl.callMessage)
    fun callMessageData(@Query("call_id") call_id: Int?): Observable<CallMessageBean>


    /*反馈*/
    @POST(ServerUrl.feed_book)
    fun feedBookData(@Body body: RequestBody): Observable<BaseBean>

    /**
     * Form-encoded, so the fields go in the body as callee_id=...&type=...; a null argument drops
     * its field.
     */
    @FormUrlEncoded
    @POST(ServerUrl.user_call)
    fun callData(
        @Field("callee_id") callee_id: Int?,
        @Field("type") type: Int?,
    ): Observable<CallBean>

    /**
     * Form-encoded like callData: a call with call_id 7 and gift_id 3 sends call_id=7&gift_id=3,
     * and a null id is left out of the body.
     */
    @FormUrlEncoded
    @POST(ServerUrl.sendGift)
    fun sendGift(
        @Field("call_id") call_id: Int?,
        @Field("gift_id") gift_id: Int?
    ): Observable<SendGiftBean>

    /**
     * Retrofit URL-encodes the reason string into the form body, so any spaces and symbols in it
     * are escaped.
     */
    @FormUrlEncoded
    @POST(ServerUrl.hang_up)
    fun hangUp(
        @Field("call_id") call_id: Int?,
        @Field("reason") reason: String?
    ): Observable<BaseBean>

    /**
     * Answering posts a caller-built body rather than form fields, unlike callData and hangUp on
     * the neighbouring call paths.
     */
    @POST(ServerUrl.call_up)
    fun callUpData(@Body body: RequestBody): Observable<CallUpBean>

    @POST(ServerUrl.commit_comment)
    fun commitData(@Body body: RequestBody): Observable<BaseBean>

    /*消息记录*/
    @POST(ServerUrl.receive_message_user)
    fun messageUserData(@Body body: RequestBody): Observable<MessageUserBean>

    /**
     * Every filter is optional: with only other_id 5 and per_page 20 set, the request carries just
     * those two parameters and no time bounds.
     */
    @GET(ServerUrl.receive_message)
    fun receiveMessage(
        @Query("filter[other_id]") other_id: Int?,
        @Query("filter[start_at]") start_at: Long?,
        @Query("filter[end_at]") end_at: Long?,
        @Query("limit_person") limit_person: Int?,
        @Query("per_page") per_page: Int?
    ): Observable<ReceiveMessageBean>

    @POST(ServerUrl.do_all_message)
    fun doAllMessage(@Body report: RequestBody): Observable<BaseBean>


    /* 发送消息 */
    @POST(ServerUrl.send_message)
    fun sendMessageData(
        @Body body: RequestBody,
    ): Observable<SendMessageBean>

    /* 支付 */
    @GET(ServerUrl.token_list)
    fun tokenListData(): Observable<StoreBean>

    @POST(ServerUrl.token_amount)
    fun rechargeMoney(@Body body: RequestBody): Observable<RechargeMoneyBean>


    /*  主播  */
    @GET(ServerUrl.anchor_list)
    fun anchorList(
        @Query("filter[quick]") quick: String?,
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<AnchorListBean>

    /**
     * Same anchor/list path as anchorList, with many more optional filters. Any filter passed as
     * null is left off, so a call with only quick, per_page and page set sends the same query as
     * anchorList.
     */
    @GET(ServerUrl.anchor_list)
    fun anchorScreen(
        @Query("filter[quick]") quick: String?,
        @Query("filter[min_age]") min_age: Int?,
        @Query("filter[max_age]") max_age: Int?,
        @Query("filter[location][country]") country: String?,
        @Query("filter[attrs][min_height]") min_height: Int?,
        @Query("filter[attrs][max_height]") max_height: Int?,
        @Query("filter[attrs][min_weight]") min_weight: Int?,
        @Query("filter[attrs][max_weight]") max_weight: Int?,
        @Query("filter[attrs][body_type]") body_type: String?,
        @Query("filter[attrs][belong]") belong: String?,
        @Query("filter[attrs][constellation]") constellation: String?,
        @Query("filter[attrs][hair_color]") hair_color: String?,
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?,
    ): Observable<AnchorListBean>

    /**
     * Paged like the other list calls: per_page sets the page size and page picks which page, and
     * a null for either omits it from the query.
     */
    @GET(ServerUrl.call_record)
    fun recordData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<CallRecordBean>

    /*每日匹配*/
    @GET(ServerUrl.match_list)
    fun hotGirlData(@Query("role") role: Int?): Observable<HotGirlBean>

    /**
     * Posts a caller-built body to user/destroy and reads back only a BaseBean.
     */
    @POST(ServerUrl.delete_account)
    fun deleteAccount(@Body body: RequestBody): Observable<BaseBean>
    //    我的喜欢
    @GET(ServerUrl.like_list)
    fun likeList(
        @Query("status") status: Int,
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<AnchorLikeBean>

    //    谁收藏了我
    @GET(ServerUrl.meFollowers)
    fun followersData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<FollowerBean>

    //    我收藏的人
    @GET(ServerUrl.meFollowing)
    fun followingData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<FollowingBean>

    //    取消收藏
    @POST(ServerUrl.cancelFollow)
    fun postCancelFollowData(@Body body: RequestBody): Observable<BaseBean>

    /*活动*/
    @POST(ServerUrl.join_activity)
    fun joinActivityData(@Body body: RequestBody): Observable<ActivityBean>

    /*用户详情页*/
    @GET(ServerUrl.details)
    fun detailsData(@Query("user_id") user_id: Int?): Observable<AnchorDetailBean>

    /*移出黑名单*/
    @POST(ServerUrl.dropBlackList)
    fun dropBlackData(@Body anchor: RequestBody): Observable<DropBlackBean>

    /*黑名单列表*/
    @GET(ServerUrl.blackList)
    fun blackListData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?,
    ): Observable<BlackListBean>

    /*消费记录*/
    @GET(ServerUrl.expendRecord)
    fun expendRecordData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?,
    ): Observable<ExpeneseRecordBean>

    @GET(ServerUrl.view_history)
    fun viewHistoryData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<ViewHistoryBean>


    /*排行榜*/
    @GET(ServerUrl.banks)
    fun bankData(
        @Query("type") type: Int?,
        @Query("range") range: Int?,
        @Query("anchor_id") anchor_id: String?,
        @Query("per_page") per_page: Int,
        @Query("page") page: Int
    ): Observable<BankBean>

    /**
     * A null gid sends no filter, so the request is plain gift/list.
     */
    @GET(ServerUrl.videoGift)
    fun giftList(@Query("filter[gid]") gid: Int?): Observable<UserGiftBean>

    /**
     * Pairs with viewHistoryData: user/viewers here against user/views there, both paged by
     * per_page and page.
     */
    @GET(ServerUrl.view_me)
    fun viewMeData(
        @Query("per_page") per_page: Int?,
        @Query("page") page: Int?
    ): Observable<ViewersBean>

    /**
     * The pid filter is optional, and a null value omits it.
     */
    @GET(ServerUrl.get_banner)
    fun bannerList(@Query("filter[pid]") pid: Int?): Observable<BannerBean>
}
