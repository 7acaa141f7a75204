/*
 * Hosts the main tabbed screen: a five-slot bottom tab bar switches among home, stories, messages
 * and activities fragments, and the middle slot holds an empty fragment beneath a center button
 * whose icon and action follow selectPosition. initView builds the dialogs and payment controller,
 * subscribes to RxBus events and wires the observers in initData. It then asks the view model for
 * init, user, sign-in and charge results, which those observers turn into stored preferences,
 * badges and dialogs. Purchase receipts are saved through OrderController before they are posted.
 * While the screen is resumed, a timer sends a message to handler every five seconds so
 * replaceCommit can resend a stored receipt on the handler's thread.
 */
package com.elrevan.livestream.ui.main

import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.applovin.mediation.ads.MaxRewardedAd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.database.DBHelper
import com.onesignal.OSDeviceState
import com.onesignal.OneSignal
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorLikeBean
import com.elrevan.livestream.bean.OrderTicketBean
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.emus.RightsCode
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.network.socket.BindSocket
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.activities.ActivitiesFrgament
import com.elrevan.livestream.ui.bank.BankActivity
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.home.HomeFrgament
import com.elrevan.livestream.ui.hot.HotActivityActivity
import com.elrevan.livestream.ui.main.vm.MainViewModel
import com.elrevan.livestream.ui.message.MessageFrgament
import com.elrevan.livestream.ui.pay.PayMentActivity
import com.elrevan.livestream.ui.person.PersonActivity
import com.elrevan.livestream.ui.recharge.RechargeActivity
import com.elrevan.livestream.ui.stories.StoriesFrgament
import com.elrevan.livestream.utils.BreathAnimotion
import com.elrevan.livestream.utils.ClickUtil
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.OrderController
import com.elrevan.livestream.utils.PayController
import com.elrevan.livestream.utils.PlayAd
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.dialog.DailyCheckDialog
import com.elrevan.livestream.weight.dialog.DailyCheckOverDialog
import com.elrevan.livestream.weight.dialog.LiveAppRateDialog
import com.elrevan.livestream.weight.dialog.LiveAppRateMsgDialog
import com.elrevan.livestream.weight.dialog.LiveAppRateOverDialog
import com.elrevan.livestream.weight.dialog.LiveFirstChargeDialog
import com.elrevan.livestream.weight.dialog.LiveWhatAppDialog
import com.elrevan.livestream.weight.dialog.LiveWhatAppOverDialog
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import unnamed.AppPreferences

class MainActivity : ArchActivity<MainViewModel>() {
    /**
     * Fragments in tab order, with index 2 as the placeholder, so tab position and list index line
     * up. The list is empty until initFragment runs, which is why the center button and the
     * index-based branches check its size.
     */
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * The fragment last shown by switchFragment; it is hidden before the next one is added or
     * shown.
     */
    private var currentFragment: Fragment? = null
    private lateinit var dailyCheckDialog: DailyCheckDialog
    /**
     * Time in milliseconds of the last first back press; 0 means none yet, so the first press
     * always shows the toast.
     */
    private var exitTime: Long = 0
    private lateinit var firstChargeDialog: LiveFirstChargeDialog
    private lateinit var liveAppRateDialog: LiveAppRateDialog
    private lateinit var liveAppRateOverDialog: LiveAppRateOverDialog
    private lateinit var liveWhatAppDialog: LiveWhatAppDialog
    /**
     * Tab index requested through the intent extra "index"; initFragment uses it to pick the first
     * fragment to show.
     */
    private var currentPosition = 0
    private var playAd: PlayAd? = null
    private var rewardedAd: MaxRewardedAd? = null
    private lateinit var dailyCheckOverDialog: DailyCheckOverDialog
    private lateinit var liveWhatAppOverDialog: LiveWhatAppOverDialog
    private lateinit var payManager: PayController
    /**
     * Star value kept from the rating dialog until the message dialog submits it together with the
     * feedback text.
     */
    private var appRatingNum = 0
    /**
     * Created on each resume and cancelled on pause, so one retry timer runs only while the screen
     * is in front.
     */
    private var orderTimer: Timer? = null
    /**
     * Currently selected tab index; the center button chooses its action from it.
     */
    private var selectPosition = 0
    private lateinit var liveAppRateMsgDialog: LiveAppRateMsgDialog
    /**
     * Bound to the looper of the thread that creates the activity. The TimerTask runs on the
     * timer's own thread, so it only sends message 1 here, and replaceCommit then runs on this
     * handler's thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                replaceCommit()
            }
        }
    }

    override fun initView() {
        immersiveStatus()
        main_content_view.setPadding(0, getStatusBarHeight(), 0, 0)
        BreathAnimotion.startBreathing(top_animo_iv)
        // A null intent ends setup here, before the dialogs, fragments, listeners and observers
        // below are created.
        if (intent == null) {
            return
        }
        playAd = PlayAd()
        // The rewarded ad is created only when the app reports ads ready; otherwise rewardedAd
        // stays null and the double check-in button does nothing.
        if (App.instance.getIsReadyAds()) {
            rewardedAd = playAd?.createRewardedAd(this)
        }
        // Missing extras or a missing key both give tab 0.
        val index = intent.extras?.getInt("index", 0) ?: 0
        payManager = PayController()
        firstChargeDialog = LiveFirstChargeDialog(this)
        liveAppRateDialog = LiveAppRateDialog(this)
        liveAppRateMsgDialog = LiveAppRateMsgDialog(this)
        liveAppRateOverDialog = LiveAppRateOverDialog(this)
        liveWhatAppDialog = LiveWhatAppDialog(this)
        liveWhatAppOverDialog = LiveWhatAppOverDialog(this)
        dailyCheckDialog = DailyCheckDialog(this)
        dailyCheckOverDialog = DailyCheckOverDialog(this)

        FirbaseAnaltyUtil.tabBarStoriesClick()
        currentPosition = index
        // Runs only once fragments exist. While initFragment has not yet filled fragmentList, the
        // requested index still takes effect through currentPosition inside initFragment.
        if (index != 0 && fragmentList.size != 0) {
            if (index == 1) {
                center_btn?.setImageResource(R.drawable.bank_icon)
            }
            if (index == 3) {
                center_btn?.setImageResource(R.drawable.hot_icon)
            }
            selectPosition = index
            switchFragment(fragmentList[index])
            tab_layout.currentTab = index
        }
        // Socket setup comes first, then the tabs, the cached avatar and balance, the rights
        // badges, and the network requests whose results reach the observers registered in
        // initData below.
        BindSocket.initSocket(this)
        initFragment()
        setData()
        rightsData()
        viewModel.getIniData()
        viewModel.getUserData()
        loadFirstSvgaImage()
        personal_img_avatar.setOnClickListener {
            FirbaseAnaltyUtil.tabBarAvatarClick()
            launchActivity(PersonActivity::class.java)
        }
        // The contact dialog hands its value straight to postUpdateUserData; the result arrives in
        // the updateUserData observer.
        liveWhatAppDialog.setOnListener {
            viewModel.postUpdateUserData(it)
            liveWhatAppDialog.dismiss()
        }
        // On socket binding, sends the client id with the push user id and push token from the
        // OneSignal device state; each is sent as an empty string when blank.
        subscribeEvent(RxBus.receive(RxEvents.BindData::class.java)
            .subscribe {
                val status = OneSignal.getDeviceState() as OSDeviceState

                viewModel.postBindData(
                    it.client_id,
                    if (status.userId.isNullOrBlank()) "" else status.userId!!,
                    if (status.pushToken.isNullOrBlank()) "" else status.pushToken!!,
                )
            })
        // The rating prompt is suppressed once AppPreferences.isShowDialog is true, which the
        // rating-over dialog's listener sets.
        subscribeEvent(RxBus.receive(RxEvents.ShowAppComment::class.java)
            .subscribe {
                runOnUiThread {
                    if (!AppPreferences.instance.isShowDialog) {
                        liveAppRateDialog.showDialog(true, false)
                    }
                }
            })
        // Refreshes the label from the stored balance, which the userData observer writes.
        subscribeEvent(RxBus.receive(RxEvents.UpdateAmount::class.java)
            .subscribe {
                runOnUiThread {
                    balance_tv.text = AppPreferences.instance.balance
                }
            })
        // This event and RefreshUserInfo below trigger the same user reload.
        subscribeEvent(RxBus.receive(RxEvents.UpdateUserInfo::class.java)
            .subscribe {
                viewModel.getUserData()
            })

        subscribeEvent(RxBus.receive(RxEvents.RefreshUserInfo::class.java)
            .subscribe {
                viewModel.getUserData()
            })

        // Both message events recount the unread badge on the message tab.
        subscribeEvent(RxBus.receive(RxEvents.RefreshMessage::class.java)
            .subscribe {
                showMessageNumber()
            })

        subscribeEvent(RxBus.receive(RxEvents.RefreshMessageRecent::class.java)
            .subscribe {
                showMessageNumber()
            })
        subscribeEvent(RxBus.receive(RxEvents.RefeshAllRights::class.java)
            .subscribe {
                // Rights are re-evaluated on the UI thread because rightsData changes view
                // visibility.
                runOnUiThread {
                    rightsData()
                }
            })
        // The action depends on the selected tab. Tab 0 calls the anchor that HomeFrgament
        // supplies, and tab 1 opens BankActivity. With five fragments, size-2 and size-1 are tabs
        // 3 and 4, and both open HotActivityActivity. Placeholder slot 2 matches no branch.
        center_btn?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick() && !fragmentList.isEmpty()) {
                if (selectPosition == 0) {
                    FirbaseAnaltyUtil.swipeCallClick()
                    if (currentFragment is HomeFrgament) {
                        (currentFragment as HomeFrgament).getAnchorData(object :
                            HomeFrgament.CallBack {
                            override fun getAnchorData(anchor: AnchorLikeBean.Data.Users?) {

                                // An anchor id of 0 is treated as no anchor. The loading dialog
                                // shown here is dismissed by the callData observer.
                                if (anchor != null && anchor.id != 0) {
                                    viewModel.call(anchor.id, 1)
                                    showLoadingDialog()
                                }
                            }
                        })
                    }
                } else if (selectPosition == 1) {
                    FirbaseAnaltyUtil.storiesRankingClick()
                    launchActivity(BankActivity::class.java)
                } else if (selectPosition == fragmentList.size - 2) {
                    FirbaseAnaltyUtil.messageListHotgirlClick()
                    launchActivity(HotActivityActivity::class.java)
                } else if (selectPosition == fragmentList.size - 1) {
                    FirbaseAnaltyUtil.activitiesHotgirlClick()
                    launchActivity(HotActivityActivity::class.java)
                }
            }
        }
        balance_tv.setOnClickListener {
            FirbaseAnaltyUtil.tabBarRechargeClick()
            launchActivity(RechargeActivity::class.java)
        }
        // Observers are registered after the requests above have been issued.
        initData()

        first_view.setOnClickListener {
            FirbaseAnaltyUtil.tabBarFirstRechargeClick()
            firstChargeDialog.showDialog(true, false)
        }

        // Rating flow: the star value is saved here, then the message dialog sends it with the
        // feedback text. feedBookData shows the over dialog, and confirming that dialog sets
        // isShowDialog so ShowAppComment stops prompting.
        liveAppRateDialog.setOnListener {
            FirbaseAnaltyUtil.ratingNextClick(it)
            liveAppRateDialog.dismiss()
            appRatingNum = it
            liveAppRateMsgDialog.showDialog(true, true)
        }

        liveAppRateMsgDialog.setOnListener {
            FirbaseAnaltyUtil.ratingSuggestNextClick()
            viewModel.postFeedData(appRatingNum, it)
            showLoadingDialog()
            liveAppRateMsgDialog.dismiss()

        }

        liveAppRateOverDialog.setOnListener {
            AppPreferences.instance.isShowDialog = true
            liveAppRateOverDialog.dismiss()
        }
        firstChargeDialog.setOnListener {
            FirbaseAnaltyUtil.firstRechargeBuyClick()
            // Starts payment for the value the first-charge dialog returns, with kind 1.
            payManager.initPay(this, it, 1)
        }
        dailyCheckDialog.setOnCheckListener {
            FirbaseAnaltyUtil.checkinNormalClick()
            viewModel.dailySign(false)
            dailyCheckDialog.dismiss()
        }
        // Double check-in needs a loaded, ready rewarded ad; if the ad is missing or not ready,
        // the dialog stays open. The reward callback registered on playAd then signs with the
        // doubled flag.
        dailyCheckDialog.setOnCheckDoubleListener {
            FirbaseAnaltyUtil.checkinDoubleClick()
            if (rewardedAd != null) {
                if (rewardedAd!!.isReady) {
                    rewardedAd?.showAd()
                    dailyCheckDialog.dismiss()
                }
            }
        }
        // dailySign(true) runs only when the ad grants its reward, not when it is merely shown.
        playAd?.setOnRewardListener {
            viewModel.dailySign(true)
        }
        // The receipt has the shape {"code": code, "receipt": {"purchaseToken": token, "order_id":
        // order}}. It is stored with group 2 before posting, so replaceCommit can resend it if the
        // post does not succeed. A successful group-2 result passes it to dropCommitOrder.
        payManager.setOnListener { purchase, code, order ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            val jsonZ = JSONObject()
            val jsonR = JSONObject()
            jsonZ.put("code", code)
            jsonR.put("purchaseToken", purchase.purchaseToken)
            jsonR.put("order_id", order)
            jsonZ.put("receipt", jsonR)
            val receipt = jsonZ.toString()
            OrderController.saveRechargeSmallTicketData(
                2,
                code,
                receipt
            )
            viewModel.postChargeData(jsonZ, 2, code, true, false)
        }
        // Purchases reported from history get the same handling as new ones, so both paths store
        // and post an identical receipt shape.
        payManager.setOnHistoryListener { purchase, code, order ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            val jsonZ = JSONObject()
            val jsonR = JSONObject()
            jsonZ.put("code", code)
            jsonR.put("purchaseToken", purchase.purchaseToken)
            jsonR.put("order_id", order)
            jsonZ.put("receipt", jsonR)
            val receipt = jsonZ.toString()
            OrderController.saveRechargeSmallTicketData(
                2,
                code,
                receipt
            )
            viewModel.postChargeData(jsonZ, 2, code, true, false)
        }
        payManager.setOnErrorListener {
            FirbaseAnaltyUtil.firstRechargeBuyClickFail(it)
        }

    }

    private fun initData() {
        // Copies server config into AppPreferences; a success code with null data changes nothing.
        viewModel.iniData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    AppPreferences.instance.agoraId = it.data.agora_app_id
                    AppPreferences.instance.joinUrl = it.data.join_link
                    AppPreferences.instance.meetSearch = it.data.isSearch_on
                    AppPreferences.instance.messageGift = it.data.isChat_gift
                }
            } else {
                toastShort(this, it.message)
            }
        }

        viewModel.feedBookData.observe(this) {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                liveAppRateOverDialog.showDialog(false, false)
            } else {
                toastShort(this, it.message)
            }
        }

        viewModel.updateUserData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                liveWhatAppOverDialog.showDialog(true, false)
            } else {
                toastShort(this, it.message)
            }
        }
        // Success needs no action here. INSUFFICIENT opens PayMentActivity instead of showing a
        // toast, and every result closes the loading dialog opened by the center button.
        viewModel.callData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
            } else {
                if (it.errorCode == HttpCode.INSUFFICIENT.code) {
                    launchActivity(PayMentActivity::class.java)
                } else {

                    toastShort(this, it.message)
                }
            }

            dismissLoadingDialog()
        }
        viewModel.bindData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {

            } else {
                toastShort(this, it.message)
            }
        }
        // Writes balance and avatar to AppPreferences. Every success code, even one with null
        // data, also requests the sign-in list, so check-in state follows each user reload.
        viewModel.userData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    AppPreferences.instance.balance = it.data.balance.toString()
                    // A profile with a blank head resets the avatar to the placeholder; a null
                    // profile leaves the avatar as it was.
                    if (it.data.profile != null) {
                        if (!it.data.profile.head.isNullOrBlank()) {
                            AppPreferences.instance.avatar = it.data.profile.head
                            Glide.with(this).load(it.data.profile.head)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(personal_img_avatar)
                        } else {
                            personal_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                    }
                    // need.isWa opens the contact dialog; the signData observer holds back the
                    // check-in dialog while that dialog is showing.
                    if (it.data.need != null) {
                        if (it.data.need.isWa) {
                            FirbaseAnaltyUtil.tabBarWhatsAppTrigger()
                            liveWhatAppDialog.showDialog(true, true, true, true)
                        }
                    }

                }
                viewModel.getSignListData()
            } else {
                toastShort(this, it.message)
            }
        }

        // Only successful group-2 results are handled: a non-repeat result hides the first-charge
        // entry, and every such result passes the receipt to dropCommitOrder.
        viewModel.rechargeMoneyData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.gid == 2) {
                    if (!it.isRepeat) {
                        first_view.visibility = View.GONE
                    }
                    OrderController.dropCommitOrder(it.receipt, it.code, it.gid)
                }
            }
        }
        // From this path the check-in dialog opens only when today is unchecked and the contact
        // dialog is not showing.
        viewModel.signData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    if (!it.data.checkins.isNullOrEmpty()) {
                        dailyCheckDialog.setData(it.data.checkins)
                    }
                    dailyCheckDialog.setIsTodayCheck(it.data.isToday_checked)
                    if (!it.data.isToday_checked) {
                        if (!liveWhatAppDialog.isShow) {
                            FirbaseAnaltyUtil.tabBarCheckinTrigger()
                            dailyCheckDialog.showDialog(true, false)
                        }
                    }
                }
            }
        }

        // After a sign, shows the token amount and reloads the sign list, which refreshes the
        // today flag in the check-in dialog.
        viewModel.dailySignData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    dailyCheckOverDialog.setData(it.data.token.toString())
                    dailyCheckOverDialog.showDialog(true, false)
                }
                viewModel.getSignListData()
            }
        }
    }

    /**
     * Uses epoch seconds. A right is active only strictly between available_at and expired_at and
     * while unused. Example: time 1000 with available_at 900 and expired_at 1000 is inactive,
     * because 1000 < 1000 fails. An empty rights list leaves both views as they were.
     */
    private fun rightsData() {
        val rights = App.instance.rights
        if (rights.isNotEmpty()) {
            val time = System.currentTimeMillis() / 1000
            // If several first-token rights are active, the last one in the list wins.
            var rightsBean: SecondRechargeBean.Data.Rights? = null
            // Only its emptiness is read: any active VIP draw right shows person_tip_iv.
            val randomList = ArrayList<Int>()
            rights.forEach {
                if (it.right != null) {
                    if (it.right.code == RightsCode.FIRSTTOKEN.code) {
                        if (time > it.available_at && time < it.expired_at && !it.isIs_used) {
                            rightsBean = it
                        }
                    }
                    if (it.right.code == RightsCode.VIPDRAWTOKEN.code) {
                        if (time > it.available_at && time < it.expired_at && !it.isIs_used) {
                            randomList.add(1)
                        }
                    }
                }
            }
            if (randomList.isEmpty()) {
                person_tip_iv.visibility = View.GONE
            } else {
                person_tip_iv.visibility = View.VISIBLE
            }
            if (rightsBean != null) {
                firstChargeDialog.setData(rightsBean!!)
                first_view.visibility = View.VISIBLE
            } else {
                first_view.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the cached avatar and balance at once, before getUserData returns fresh values.
     */
    private fun setData() {
        if (!AppPreferences.instance.avatar.isNullOrBlank()) {
            Glide.with(this).load(AppPreferences.instance.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(personal_img_avatar)
        } else {
            personal_img_avatar.setImageResource(R.drawable.img_place_holder)
        }
        balance_tv.text = AppPreferences.instance.balance
    }

    private fun initFragment() {
        // Five entries; the third, with an empty title and icon 0, reserves the slot beneath the
        // center button.
        val tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(
            TabEntity(
                getString(R.string.home),
                R.drawable.home_on,
                R.drawable.home_icon
            )
        )
        tabEntities.add(
            TabEntity(
                getString(R.string.stories),
                R.drawable.stories_on,
                R.drawable.stories_icon
            )
        )
        tabEntities.add(TabEntity("", 0, 0))
        tabEntities.add(
            TabEntity(
                getString(R.string.chats),
                R.drawable.chat_on,
                R.drawable.chat_icon
            )
        )
        tabEntities.add(
            TabEntity(
                getString(R.string.activities),
                R.drawable.activities_on,
                R.drawable.activities_icon
            )
        )
        tab_layout.setTabData(tabEntities)

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Ignores taps that arrive before the fragments exist.
                if (position >= fragmentList.size) {
                    return
                }
                tab_layout.setTabData(tabEntities)
                // Position 2 matches no branch, so selectPosition and the shown fragment stay as
                // they were. The later branches compare against size-2 and size-1, which are 3 and
                // 4 for the five fragments added below.
                when (position) {
                    0 -> {
                        FirbaseAnaltyUtil.tabBarHomeClick()
                        selectPosition = position
                        center_btn?.setImageResource(R.drawable.video_icon)
                        switchFragment(fragmentList[position])
                    }
                    1 -> {
                        FirbaseAnaltyUtil.tabBarStoriesClick()
                        selectPosition = position
                        center_btn?.setImageResource(R.drawable.bank_icon)
                        switchFragment(fragmentList[position])
                    }
                    fragmentList.size - 2 -> {
                        FirbaseAnaltyUtil.tabBarChatsClick()
                        selectPosition = position
                        center_btn?.setImageResource(R.drawable.hot_icon)
                        switchFragment(fragmentList[position])
                    }
                    fragmentList.size - 1 -> {
                        FirbaseAnaltyUtil.tabBarActivitiesClick()
                        selectPosition = position
                        center_btn?.setImageResource(R.drawable.hot_icon)
                        switchFragment(fragmentList[position])
                    }
                }
                showMessageNumber()
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Added in the same order as tabEntities, so tab position equals list index. The listener
        // above tolerates being registered first because it checks the size.
        fragmentList.add(HomeFrgament.newInstance())
        fragmentList.add(StoriesFrgament.newInstance())
        // Placeholder under the center button tab
        fragmentList.add(Fragment())
        fragmentList.add(MessageFrgament.newInstance())
        fragmentList.add(ActivitiesFrgament.newInstance())
        // Applies the requested tab. Position 0 leaves the center icon unchanged, 1 shows the bank
        // icon, and 3 or 4 show the hot icon.
        switchFragment(fragmentList[currentPosition])
        tab_layout.currentTab = currentPosition
        selectPosition = currentPosition
        if (selectPosition == 1) {
            center_btn?.setImageResource(R.drawable.bank_icon)
        }
        if (currentPosition == 3 || currentPosition == 4) {
            center_btn?.setImageResource(R.drawable.hot_icon)
        }
        showMessageNumber()
    }

    /**
     * A fragment not yet added is added to R.id.main_content with its class name as tag and
     * committed. An added one is shown after hiding currentFragment, which is non-null by then
     * because any earlier add set it. State loss is allowed only on the show path.
     */
    private fun switchFragment(targetFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.add(R.id.main_content, targetFragment, targetFragment.javaClass.name)
            transaction.commit()
        } else {
            transaction.hide(currentFragment!!).show(targetFragment).commitAllowingStateLoss()
        }
        currentFragment = targetFragment
    }

    /**
     * Switches tabs by index; position must be within 0 until fragmentList.size. It syncs
     * tab_layout, selectPosition and the center icon like onTabSelect, but without the analytics
     * call or the badge refresh.
     */
    fun switchFragment(position: Int) {
        switchFragment(fragmentList[position])
        tab_layout?.currentTab = position
        selectPosition = position
        if (fragmentList.size != 0) {
            if (position == 0) {
                center_btn?.setImageResource(R.drawable.video_icon)
            }
            if (position == 1) {
                center_btn?.setImageResource(R.drawable.bank_icon)
            }
            if (position == 3 || position == 4) {
                center_btn?.setImageResource(R.drawable.hot_icon)
            }
        }
    }

    /**
     * Back needs two presses within 3000 ms to finish. Example: a first press at 10,000 ms with
     * exitTime 0 shows the toast and sets exitTime to 10,000. A press at 11,500 is 1,500 ms later
     * and finishes; one at 14,000 shows the toast again. Both presses are consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - exitTime > 3000) {
                    toastShort(this,getString(R.string.press_back_again_exit) + getString(R.string.app_name))
                    exitTime = System.currentTimeMillis()
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Adapts a title and selected and unselected icon resources to the tab library's
     * CustomTabEntity.
     */
    inner class TabEntity(
        val title: String,
        private val selectedIcon: Int,
        private val unSelectedIcon: Int
    ) : CustomTabEntity {
        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return selectedIcon
        }

        override fun getTabUnselectedIcon(): Int {
            return unSelectedIcon
        }
    }

    override fun setContentLayout() = R.layout.activity_main

    /**
     * Decodes the first-charge animation from assets and plays it on first_back; a decode error
     * leaves the view unchanged.
     */
    fun loadFirstSvgaImage() {
        val parser = SVGAParser(this)
        parser.decodeFromAssets("svga/first_charge.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                first_back.setImageDrawable(drawable)
                first_back.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Periodically retry committing stored purchase receipts
        orderTimer = Timer()
        // First run after 1,000 ms, then every 5,000 ms while resumed.
        orderTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }, 1000, 5000)
    }

    /**
     * Cancelling on pause stops retries while the screen is not in front. onResume creates a fresh
     * Timer because a cancelled java.util.Timer cannot be scheduled again.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (orderTimer != null) {
            orderTimer!!.cancel()
            orderTimer = null
        }
    }

    /**
     * Sums the read field of every stored user record and shows the total as a badge on the
     * message tab. A total of zero, a logged-out state or any exception during the lookup hides
     * the badge.
     */
    fun showMessageNumber() {
        fragmentList.forEachIndexed { index, fragment ->
            if (fragment is MessageFrgament) {
                try {
                    val list: ArrayList<UserBean> = arrayListOf()
                    // runBlocking holds the calling thread until the database read completes, so
                    // the count below sees the full list.
                    runBlocking {
                        list.addAll(DBHelper.getAllUserInfo())
                    }
                    var count = 0
                    for (i in 0 until list.size) {
                        count += list[i].read
                    }
                    if (count != 0 && isLogin()) {
                        tab_layout?.showMsg(index, count)
                        tab_layout?.setMsgMargin(index, -10f, 5f)
                    } else {
                        tab_layout?.hideMsg(index)
                    }

                } catch (e: Exception) {
                    tab_layout?.hideMsg(index)
                }
            }
        }
    }

    // Resubmits the first stored purchase receipt that belongs to the current user
    private fun replaceCommit() {
        // Stored tickets are an OrderTicketBean in JSON; blank storage means there is nothing to
        // resend.
        val ticket = AppPreferences.instance.rechargeSmallTicket
        if (!ticket.isNullOrBlank()) {
            val orderTicket = Gson().fromJson(ticket, OrderTicketBean::class.java)
            if (orderTicket.smallTicket != null && orderTicket.smallTicket.isNotEmpty()) {
                orderTicket.smallTicket.forEach {
                    // Receipts of other users are skipped, and at most one receipt is posted per
                    // tick. It is posted with the flags false, true, where a new purchase uses
                    // true, false. The same receipt is resent every five seconds for as long as it
                    // stays stored.
                    if (it.user_id == AppPreferences.instance.userId) {
                        val json = JSONObject(it.receipt)
                        viewModel.postChargeData(json, 2, it.code,false,true)
                        return
                    }
                }
            }
        }
    }
}
