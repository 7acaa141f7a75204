/*
 * Turns user actions and request outcomes on the app's screens into Firebase Analytics events, one
 * method per event. Each method builds a new Bundle, fills it with at most two parameters from its
 * arguments, and passes it with a fixed event name to App.firebaseAnalytics through a safe call.
 * The object keeps no state of its own. Its methods share only that App field, so nothing is
 * logged while the field is null, and the methods need no call order among themselves.
 */
package com.elrevan.livestream.utils

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.elrevan.livestream.App

/**
 * Because this is a Kotlin object there is exactly one instance, and callers reach each method
 * through the type name. No method returns a value, so a caller cannot tell whether an event was
 * actually sent.
 */
object FirbaseAnaltyUtil {

    //welcome
    //点击Sign up
    fun welcomeSignupClick() {
        // A fresh Bundle on every call keeps parameters from one event out of any other. An empty
        // Bundle sends the event with no custom parameters, so only the event name and what
        // Firebase attaches on its own are recorded.
        val bundle = Bundle()
        // The name string is the only identifier Firebase gets, and names are case-sensitive.
        // Changing it, even in letter case, starts a new event instead of continuing this one. The
        // ?. call skips logging entirely while App.firebaseAnalytics is null, and the event is not
        // kept for later.
        App.firebaseAnalytics?.logEvent("welcome_signup_click",bundle)
    }

    //点击Sign in
    fun welcomeSigninClick() {
        val bundle = Bundle()
        // Follows the same pattern as the sign-up click: the two welcome buttons are told apart
        // only by their event names.
        App.firebaseAnalytics?.logEvent("welcome_signin_click",bundle)
    }

    //点击Signup Page - You have signed up
    fun signinSignupClick() {
        val bundle = Bundle()
        // Reports must use the literal string signin_signup_click; the method name plays no part
        // in what Firebase records.
        App.firebaseAnalytics?.logEvent("signin_signup_click",bundle)
    }

    //sign up stage1
    fun signUpStep1Click() {
        val bundle = Bundle()
        // Steps 1 to 4 each log one fixed name with no parameters. Counting each name gives how
        // many times that step's click ran, and comparing the counts shows where users drop out.
        App.firebaseAnalytics?.logEvent("signup_step1_click",bundle)
    }

    //sign up stage2
    fun signUpStep2Click() {
        val bundle = Bundle()
        // Step 2 is independent of step 1 here; nothing checks that the earlier step was logged
        // first.
        App.firebaseAnalytics?.logEvent("signup_step2_click",bundle)
    }

    //sign up stage3
    fun signUpStep3Click() {
        val bundle = Bundle()
        // This has the same shape as the other step events, with the step number only inside the
        // name.
        App.firebaseAnalytics?.logEvent("signup_step3_click",bundle)
    }

    //sign up stage4
    fun signUpStep4Click() {
        val bundle = Bundle()
        // The name signup_step4_click is 18 characters, well inside Firebase's 40-character limit
        // for event names.
        App.firebaseAnalytics?.logEvent("signup_step4_click",bundle)
    }

    //sign up stage5
    fun signUpStep5Click(value: Boolean) {
        val bundle = Bundle()
        // The caller's flag is stored under the key avatar, and Bundle keys are case-sensitive, so
        // reports must read avatar exactly. Step 5 is the only sign-up step whose event carries a
        // parameter.
        bundle.putBoolean("avatar", value)
        // The Bundle is filled before logEvent is called, so the avatar value goes out with this
        // event.
        App.firebaseAnalytics?.logEvent("signup_step5_click",bundle)
    }

    //点击男性选项
    fun welcomeMaleClick() {
        val bundle = Bundle()
        // Male and female choices are two event names rather than one event with a parameter, so
        // each shows up as its own row in event reports.
        App.firebaseAnalytics?.logEvent("welcome_male_click",bundle)
    }

    //点击女性选项
    fun welcomeFemaleClick() {
        val bundle = Bundle()
        // This is the female counterpart of welcome_male_click. Adding another option means adding
        // another method and name.
        App.firebaseAnalytics?.logEvent("welcome_female_click",bundle)
    }

    //点击继续，以访客身份进入
    fun welcomeGuestClick() {
        val bundle = Bundle()
        // The guest path logs only the click; it does not record which screen the user came from.
        App.firebaseAnalytics?.logEvent("welcome_guest_click",bundle)
    }

    //点击next进入入门引导Verification页面
    fun signinNextClick() {
        val bundle = Bundle()
        // This carries no parameter; the Verification step it leads to is not recorded here.
        App.firebaseAnalytics?.logEvent("signin_next_click",bundle)
    }


    //快捷入口
    //进入入口首页Prompt Details Page 引导创建用户资料页
    fun tabBarHomeClick() {
        val bundle = Bundle()
        // Tab events use the prefix tabBar_ with a capital B. Since names are case-sensitive,
        // tabbar_home_click would be counted as a separate event.
        App.firebaseAnalytics?.logEvent("tabBar_home_click",bundle)
    }

    //点击Stories
    fun tabBarStoriesClick() {
        val bundle = Bundle()
        // Each tab has its own fixed name, so reports can count tab selections per tab without a
        // parameter.
        App.firebaseAnalytics?.logEvent("tabBar_stories_click",bundle)
    }

    //点击排行榜按钮
    fun storiesRankingClick() {
        val bundle = Bundle()
        // The stories_ prefix groups this with the other events on the stories screen.
        App.firebaseAnalytics?.logEvent("stories_ranking_click",bundle)
    }

    //点击美女头像
    fun messageListHotgirlClick() {
        val bundle = Bundle()
        // messageList_hotgirl_click and activities_hotgirl_click share a comment but not a name.
        // The name is the only thing that tells which screen the avatar was tapped on.
        App.firebaseAnalytics?.logEvent("messageList_hotgirl_click",bundle)
    }

    //点击美女头像
    fun activitiesHotgirlClick() {
        val bundle = Bundle()
        // This is the activities-screen counterpart of messageList_hotgirl_click, with no
        // parameter attached.
        App.firebaseAnalytics?.logEvent("activities_hotgirl_click",bundle)
    }

    //点击Chats
    fun tabBarChatsClick() {
        val bundle = Bundle()
        // The chats tab is logged like the other tabs: a fixed name and an empty Bundle.
        App.firebaseAnalytics?.logEvent("tabBar_chats_click",bundle)
    }

    //点击Activities
    fun tabBarActivitiesClick() {
        val bundle = Bundle()
        // This uses the same empty-Bundle pattern as every tab event.
        App.firebaseAnalytics?.logEvent("tabBar_activities_click",bundle)
    }

    //点击Avatar
    fun tabBarAvatarClick() {
        val bundle = Bundle()
        // tabBar_avatar_click differs from profile_avatar_click further down, which comes from a
        // separate screen.
        App.firebaseAnalytics?.logEvent("tabBar_avatar_click",bundle)
    }

    //点击tabBar充值按钮
    fun tabBarRechargeClick() {
        val bundle = Bundle()
        // tabBar_recharge_click and tabBar_firstRecharge_click are separate events even though
        // both deal with recharging.
        App.firebaseAnalytics?.logEvent("tabBar_recharge_click",bundle)
    }

    //点击first recharge按钮
    fun tabBarFirstRechargeClick() {
        val bundle = Bundle()
        // The mixed case in firstRecharge is part of the identifier and must be matched exactly in
        // queries.
        App.firebaseAnalytics?.logEvent("tabBar_firstRecharge_click",bundle)
    }

    //点击领取WhatsApp底部广告条弹窗领取按钮
    fun tabBarWhatsAppTrigger() {
        val bundle = Bundle()
        // Names ending in _trigger and in _click go through the same call; the suffix changes
        // nothing in how the event is sent.
        App.firebaseAnalytics?.logEvent("tabBar_whatsApp_trigger",bundle)
    }

    //点击签到按钮橙色
    fun tabBarCheckinTrigger() {
        val bundle = Bundle()
        // This is counted once per call. Nothing here prevents two events from a double tap.
        App.firebaseAnalytics?.logEvent("tabBar_checkin_trigger",bundle)
    }

    //入口首页 View
    //入口推荐请求初始化成功
    fun swipeInitSuccess() {
        // Success and failure are two separate events, and the caller picks which one to call.
        // This object never logs both for one request.
        val bundle = Bundle()
        App.firebaseAnalytics?.logEvent("swipe_init_success",bundle)
    }

    //入口推荐请求初始化失败
    fun swipeInitFail() {
        // swipe_init_fail has no parameter, so the reason for a failure is not recorded.
        val bundle = Bundle()
        App.firebaseAnalytics?.logEvent("swipe_init_fail",bundle)
    }

    //点击message懒加载状态按钮
    fun swipeMessageClick() {
        val bundle = Bundle()
        // The message and call buttons on this screen each have their own event name.
        App.firebaseAnalytics?.logEvent("swipe_message_click",bundle)
    }

    //点击call懒加载状态按钮
    fun swipeCallClick() {
        val bundle = Bundle()
        // swipe_call_click is distinct from chat_call_click and detail_call_click, so call starts
        // can be split by screen.
        App.firebaseAnalytics?.logEvent("swipe_call_click",bundle)
    }

    //点击刷新-再看一次按钮
    fun swipeEmptyTrigger() {
        val bundle = Bundle()
        // This uses the _trigger suffix with an empty Bundle, like the tab-bar triggers.
        App.firebaseAnalytics?.logEvent("swipe_empty_trigger",bundle)
    }

    //	stories页 View
    //stories二级标签数量少的时候 Hottest和For you请求初始化成功
    fun storiesInitSuccess() {
        val bundle = Bundle()
        // These mirror swipe_init_success and swipe_init_fail for the stories screen, again with
        // no error detail.
        App.firebaseAnalytics?.logEvent("stories_init_success",bundle)
    }

    //stories二级标签数量少的时候 Hottest和For you请求初始化失败
    fun storiesInitFail() {
        val bundle = Bundle()
        // On failure only the occurrence is logged.
        App.firebaseAnalytics?.logEvent("stories_init_fail",bundle)
    }

    //stories二级标签数量少的时候 点击Hottest
    fun storiesTopItemClick() {
        val bundle = Bundle()
        // The Hottest click is logged under the name stories_top_item_click. Reports must use that
        // name, not the label shown on screen.
        App.firebaseAnalytics?.logEvent("stories_top_item_click",bundle)
    }

    //点击item进入detail页
    fun storiesForYouItemClick() {
        val bundle = Bundle()
        // forYou keeps its capital Y inside the event name, so stories_foryou_item_click would be
        // a different event.
        App.firebaseAnalytics?.logEvent("stories_forYou_item_click",bundle)
    }

    //点击stories filter
    fun storiesFilterClick() {
        val bundle = Bundle()
        // Opening the filter and closing it are three separate events: open here, apply and cancel
        // below.
        App.firebaseAnalytics?.logEvent("stories_filter_click",bundle)
    }

    //点击stories filter确认
    fun storiesFilterApplyClick() {
        val bundle = Bundle()
        // The name starts with storiesFilter_ rather than stories_filter_. A prefix search for
        // stories_filter therefore misses the apply and cancel events.
        App.firebaseAnalytics?.logEvent("storiesFilter_apply_click",bundle)
    }

    //点击stories filter取消
    fun storiesFilterCancelClick() {
        val bundle = Bundle()
        // For each opening of the filter the caller is expected to log either apply or cancel, but
        // nothing here links the two.
        App.firebaseAnalytics?.logEvent("storiesFilter_cancel_click",bundle)
    }

    //	chats页 View
    //点击chats call history按钮
    fun messageListCallHistoryClick() {
        val bundle = Bundle()
        // callHistory keeps its internal capital letter as part of the name.
        App.firebaseAnalytics?.logEvent("messageList_callHistory_click",bundle)
    }

    //点击messageList的item
    fun messageListItemClick() {
        val bundle = Bundle()
        // No item identity is attached, so reports can count taps but cannot tell which
        // conversation was opened.
        App.firebaseAnalytics?.logEvent("messageList_item_click",bundle)
    }

    //	Chat页 View 聊天界面
    //点击预制问候语
    fun chatSamplesItemClick() {
        val bundle = Bundle()
        // The chat_samples_ events share a prefix so they can be grouped together. Each logs with
        // an empty Bundle.
        App.firebaseAnalytics?.logEvent("chat_samples_item_click",bundle)
    }

    //点击预制问候语 刷新按钮
    fun chatSamplesRefreshClick() {
        val bundle = Bundle()
        // A refresh is counted per tap. Which samples were shown is not recorded.
        App.firebaseAnalytics?.logEvent("chat_samples_refresh_click",bundle)
    }

    //点击预制问候语 隐藏按钮
    fun chatSamplesHideClick() {
        val bundle = Bundle()
        // Hide and no-show are separate names, so a one-time hide can be told apart from turning
        // the samples off.
        App.firebaseAnalytics?.logEvent("chat_samples_hide_click",bundle)
    }

    //点击预制问候语 不再显示按钮
    fun chatSamplesNoshowClick() {
        val bundle = Bundle()
        // This uses the lowercase single word noshow in the name.
        App.firebaseAnalytics?.logEvent("chat_samples_noshow_click",bundle)
    }

    //点击Send发送文本消息
    fun chatSendClick() {
        val bundle = Bundle()
        // Only the send action is counted; message text and length never enter the Bundle.
        App.firebaseAnalytics?.logEvent("chat_send_click",bundle)
    }

    //点击picture/camera按钮发图片
    fun chatPictureClick() {
        val bundle = Bundle()
        // Both the picture and the camera buttons map to this single name, so the two cannot be
        // told apart in reports.
        App.firebaseAnalytics?.logEvent("chat_picture_click",bundle)
    }

    //点击voice发布语音
    fun chatVoiceClick() {
        val bundle = Bundle()
        // This has the same empty-Bundle shape as the send event.
        App.firebaseAnalytics?.logEvent("chat_voice_click",bundle)
    }

    //点击call发起通话
    fun chatCallClick() {
        val bundle = Bundle()
        // The caller chooses between this event and the insufficient-balance one below. Calling
        // both for one tap would count that tap twice.
        App.firebaseAnalytics?.logEvent("chat_call_click",bundle)
    }

    //点击call button余额不足
    fun chatCallClickInSufficient() {
        val bundle = Bundle()
        // Insufficient balance gets its own name instead of a parameter on chat_call_click. The
        // name is 28 characters, inside the 40-character limit.
        App.firebaseAnalytics?.logEvent("chat_call_click_insufficient",bundle)
    }

    //activites页 View
    //activity tab切换Likes
    fun activitesLikesSwitch() {
        val bundle = Bundle()
        // Each tab switch logs its own name with no parameter, so the tab chosen is known only
        // from which of the three names arrives.
        App.firebaseAnalytics?.logEvent("activites_likes_switch",bundle)
    }

    //点击activity tab切换Visitor
    fun activitesVisitorSwitch() {
        val bundle = Bundle()
        // This is the switch to the Visitor tab, with a fixed name and an empty Bundle.
        App.firebaseAnalytics?.logEvent("activites_visitor_switch",bundle)
    }

    //点击activity tab切换History
    fun activitesHistorySwitch() {
        val bundle = Bundle()
        // History is the third of the three tab-switch events.
        App.firebaseAnalytics?.logEvent("activites_history_switch",bundle)
    }

    //点击likes列表item
    fun activitesLikesItemClick() {
        val bundle = Bundle()
        // Only the likes list has an item-click event named with item; visitor and history entries
        // use the shorter click names below.
        App.firebaseAnalytics?.logEvent("activites_likes_item_click",bundle)
    }

    //点击visit进入
    fun activitesVisitorClick() {
        val bundle = Bundle()
        // This carries no user identity, so each tap counts once regardless of which visitor was
        // opened.
        App.firebaseAnalytics?.logEvent("activites_visitor_click",bundle)
    }

    //点击history进入
    fun activitesHistoryClick() {
        val bundle = Bundle()
        // This uses the same pattern as the visitor entry.
        App.firebaseAnalytics?.logEvent("activites_history_click",bundle)
    }

    //排行榜页
    //点击type Models
    fun rankingTypeModelsSwitch() {
        val bundle = Bundle()
        // Type and range switches are logged separately. Picking Gold and then Week produces
        // ranking_type_gold_switch followed by ranking_range_week_switch, two events with nothing
        // linking them.
        App.firebaseAnalytics?.logEvent("ranking_type_models_switch",bundle)
    }

    //点击type Gold
    fun rankingTypeGoldSwitch() {
        val bundle = Bundle()
        // Each ranking type has its own switch name rather than sharing one event with a type
        // parameter.
        App.firebaseAnalytics?.logEvent("ranking_type_gold_switch",bundle)
    }

    //点击type Gift
    fun rankingTypeGiftSwitch() {
        val bundle = Bundle()
        // Gift follows the same pattern as the other type switches.
        App.firebaseAnalytics?.logEvent("ranking_type_gift_switch",bundle)
    }

    //点击type Mate
    fun rankingTypeMateSwitch() {
        val bundle = Bundle()
        // Mate is the fourth type; four type names and three range names make seven switch events
        // in all.
        App.firebaseAnalytics?.logEvent("ranking_type_mate_switch",bundle)
    }

    //点击range Day
    fun rankingRangeDaySwitch() {
        val bundle = Bundle()
        // Range switches use the ranking_range_ prefix, which keeps them apart from the
        // ranking_type_ switches in a prefix search.
        App.firebaseAnalytics?.logEvent("ranking_range_day_switch",bundle)
    }

    //点击range Week
    fun rankingRangeWeekSwitch() {
        val bundle = Bundle()
        // This is the week range, with an empty Bundle.
        App.firebaseAnalytics?.logEvent("ranking_range_week_switch",bundle)
    }

    //点击range month
    fun rankingRangeMonthSwitch() {
        val bundle = Bundle()
        // The month range ends the group of range switches.
        App.firebaseAnalytics?.logEvent("ranking_range_month_switch",bundle)
    }

    //点击排行item
    fun rankingItemClick(type: String,range: String) {
        val bundle = Bundle()
        // Unlike the switch events, the item click carries the current type and range as String
        // parameters, so a single event shows which list the item came from.
        bundle.putString("type",type)
        // A Bundle is keyed by name, so writing range after type has no effect on what is sent.
        bundle.putString("range",range)
        // This is the only event here with two parameters. If the caller passes Gold and Week, one
        // event arrives with type=Gold and range=Week.
        App.firebaseAnalytics?.logEvent("ranking_item_click",bundle)
    }

    //hotgirl dialog 页
    //hotgirl匹配成功
    fun hotgirlMatchSuccess() {
        val bundle = Bundle()
        // Match success and timeout are separate outcomes. The caller logs one of them per match
        // attempt.
        App.firebaseAnalytics?.logEvent("hotgirl_match_success",bundle)
    }

    //hotgirl匹配超时：无响应
    fun hotgirlMatchTimeout() {
        val bundle = Bundle()
        // A timeout is recorded without a duration; only the count of timeouts is available.
        App.firebaseAnalytics?.logEvent("hotgirl_match_timeout",bundle)
    }

    //点击call button
    fun hotgirlCallClick() {
        val bundle = Bundle()
        // The hotgirl_ prefix keeps these dialog buttons apart from the chat and detail call
        // buttons.
        App.firebaseAnalytics?.logEvent("hotgirl_call_click",bundle)
    }

    //点击message button
    fun hotgirlMessageClick() {
        val bundle = Bundle()
        // This is the message counterpart of hotgirl_call_click, with no parameter.
        App.firebaseAnalytics?.logEvent("hotgirl_message_click",bundle)
    }

    //点击刷新
    fun hotgirlRefreshClick() {
        val bundle = Bundle()
        // Each refresh tap is logged once.
        App.firebaseAnalytics?.logEvent("hotgirl_refresh_click",bundle)
    }

    //	detail页
    //detail请求接口成功
    fun detailInitSuccess() {
        val bundle = Bundle()
        // As on the swipe and stories screens, the request outcome is two names with no error
        // detail.
        App.firebaseAnalytics?.logEvent("detail_init_success",bundle)
    }

    //detail请求接口失败
    fun detailInitFail() {
        val bundle = Bundle()
        // The failure is logged with an empty Bundle.
        App.firebaseAnalytics?.logEvent("detail_init_fail",bundle)
    }

    //消息按钮(进入聊天页)
    fun detailMessageClick() {
        val bundle = Bundle()
        // The detail_ prefix separates this from the message buttons on the other screens.
        App.firebaseAnalytics?.logEvent("detail_message_click",bundle)
    }

    //call button(进入call)
    fun detailCallClick() {
        val bundle = Bundle()
        // The caller logs either this or the insufficient-balance event for one tap, not both.
        App.firebaseAnalytics?.logEvent("detail_call_click",bundle)
    }

    //call button-余额不足
    fun detailCallClickInsufficient() {
        val bundle = Bundle()
        // detail_call_click_insufficient (30 characters) is the detail-page counterpart of
        // chat_call_click_insufficient. The two screens are told apart only by the prefix.
        App.firebaseAnalytics?.logEvent("detail_call_click_insufficient",bundle)
    }

    //Follow按钮
    fun detailFollowClick() {
        val bundle = Bundle()
        // Follow has no follow or unfollow flag, so every tap counts as one event.
        App.firebaseAnalytics?.logEvent("detail_follow_click",bundle)
    }

    //点击intimate
    fun detailIntimateClick() {
        val bundle = Bundle()
        // This uses a fixed name and an empty Bundle.
        App.firebaseAnalytics?.logEvent("detail_intimate_click",bundle)
    }

    //进入more面板
    //点击绿色取消按钮
    fun detailMoreCancelClick() {
        val bundle = Bundle()
        // Events from the more panel share the detail_more_ prefix, so all four choices can be
        // grouped by prefix.
        App.firebaseAnalytics?.logEvent("detail_more_cancel_click",bundle)
    }

    //点击red Report
    fun detailMoreReportClick() {
        val bundle = Bundle()
        // Report is logged at the tap; whether a report is actually sent is not part of this
        // event.
        App.firebaseAnalytics?.logEvent("detail_more_report_click",bundle)
    }

    //点击red block
    fun detailMoreBlacklistClick() {
        val bundle = Bundle()
        // The block button is logged under the name blacklist, which must be used in queries.
        App.firebaseAnalytics?.logEvent("detail_more_blacklist_click",bundle)
    }

    //点击Pass,滑到下一个item
    fun detailMorePassClick() {
        val bundle = Bundle()
        // Pass is counted per tap; which item was passed is not recorded.
        App.firebaseAnalytics?.logEvent("detail_more_pass_click",bundle)
    }

    //点击图片
    fun detailPictureItemClick() {
        val bundle = Bundle()
        // Picture and video taps are separate names, so media interest can be split by type.
        App.firebaseAnalytics?.logEvent("detail_picture_item_click",bundle)
    }

    //点击视频标识
    fun detailVideoshowItemClick() {
        val bundle = Bundle()
        // videoshow is a single lowercase word inside the name.
        App.firebaseAnalytics?.logEvent("detail_videoshow_item_click",bundle)
    }

    //	profile页
    //点击recharge按钮
    fun profileRechargeRightClick() {
        val bundle = Bundle()
        // Recharge right, recharge center and the VIP entries are separate names even though
        // several lead toward payment.
        App.firebaseAnalytics?.logEvent("profile_recharge_right_click",bundle)
    }

    //点击补单
    fun profileSupplyClick() {
        val bundle = Bundle()
        // This uses the same empty-Bundle pattern as the other profile events.
        App.firebaseAnalytics?.logEvent("profile_supply_click",bundle)
    }

    //点击recharge center按钮
    fun profileRechargeCenterClick() {
        val bundle = Bundle()
        // recharge_center differs from recharge_right above only in the middle word of the name.
        App.firebaseAnalytics?.logEvent("profile_recharge_center_click",bundle)
    }

    //点击最底部vip广告条
    fun profileVipBottomClick() {
        val bundle = Bundle()
        // Bottom and center VIP entries are separate names, so the two placements can be compared.
        App.firebaseAnalytics?.logEvent("profile_vip_bottom_click",bundle)
    }

    //点击Club Vip按钮
    fun profileVipCenterClick() {
        val bundle = Bundle()
        // This is logged as profile_vip_center_click, which is the name reports must use.
        App.firebaseAnalytics?.logEvent("profile_vip_center_click",bundle)
    }

    //点击check in顶部通栏按钮
    fun profileCheckinClick() {
        val bundle = Bundle()
        // profile_checkin_click and tabBar_checkin_trigger count check-in entries from two
        // different places.
        App.firebaseAnalytics?.logEvent("profile_checkin_click",bundle)
    }

    //点击头像
    fun profileAvatarClick() {
        val bundle = Bundle()
        // This is the profile-screen avatar tap, separate from tabBar_avatar_click.
        App.firebaseAnalytics?.logEvent("profile_avatar_click",bundle)
    }

    //点击Edit Profile按钮
    fun profileEditProfileClick() {
        val bundle = Bundle()
        // The name contains edit_profile, so profile appears twice within it.
        App.firebaseAnalytics?.logEvent("profile_edit_profile_click",bundle)
    }

    //点击setting
    fun profileSettingClick() {
        val bundle = Bundle()
        // This is the entry to settings. The setting_ events below log what is tapped once inside.
        App.firebaseAnalytics?.logEvent("profile_setting_click",bundle)
    }

    //	Checkin页
    //点击Check IN Now按钮
    fun checkinNormalClick() {
        val bundle = Bundle()
        // Normal and double check-in are two names, so each kind of check-in is counted on its
        // own.
        App.firebaseAnalytics?.logEvent("checkin_normal_click",bundle)
    }

    //点击double按钮
    fun checkinDoubleClick() {
        val bundle = Bundle()
        // The double check-in uses a fixed name and an empty Bundle.
        App.firebaseAnalytics?.logEvent("checkin_double_click",bundle)
    }

    //setting页
    //点击Expenses Code
    fun settingExpensesClick() {
        val bundle = Bundle()
        // Every setting_ event is a single tap count with no parameters.
        App.firebaseAnalytics?.logEvent("setting_expenses_click",bundle)
    }

    //点击blacklist
    fun settingBlacklistClick() {
        val bundle = Bundle()
        // This records the blacklist entry in settings, apart from the detail-page block button.
        App.firebaseAnalytics?.logEvent("setting_blacklist_click",bundle)
    }

    //点击feedback
    fun settingFeedbackClick() {
        val bundle = Bundle()
        // Feedback content is not sent with this event, only the tap.
        App.firebaseAnalytics?.logEvent("setting_feedback_click",bundle)
    }

    //点击clear cache
    fun settingClearCacheClick() {
        val bundle = Bundle()
        // This is logged at the tap, before or regardless of how much cache is actually cleared.
        App.firebaseAnalytics?.logEvent("setting_clear_cache_click",bundle)
    }

    //点击logout
    fun settingLogoutClick() {
        val bundle = Bundle()
        // A logout tap is logged with no parameters.
        App.firebaseAnalytics?.logEvent("setting_logout_click",bundle)
    }

    //充值页
    //vip item 点击购买
    fun vipPurchaseBuyClick() {
        val bundle = Bundle()
        // The click, success and failure names follow a fixed pattern: base name, base_success,
        // base_fail. Keep that pattern so the funnels line up.
        App.firebaseAnalytics?.logEvent("vip_purchase_buy_click",bundle)
    }

    //订单接口成功
    fun vipPurchaseBuyClickSuccess() {
        val bundle = Bundle()
        // The success event carries no order details, only the fact that it happened.
        App.firebaseAnalytics?.logEvent("vip_purchase_buy_click_success",bundle)
    }

    //订单接口失败
    fun vipPurchaseBuyClickFail(code: Int) {
        // Only the failure method takes an argument; the matching click and success events carry
        // none.
        val bundle = Bundle()
        // The failure code is stored under code, as with the other purchase failures.
        bundle.putInt("code",code)
        // The Int is passed through putInt with no check, so 0 or a negative code is logged
        // exactly as given.
        App.firebaseAnalytics?.logEvent("vip_purchase_buy_click_fail",bundle)
    }

    //vip item 点击下一步
    fun vipClaimNextClick() {
        val bundle = Bundle()
        // Claim next, success and fail are three events the caller logs in turn. Nothing here
        // requires success or fail to follow a click.
        App.firebaseAnalytics?.logEvent("vip_claim_next_click",bundle)
    }

    //vip item同步成功
    fun vipClaimNextClickSuccess() {
        val bundle = Bundle()
        // This is logged with an empty Bundle, the same as the click event.
        App.firebaseAnalytics?.logEvent("vip_claim_next_click_success",bundle)
    }

    //vip item同步失败
    fun vipClaimNextClickFail() {
        val bundle = Bundle()
        // Unlike the purchase failure, this failure event carries no code.
        App.firebaseAnalytics?.logEvent("vip_claim_next_click_fail",bundle)
    }

    //vip super privileges 点击开通
    fun vipPrivilegesNextClick() {
        val bundle = Bundle()
        // The privileges flow reuses the next, success and fail naming of the claim flow with a
        // different middle word.
        App.firebaseAnalytics?.logEvent("vip_privileges_next_click",bundle)
    }

    //vip super privileges同步成功
    fun vipPrivilegesNextClickSuccess() {
        val bundle = Bundle()
        // There is no parameter, so success counts can be compared directly with click counts.
        App.firebaseAnalytics?.logEvent("vip_privileges_next_click_success",bundle)
    }

    //vip super privileges同步失败
    fun vipPrivilegesNextClickFail() {
        val bundle = Bundle()
        // The failure is recorded without a reason.
        App.firebaseAnalytics?.logEvent("vip_privileges_next_click_fail",bundle)
    }

    //first recharge buy Now点击
    fun firstRechargeBuyClick() {
        val bundle = Bundle()
        // The first-recharge flow follows the same click, success and fail pattern as the VIP
        // purchase.
        App.firebaseAnalytics?.logEvent("first_recharge_buy_click",bundle)
    }

    //first recharge订单接口成功
    fun firstRechargeBuyClickSuccess() {
        val bundle = Bundle()
        // This is the success event, with an empty Bundle.
        App.firebaseAnalytics?.logEvent("first_recharge_buy_click_success",bundle)
    }

    //first recharge订单接口失败
    fun firstRechargeBuyClickFail(code: Int) {
        val bundle = Bundle()
        // The failure code uses the same code key as the VIP and recharge failures, so one
        // parameter name can be compared across purchase flows.
        bundle.putInt("code",code)
        App.firebaseAnalytics?.logEvent("first_recharge_buy_click_fail",bundle)
    }

    //充值：点击item
    fun rechargeItemClick() {
        val bundle = Bundle()
        // recharge_item_click and recharge_insufficient_item_click are separate, so purchases made
        // after a low-balance prompt can be counted apart.
        App.firebaseAnalytics?.logEvent("recharge_item_click",bundle)
    }

    //充值：点击未到账
    fun rechargeNotReceiveClick() {
        val bundle = Bundle()
        // A not-received report is counted per tap.
        App.firebaseAnalytics?.logEvent("recharge_not_receive_click",bundle)
    }

    //充值：余额不足点击item
    fun rechargeInsufficientItemClick() {
        val bundle = Bundle()
        // This is the low-balance entry to the same item purchase.
        App.firebaseAnalytics?.logEvent("recharge_insufficient_item_click",bundle)
    }

    //充值：点击item订单请求接口成功
    fun rechargeItemClickSuccess() {
        val bundle = Bundle()
        // Success follows the click pattern with an empty Bundle.
        App.firebaseAnalytics?.logEvent("recharge_item_click_success",bundle)
    }

    //充值：点击item订单请求接口失败
    fun rechargeItemClickFail(code: Int) {
        val bundle = Bundle()
        // This stores the code under the same key as the other purchase failures.
        bundle.putInt("code",code)
        App.firebaseAnalytics?.logEvent("recharge_item_click_fail",bundle)
    }

    //通话页
    //进入发起通话page
    fun callingActiveEnter() {
        // Active events cover calls the user starts, and passive events cover incoming calls. Each
        // stage is a separate name.
        val bundle = Bundle()
        App.firebaseAnalytics?.logEvent("calling_active_enter",bundle)
    }

    //发起通话page点击取消按钮
    fun callingActiveCancelClick() {
        val bundle = Bundle()
        // Cancel and timeout are separate ways an outgoing call ends without an answer.
        App.firebaseAnalytics?.logEvent("calling_active_cancel_click",bundle)
    }

    //发起通话超时未应答
    fun callingActiveTimeout() {
        val bundle = Bundle()
        // A timeout is counted per call attempt with no duration.
        App.firebaseAnalytics?.logEvent("calling_active_timeout",bundle)
    }

    //进入接受通话page
    //passive
    fun callingPassiveEnter() {
        val bundle = Bundle()
        // Entering the incoming-call page is counted on its own, so answers and refusals can be
        // compared with it.
        App.firebaseAnalytics?.logEvent("calling_passive_enter",bundle)
    }

    //接受通话page点击answer按钮
    fun callingPassiveAnswer() {
        val bundle = Bundle()
        // Answer, refuse and timeout are the three passive outcomes, each with its own name.
        App.firebaseAnalytics?.logEvent("calling_passive_answer",bundle)
    }

    //接受通话page点击拒绝按钮
    fun callingPassiveRefuse() {
        val bundle = Bundle()
        // A refusal is logged with an empty Bundle.
        App.firebaseAnalytics?.logEvent("calling_passive_refuse",bundle)
    }

    //接受通话页没有接听超时
    fun callingPassiveTimeout() {
        val bundle = Bundle()
        // This is the passive counterpart of calling_active_timeout.
        App.firebaseAnalytics?.logEvent("calling_passive_timeout",bundle)
    }

    //视频页
    //点击退出
    fun callVideoExitClick() {
        val bundle = Bundle()
        // Exit and hang up are separate names even though both end the call screen.
        App.firebaseAnalytics?.logEvent("call_video_exit_click",bundle)
    }

    //点击Hang up按钮
    fun callVideoHangupTrigger() {
        val bundle = Bundle()
        // Hang up uses the _trigger suffix but is logged the same way as a click.
        App.firebaseAnalytics?.logEvent("call_video_hangup_trigger",bundle)
    }

    //通话超时
    fun callVideoTimeoutTrigger() {
        val bundle = Bundle()
        // Call-timeout endings are counted apart from user hang-ups and other endings.
        App.firebaseAnalytics?.logEvent("call_video_timeout_trigger",bundle)
    }

    //通话中对方切后台被结束通话
    fun callVideoEndCallTrigger() {
        val bundle = Bundle()
        // This ending is caused by the other side, so it is kept apart from the user's own
        // hang-up.
        App.firebaseAnalytics?.logEvent("call_video_end_call_trigger",bundle)
    }

    //rtc error callback
    fun callVideoRtcErrorTrigger() {
        val bundle = Bundle()
        // The RTC error is counted without its error code; only the occurrence is recorded.
        App.firebaseAnalytics?.logEvent("call_video_rtc_error_trigger",bundle)
    }

    //点击Follow
    fun callVideoFollowClick() {
        val bundle = Bundle()
        // Follow during a call is distinct from detail_follow_click.
        App.firebaseAnalytics?.logEvent("call_video_follow_click",bundle)
    }

    //点击Recharge
    fun callVideoRechargeClick() {
        val bundle = Bundle()
        // This is the recharge entry inside a call. The in-call item purchase events follow below.
        App.firebaseAnalytics?.logEvent("call_video_recharge_click",bundle)
    }

    //点击Message
    fun callVideoMessageClick() {
        val bundle = Bundle()
        // Message during a call has its own name, separate from the chat send event.
        App.firebaseAnalytics?.logEvent("call_video_message_click",bundle)
    }

    //点击Video
    fun callVideoVideoClick() {
        val bundle = Bundle()
        // The name repeats video, as in call_video_video_click.
        App.firebaseAnalytics?.logEvent("call_video_video_click",bundle)
    }

    //点击视频摄像头切换
    fun callVideoToggleClick() {
        val bundle = Bundle()
        // Each camera flip is logged once per tap.
        App.firebaseAnalytics?.logEvent("call_video_toggle_click",bundle)
    }

    //余额不足
    fun callVideoInsufficientTrigger() {
        val bundle = Bundle()
        // The low-balance state during a call is logged as a trigger, apart from the recharge tap.
        App.firebaseAnalytics?.logEvent("call_video_insufficient_trigger",bundle)
    }

    //点击充值页item充值
    fun callVideoRechargeItemClick() {
        val bundle = Bundle()
        // The in-call purchase follows the click, success and fail pattern used on the recharge
        // screen.
        App.firebaseAnalytics?.logEvent("call_video_recharge_item_click",bundle)
    }

    //充值页请求接口成功
    fun callVideoRechargeItemClickSuccess() {
        val bundle = Bundle()
        // At 38 characters, call_video_recharge_item_click_success is among the longest names
        // here, two under the 40-character cap, so any longer rename would exceed it.
        App.firebaseAnalytics?.logEvent("call_video_recharge_item_click_success",bundle)
    }

    //充值页请求接口失败
    fun callVideoRechargeItemClickFail(code: Int) {
        val bundle = Bundle()
        // This stores the code under the same key as the other purchase failures.
        bundle.putInt("code",code)
        App.firebaseAnalytics?.logEvent("call_video_recharge_item_click_fail",bundle)
    }

    //gift popular 进入list
    fun giftPopularSwitch() {
        val bundle = Bundle()
        // Popular and VIP gift lists are logged as switches, mirroring the ranking switches.
        App.firebaseAnalytics?.logEvent("gift_popular_switch",bundle)
    }

    //gift VIP 进入list
    fun giftVipSwitch() {
        val bundle = Bundle()
        // This is the VIP list switch, with an empty Bundle.
        App.firebaseAnalytics?.logEvent("gift_vip_switch",bundle)
    }

    //点击become a vip
    fun giftBecomeVipClick() {
        val bundle = Bundle()
        // This is the VIP upsell from the gift panel, apart from the profile VIP entries.
        App.firebaseAnalytics?.logEvent("gift_become_vip_click",bundle)
    }

    //礼物item点击
    fun giftItemClick() {
        val bundle = Bundle()
        // The gift chosen is not recorded, only that an item was tapped.
        App.firebaseAnalytics?.logEvent("gift_item_click",bundle)
    }

    //gift recharge点击
    fun giftRechargeClick() {
        val bundle = Bundle()
        // gift_recharge_click is one more recharge entry point, distinct by its gift_ prefix.
        App.firebaseAnalytics?.logEvent("gift_recharge_click",bundle)
    }

    //feedback 弹窗
    //rate the video call

    //点击next/submit
    fun evaluationNextClick(ratings: Int) {
        val bundle = Bundle()
        // ratings is stored as an Int and passed on unchecked. A value of 0 is logged as 0, not as
        // missing.
        bundle.putInt("ratings",ratings)
        App.firebaseAnalytics?.logEvent("evaluation_next_click",bundle)
    }

    //好评段suggestions点击next submit
    fun evaluationPositiveSuggestNextClick() {
        val bundle = Bundle()
        // Both suggestion events are 38 characters long, two under the 40-character event name
        // limit.
        App.firebaseAnalytics?.logEvent("evaluation_positive_suggest_next_click",bundle)
    }

    //差评段suggestions点击submit
    fun evaluationInactiveSuggestNextClick() {
        val bundle = Bundle()
        // The negative-rating branch is named inactive in the event string, and queries must use
        // that word.
        App.firebaseAnalytics?.logEvent("evaluation_inactive_suggest_next_click",bundle)
    }

    //喜欢谷歌商店的评价点击
    fun ratingNextClick(ratings: Int) {
        val bundle = Bundle()
        // rating_next_click uses the same ratings key as evaluation_next_click, so one parameter
        // definition in Firebase can cover both events.
        bundle.putInt("ratings",ratings)
        App.firebaseAnalytics?.logEvent("rating_next_click",bundle)
    }

    //好评反馈弹窗
    fun ratingSuggestNextClick() {
        val bundle = Bundle()
        // This is the last event in the rating flow, sent with an empty Bundle.
        App.firebaseAnalytics?.logEvent("rating_suggest_next_click",bundle)
    }
}
