/*
 * Builds the user profile screen from view-model LiveData and the app-wide rights list, and
 * handles daily check-in through two dialogs. initView creates the dialogs and the rewarded ad,
 * requests user and sign-list data, wires click handlers and RxBus subscriptions, then calls
 * initData to register the observers that fill the views. The last successful user response is
 * kept in userBean, which the VIP click handlers read. A normal check-in calls dailySign(false)
 * directly. A doubled check-in only calls dailySign(true) after the rewarded ad reports a reward,
 * and each successful sign refetches the sign list.
 */
package com.elrevan.livestream.ui.person

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.emus.RightsCode
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.account.SignUpEmailActivity
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.EditActivity
import com.elrevan.livestream.ui.person.vm.PersonViewModel
import com.elrevan.livestream.ui.recharge.RechargeActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.FormatUtil
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.PlayAd
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschMediumTextView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.DailyCheckDialog
import com.elrevan.livestream.weight.dialog.DailyCheckOverDialog
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.AppPreferences
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * Profile activity whose view model is PersonViewModel; the base class supplies the layout,
 * toolbar, loading dialog and event subscription helpers used here.
 */
class PersonActivity : ArchActivity<PersonViewModel>() {

    /**
     * Created in initView; its reward listener is what triggers the doubled check-in request.
     */
    private var playAd: PlayAd? = null

    /**
     * Stays null when ads were not ready at creation time, and it is not retried later, so the
     * double check-in button then does nothing.
     */
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * Last user response with a success code; null until the first one arrives, so VIP clicks made
     * before then are ignored.
     */
    private var userBean: UserInfoBean? = null
    /**
     * Both dialogs are lateinit and assigned at the very start of initView, before any listener
     * that uses them is set.
     */
    private lateinit var dailyCheckDialog: DailyCheckDialog
    private lateinit var dailyCheckOverDialog: DailyCheckOverDialog

    override fun setContentLayout(): Int {
        return R.layout.activity_person
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()
        dailyCheckDialog = DailyCheckDialog(this)
        dailyCheckOverDialog = DailyCheckOverDialog(this)

        playAd = PlayAd()

        // The rewarded ad is created only if the app reports ads as ready when this screen opens.
        if (App.instance.getIsReadyAds()) {
            rewardedAd = playAd?.createRewardedAd(this)
        }

        // Results come back through the observers registered later in initData; LiveData hands the
        // latest value to an observer when it starts observing.
        viewModel.getUserData()
        viewModel.getSignListData()

        getRights()

        // Dismissed by the userData observer on any response, success or error, but not by the
        // sign-list response.
        showLoadingDialog()

        findViewById<AppCompatImageView>(R.id.person_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayoutCompat>(R.id.recharge_btn).setOnClickListener {
            FirbaseAnaltyUtil.profileRechargeCenterClick()
            launchActivity(RechargeActivity::class.java)
        }

        findViewById<RelativeLayout>(R.id.edit_btn).setOnClickListener {
            FirbaseAnaltyUtil.profileEditProfileClick()
            launchActivity(EditActivity::class.java)
        }

        findViewById<RelativeLayout>(R.id.edit_person_view).setOnClickListener {
            FirbaseAnaltyUtil.profileAvatarClick()
            launchActivity(EditActivity::class.java)
        }

        findViewById<AppCompatTextView>(R.id.setting_btn).setOnClickListener {
            FirbaseAnaltyUtil.profileSettingClick()
            launchActivity(SettingActivity::class.java)
        }

        findViewById<LinearLayoutCompat>(R.id.login_reward_btn).setOnClickListener {
            FirbaseAnaltyUtil.profileCheckinClick()
            dailyCheckDialog.showDialog(true, false)
        }

        findViewById<MenschSemiBoldTextView>(R.id.account_tv).setOnClickListener {
            FirbaseAnaltyUtil.profileRechargeRightClick()
            launchActivity(RechargeActivity::class.java)
        }

        // Uses the cached vip entry. A non-empty token opens BecomeVipActivity. Otherwise
        // ClaimVipActivity opens with expired_at as "deadline" if the current time in seconds is
        // at or before it. For example, with expired_at 1000, now 999 or 1000 claims, and 1001
        // does nothing. With expired_at 0 and an empty token nothing opens.
        findViewById<LinearLayoutCompat>(R.id.become_vip).setOnClickListener {
            FirbaseAnaltyUtil.profileVipCenterClick()
            userBean?.let {
                val data = it.data
                if (data != null) {
                    val profile = data.profile
                    if (profile != null) {
                        val vip = profile.vip
                        if (vip != null) {
                            if (vip.token != null && vip.token.isNotEmpty()) {
                                launchActivity(BecomeVipActivity::class.java)
                            } else {
                                // Converted to seconds because expired_at is compared in seconds
                                // here and in initData.
                                val currentTime = System.currentTimeMillis() / 1000
                                if (currentTime <= vip.expired_at) {
                                    val bundle = Bundle()
                                    bundle.putLong("deadline", vip.expired_at)
                                    launchActivity(ClaimVipActivity::class.java, bundle)
                                }
                            }

                        }

                    }
                }
            }
        }

        // Opens BecomeVipActivity whenever a vip entry exists, whatever its token or expiry;
        // initData hides this button when vip is null.
        findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).setOnClickListener {
            FirbaseAnaltyUtil.profileVipBottomClick()

            userBean?.let {
                val data = it.data
                if (data != null) {
                    val profile = data.profile
                    if (profile != null) {
                        val vip = profile.vip
                        if (vip != null) {
                            launchActivity(BecomeVipActivity::class.java)
                        }
                    }
                }
            }
        }

        // Both user-info events simply refetch user data, and the userData observer redraws the
        // screen.
        subscribeEvent(RxBus.receive(RxEvents.UpdateUserInfo::class.java).subscribe {
            viewModel.getUserData()
        })
        subscribeEvent(RxBus.receive(RxEvents.RefreshUserInfo::class.java).subscribe {
            viewModel.getUserData()
        })

        // Posted to the UI thread because getRights changes view visibility.
        subscribeEvent(RxBus.receive(RxEvents.RefeshAllRights::class.java).subscribe {
            runOnUiThread {
                getRights()
            }

        })

        subscribeEvent(RxBus.receive(RxEvents.UpdateAmount::class.java).subscribe {
            runOnUiThread {
                // The balance shown here comes from AppPreferences, not from the server response
                // that initData writes into the same view.
                findViewById<MenschSemiBoldTextView>(R.id.account_tv).text = AppPreferences.instance.balance
            }
        })

        initData()

        // Normal check-in sends dailySign(false) and closes the dialog; the result is shown by the
        // dailySignData observer.
        dailyCheckDialog.setOnCheckListener {
            FirbaseAnaltyUtil.checkinNormalClick()
            viewModel.dailySign(false)
            dailyCheckDialog.dismiss()
        }

        // If the ad is missing or not loaded, the click is ignored and the dialog stays open; the
        // doubled sign itself is sent only from the reward listener.
        dailyCheckDialog.setOnCheckDoubleListener {
            FirbaseAnaltyUtil.checkinDoubleClick()
            if (rewardedAd != null && rewardedAd!!.isReady) {
                rewardedAd?.showAd()
                dailyCheckDialog.dismiss()
            }
        }

        findViewById<LinearLayoutCompat>(R.id.bind_btn).setOnClickListener {
            FirbaseAnaltyUtil.profileSupplyClick()
            val bundle = Bundle()
            // The "is_band" flag is passed as true to SignUpEmailActivity.
            bundle.putBoolean("is_band", true)
            launchActivity(SignUpEmailActivity::class.java, bundle)
        }

        // Runs when the rewarded ad grants its reward and requests the doubled check-in.
        playAd?.setOnRewardListener {
            viewModel.dailySign(true)
        }

    }

    /**
     * Registers the three observers; each one acts only on responses whose errorCode equals the
     * success code.
     */
    private fun initData() {
        viewModel.userData.observe(this) {
            dismissLoadingDialog()
            // A successful response replaces userBean; a failed one leaves the old value and shows
            // its message as a toast.
            if (it.errorCode == HttpCode.SUCCESS.code) {
                userBean = it
                val data = it.data
                if (data != null) {
                    findViewById<MenschMediumTextView>(R.id.user_id_tv).setText(getString(R.string.id) + data.id)
                    findViewById<MenschSemiBoldTextView>(R.id.account_tv).setText("${data.balance}")

                    val profile = data.profile
                    if (profile != null) {
                        // A non-blank avatar URL is saved to AppPreferences and loaded with Glide,
                        // with the placeholder shown while loading and on error; a blank one shows
                        // the placeholder directly.
                        if (!profile.head.isNullOrBlank()) {
                            AppPreferences.instance.avatar = profile.head
                            Glide.with(this).load(profile.head)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(findViewById<CircleImageView>(R.id.personal_img_avatar))
                        } else {
                            findViewById<CircleImageView>(R.id.personal_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        if (!profile.nickname.isNullOrBlank()) {
                            findViewById<MenschSemiBoldTextView>(R.id.user_name_tv).setText(profile.nickname)
                        }

                        // The VIP views follow one of four states. With no vip, everything is
                        // hidden. With expired_at 0 and a token, the VIP views show with get_vip
                        // text and no logo. With expired_at 0 and no token, everything is hidden.
                        // With any other expired_at, the VIP views show, and the logo and
                        // privileges text appear only while the time is before expiry. For
                        // example, expired_at 1700 at now 1699 shows the logo, and at now 1700
                        // shows get_vip.
                        val vip = profile.vip
                        if (vip == null) {
                            //无 代表非vip
                            findViewById<LinearLayoutCompat>(R.id.become_vip).visibility = View.GONE
                            findViewById<View>(R.id.become_vip_deliver).visibility = View.GONE
                            findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.person_bottom_view).visibility = View.GONE
                            findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
                        } else {
                            if (vip.expired_at == 0L) {
                                //有token 且过期时间为0 免费vip
                                if (vip.token != null) {
                                    findViewById<LinearLayoutCompat>(R.id.become_vip).visibility = View.VISIBLE
                                    findViewById<View>(R.id.become_vip_deliver).visibility = View.VISIBLE
                                    findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).visibility = View.VISIBLE
                                    findViewById<AppCompatImageView>(R.id.person_bottom_view).visibility = View.VISIBLE
                                    findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
                                    findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).text = getString(R.string.get_vip)
                                } else {
                                    findViewById<LinearLayoutCompat>(R.id.become_vip).visibility = View.GONE
                                    findViewById<View>(R.id.become_vip_deliver).visibility = View.GONE
                                    findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).visibility = View.GONE
                                    findViewById<AppCompatImageView>(R.id.person_bottom_view).visibility = View.GONE
                                    findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
                                }


                            } else {
                                findViewById<LinearLayoutCompat>(R.id.become_vip).visibility = View.VISIBLE
                                findViewById<View>(R.id.become_vip_deliver).visibility = View.VISIBLE
                                findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).visibility = View.VISIBLE
                                findViewById<AppCompatImageView>(R.id.person_bottom_view).visibility = View.VISIBLE

                                val currentTime = System.currentTimeMillis() / 1000
                                if (currentTime<vip.expired_at){
                                    //代表用户付费版vip
                                    findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
                                    findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).text = getString(R.string.vip_privileges)
                                }else{
                                    findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
                                    findViewById<MenschSemiBoldTextView>(R.id.get_vip_btn).text = getString(R.string.get_vip)
                                }


                            }
                        }



                    }

                    // The bind button stays visible unless the email is non-blank and passes
                    // FormatUtil.confirmEmailLegal.
                    if (data.email.isNullOrBlank()) {
                        findViewById<LinearLayoutCompat>(R.id.bind_btn).visibility = View.VISIBLE
                    } else {
                        val isEmail = FormatUtil.confirmEmailLegal(data.email)
                        if (isEmail) {
                            findViewById<LinearLayoutCompat>(R.id.bind_btn).visibility = View.GONE
                        } else {
                            findViewById<LinearLayoutCompat>(R.id.bind_btn).visibility = View.VISIBLE
                        }

                    }
                }
            } else {
                toastShort(this, it.message)
            }
        }

        // An empty or null checkins list leaves the dialog's previous rows in place, while the
        // today-checked flag is updated whenever data is present.
        viewModel.signData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    val data = it.data!!

                    data.checkins.apply {
                        if (!this.isNullOrEmpty()) {
                            dailyCheckDialog.setData(this)
                        }
                    }

                    dailyCheckDialog.setIsTodayCheck(data.isToday_checked)
                }
            }
        }
        // After a successful sign, the awarded token is shown, then the sign list is refetched so
        // the check-in dialog reflects today's check-in.
        viewModel.dailySignData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    dailyCheckOverDialog.setData(it.data!!.token.toString())
                    dailyCheckOverDialog.showDialog(true, false)
                }
                viewModel.getSignListData()

            }
        }


    }

    /**
     * Shows the VIP tip when at least one right has the VIPDRAWTOKEN code, is unused, and the
     * current time lies strictly between available_at and expired_at. For example, with
     * available_at 100 and expired_at 200, now 150 counts, while now 100 or 200 does not. The list
     * only collects markers, so only its emptiness matters.
     */
    private fun getRights() {

        val rightsList = App.instance.rights
        // Logs the whole rights list as JSON each time the tip is recomputed.
        LogUtils.i("=================>rightsList:${Gson().toJson(rightsList)}")

        //校验权限能否使用
        val time = System.currentTimeMillis() / 1000
        val list = arrayListOf<Int>()
        if (rightsList.isNotEmpty()) {
            for (data in rightsList) {
                if (data.right != null) {
                    if (data.right.code == RightsCode.VIPDRAWTOKEN.code) {
                        if (time > data.available_at && time < data.expired_at) {
                            if (!data.isIs_used) {
                                list.add(1)
                            }
                        }
                    }
                }

            }
        }
        if (list.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.person_vip_tip).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.person_vip_tip).visibility = View.VISIBLE
        }
    }

}
