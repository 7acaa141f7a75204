/*
 * Screen that either sells a VIP membership or, for a member whose membership is still running,
 * shows the days left and forwards to ClaimVipActivity. initView starts the user-data fetch, and
 * the userData observer in initData reads expired_at to pick the mode, setting isToClaim and
 * userBean for the continue button to use. Each purchase reported by PayController, new or from
 * history, is turned into a JSON receipt, saved through OrderController and posted through the
 * view model. The rechargeData observer then drops the saved order and closes the screen. Until
 * user data arrives, userBean is null and a tap on the button does nothing.
 */
package com.elrevan.livestream.ui.person

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.UserInfoBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.person.vm.BecomeVipViewModel
import com.elrevan.livestream.utils.BreathAnimotion
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.OrderController
import com.elrevan.livestream.utils.PayController
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.SlideBackLayout
import kotlinx.android.synthetic.main.activity_becom_vip.*
import org.json.JSONObject

class BecomeVipActivity : ArchActivity<BecomeVipViewModel>() {

    /**
     * Written only by the userData observer; true sends the button to the claim screen instead of
     * starting a purchase.
     */
    private var isToClaim: Boolean = false
    private lateinit var payController: PayController
    /**
     * Holds the last successful user response; while it is null, both button branches skip their
     * action.
     */
    private var userBean: UserInfoBean? = null
    override fun initActivity() {
        super.initActivity()


        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

    }


    private var slideBackLayout: SlideBackLayout? = null
    override fun initView() {
        immersiveStyle()
        hideToolbar()
        slideBackLayout = SlideBackLayout(this, become_vip_view)
        slideBackLayout?.bind()

        // Without an intent nothing below runs, so there is no fetch, no click listener and no
        // purchase listeners.
        intent ?: return
        payController = PayController()

        BreathAnimotion.startBreathing(vip_continue_btn)
        // The result reaches the observer registered in initData below, because LiveData gives an
        // observer the latest value once it becomes active.
        viewModel.fetchUserData()
        showLoadingDialog()

        initData()
        vip_continue_btn.setOnClickListener {


            when {
                isToClaim -> {
                    FirbaseAnaltyUtil.vipPrivilegesNextClick()
                    val deadline = userBean?.data?.profile?.vip?.expired_at
                    // expired_at is compared in epoch seconds, so milliseconds are divided by
                    // 1000. With deadline 1000 and now 1000 the claim screen still opens, while
                    // the observer uses a strict less-than for the same moment.
                    if (deadline != null && System.currentTimeMillis() / 1000 <= deadline) {
                        val bundle = Bundle().apply {
                            putLong("deadline", deadline)
                        }
                        launchActivity(ClaimVipActivity::class.java, bundle)
                        finish()
                    }
                }
                else ->{
                    FirbaseAnaltyUtil.vipPurchaseBuyClick()

                    val token = userBean?.data?.profile?.vip?.token
                    if (!token.isNullOrEmpty()) {
                        // Only the first token's code is bought, and the group id 2 is passed here
                        // as it is to the saving and posting calls below.
                        payController.initPay(this@BecomeVipActivity, token[0].code, 2)
                    }
                }
            }

        }

        // The body is {"code": skuCode, "receipt": {"purchaseToken", "order_id"}}. It is saved
        // locally before posting, so a failed post still leaves the record, which the rechargeData
        // observer drops after success.
        payController.setOnListener { purchase, skuCode, orderId ->
            val tempObject = JSONObject()
            val tempObject1 = JSONObject()
            tempObject.put("code", skuCode)
            tempObject1.put("purchaseToken", purchase.purchaseToken)
            tempObject1.put("order_id", orderId)
            tempObject.put("receipt", tempObject1)
            OrderController.saveRechargeSmallTicketData(2, skuCode, tempObject.toString())
            viewModel.postChargeData(
                tempObject,
                2,
                skuCode,
                true,
                false
            )
        }

        // Builds the same body as the listener above, for purchases reported from purchase
        // history.
        payController.setOnHistoryListener { purchase, skuCode, orderId ->
            val tempObject = JSONObject()
            val tempObject1 = JSONObject()
            tempObject.put("code", skuCode)
            tempObject1.put("purchaseToken", purchase.purchaseToken)
            tempObject1.put("order_id", orderId)
            tempObject.put("receipt", tempObject1)
            OrderController.saveRechargeSmallTicketData(2, skuCode, tempObject.toString())
            viewModel.postChargeData(
                tempObject,
                2,
                skuCode,
                true,
                false
            )
        }


        // A billing failure is only logged as an analytics event, and no message is shown.
        payController.setOnErrorListener { responseCode ->
            FirbaseAnaltyUtil.vipPurchaseBuyClickFail(responseCode)
        }
    }

    private fun initData() {
        viewModel.userData.observe(this, { userInfoBean ->
            dismissLoadingDialog()
            // A failed fetch only shows a toast, and the layout keeps its defaults.
            if (userInfoBean.errorCode == HttpCode.SUCCESS.code) {
                userBean = userInfoBean

                val deadline = userInfoBean.data?.profile?.vip?.expired_at
                // A deadline of 0 means no membership. Purchase mode is shown only if tokens
                // exist, and a null deadline falls through to the else branch, where both inner
                // checks fail and nothing changes.
                if (deadline == 0L){
                    if (userInfoBean.data?.profile?.vip?.token != null) {
                        vip_title?.text = this@BecomeVipActivity.getString(R.string.become_vip)
                        open_title?.text = this@BecomeVipActivity.getString(R.string.coins_pre_month)
                        claim_coins_num?.visibility = View.GONE
                        get_vip_title_tv?.visibility = View.VISIBLE
                        vip_price_or_day_tv?.text =
                            this@BecomeVipActivity.getString(R.string.vip_price)
                        vip_continue_btn?.text = this@BecomeVipActivity.getString(R.string.vip_continue)

                        isToClaim = false
                    }
                }else {
                    if (deadline != null && System.currentTimeMillis() / 1000 < deadline) {
                        vip_title?.text = this@BecomeVipActivity.getString(R.string.vip_privileges)
                        open_title?.text =
                            this@BecomeVipActivity.getString(R.string.you_have_claimed)
                        claim_coins_num?.visibility = View.VISIBLE
                        get_vip_title_tv?.visibility = View.GONE
                        vip_continue_btn?.text = this@BecomeVipActivity.getString(R.string.got_it)
                        // Integer division truncates, so 200000 seconds left gives 200000 / 86400
                        // = 2 days.
                        val days = (deadline - System.currentTimeMillis() / 1000) / 86400
                        vip_price_or_day_tv?.text =
                            days.toString() + " " + this@BecomeVipActivity.getString(R.string.day_ago)
                        isToClaim = true
                    } else {
                        // This is an expired membership, so the screen returns to purchase mode.
                        if (deadline != null) {
                            vip_title?.text = this@BecomeVipActivity.getString(R.string.become_vip)
                            open_title?.text = this@BecomeVipActivity.getString(R.string.coins_pre_month)
                            claim_coins_num?.visibility = View.GONE
                            get_vip_title_tv?.visibility = View.VISIBLE
                            vip_price_or_day_tv?.text =
                                this@BecomeVipActivity.getString(R.string.vip_price)
                            vip_continue_btn?.text =
                                this@BecomeVipActivity.getString(R.string.vip_continue)
                            isToClaim = false
                        }
                    }
                }
            }else toastShort(this, userInfoBean.message)
        })

        viewModel.rechargeData.observe(this, { userInfoBean ->
            if (userInfoBean.errorCode == HttpCode.SUCCESS.code) {
                // Only group 2 results, the VIP purchase posted from this screen, are handled
                // here, and other groups are ignored.
                if (userInfoBean.gid == 2) {
                    FirbaseAnaltyUtil.vipPurchaseBuyClickSuccess()
                    toastShort(this, this.getString(R.string.recharge_vip_tip))
                    // Removes the receipt saved before posting, matched by receipt, code and
                    // group.
                    OrderController.dropCommitOrder(userInfoBean.receipt, userInfoBean.code, userInfoBean.gid)
                    finish()
                }
            } else {
                // Failed VIP posts show a toast only when the result is flagged isSaveEvent.
                if (userInfoBean.gid == 2 && userInfoBean.isSaveEvent) {
                    toastShort(this, this.getString(R.string.order_submission_failed))
                }

            }
        })
    }


    override fun setContentLayout(): Int = R.layout.activity_becom_vip

}
