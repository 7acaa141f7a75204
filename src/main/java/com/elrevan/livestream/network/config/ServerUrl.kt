package com.elrevan.livestream.network.config

object ServerUrl {
    const val serverIP = "https://a.livechat.example/api/"
    /**
     * Uses the wss scheme, so it cannot serve as a Retrofit base URL, which accepts only http and
     * https.
     */
    const val serverSocketIP = "wss://m.livechat.example"

    const val setting = "init"
    const val serverMsg = "support"
    const val ini = "ini"

    const val get_banner = "ad/list"
    const val chatNotify = "chat/notify"

    /* 签到*/
    const val signData = "checkin"

    /* 用户粗略信息 */
    const val user_message = "user"
    const val anchorNum = "user/count"

    /* 用户头像 */
    const val user_photos = "user/photos"

    /*上传文件*/
    const val upload_file = "upload"

    /* 充值服务 */
    const val token_amount = "user/token"
    /**
     * Serves both rightsAndInterestsData overloads, while right/apply is a separate path.
     */
    const val rights_interests = "right"
    const val get_rights = "right/apply"
    const val chargeList = "recharge/list"
    const val chatAgoraToken = "chat/token"
    const val call_report = "call/report"
    /**
     * Shares the call path with user_call, and ServerApi tells them apart by verb: GET for
     * callMessageData and POST for callData.
     */
    const val callMessage = "call"

    /* 登录*/
    const val login = "login"
    const val loginPre = "login/pre"
    const val sign_out = "logout"

    /* 绑定 */
    const val user_bind = "pusher/bind"

    /*视频通话 */
    const val user_report = "user/report"
    const val user_block = "user/block"
    const val user_follow = "user/follow"
    const val user_dislike = "user/dislike"
    const val checkEmail = "email"

    const val user_call = "call"
    const val call_up = "call/answer"
    const val hang_up = "call/hangup"
    const val commit_comment = "call/comment"
    const val video_blur = "call/cmd"
    const val sendGift = "call/gift"


    /* 聊天 */
    const val send_message = "chat/message"
    const val receive_message_user = "user/summary/list"
    const val token_list = "token/list"
    const val receive_message = "chat/message/list"
    const val video_shows = "video/list" // 视频

    /**
     * Read by both anchorList and anchorScreen, which differ only in the filters they send.
     */
    const val anchor_list = "anchor/list"
    const val call_record = "call/list"
    const val match_record = "match/list"
    const val match_list = "match"
    const val tag_list = "tag/list"
    const val sure_match = "match/confirm"
    const val cancel_match = "match/refuse"
    const val feed_book = "feedback"
    const val videoGift = "gift/list"
    const val delete_account = "user/destroy"

    const val meFollowers = "user/followers"
    const val meFollowing = "user/followings"
    const val cancelFollow = "user/unfollow"
    const val view_history = "user/views"
    const val view_me = "user/viewers"
    const val like_list = "user/like/list"
    const val details = "user/detail"
    const val dropBlackList = "user/unblock"
    const val blackList = "user/black/list"
    const val expendRecord = "user/expends"
    const val join_activity = "activity/apply"
    const val banks = "rank"
    const val do_all_message = "chat/messages/{op}"
    /**
     * Same string as send_message, so both constants name one endpoint.
     */
    const val msg_deduction = "chat/message"
    const val offline = "user/offline"
    const val onLine = "user/online"
}
