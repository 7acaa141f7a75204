/*
 * Lets the user claim a VIP token reward, showing the days left until a deadline passed in the
 * intent and the token amount of the first usable VIPDRAWTOKEN right in App.instance.rights.
 * getRightsData stores that right in the field right and sets the button and tip texts from its
 * used state. A click on the button sends the right's id and code through rightApplyData, and the
 * observer in initData closes the screen on success. A RefeshAllRights event on RxBus reruns
 * getRightsData so the view follows changes to the shared rights list.
 */
package com.elrevan.livestream.ui.person

import android.view.View
import android.view.Window
import android.view.WindowManager
import com.google.gson.Gson
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.emus.RightsCode
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.person.vm.PersonViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.SlideBackLayout
import kotlinx.android.synthetic.main.activity_claim.*

class ClaimVipActivity: ArchActivity<PersonViewModel>() {

    // Right picked by getRightsData; while it is null, the claim button does nothing.
    private var right:SecondRechargeBean.Data.Rights?=null
    private var slideBackLayout: SlideBackLayout? = null
    override fun initActivity() {
        super.initActivity()
        // Removes the title bar and makes the window fullscreen; requestWindowFeature only takes
        // effect before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
    override fun initView() {
        immersiveStyle()
        hideToolbar()
        slideBackLayout = SlideBackLayout(this, claim_vip_view)
        slideBackLayout?.bind()
        if (intent==null) return
        val args = intent.extras
        val timerDate = args!!.getLong("deadline",0)
        // deadline is in seconds; show the remaining whole days
        val s = timerDate-System.currentTimeMillis()/1000
        // Long division truncates, e.g. 277200 seconds left (3 days 5 hours) gives 3.
        val f = s/(3600*24)
        claim_day_tv.setText(f.toString())
        getRightsData()
        initData()
        vip_claim_btn.setOnClickListener {
            if (right!=null){
                FirbaseAnaltyUtil.vipClaimNextClick()
                // A right that is already used is not sent again.
                if (!right!!.isIs_used ){
                    if (right?.right !=null){
                        viewModel.rightApplyData(right!!.id,right!!.right.code)
                    }else{
                        viewModel.rightApplyData(right!!.id,"")
                    }
                    showLoadingDialog()
                }
            }
        }
        val disposable = RxBus.receive(RxEvents.RefeshAllRights::class.java)
            .subscribe {
                // runOnUiThread keeps the view changes in getRightsData on the main thread,
                // whatever thread the event arrives on.
                runOnUiThread{getRightsData()}
            }
        subscribeEvent(disposable)
    }

    private fun getRightsData(){
        val rights = App.instance.rights
        LogUtils.i("=================>rightsList:"+ Gson().toJson(rights))
        // Seconds, to compare with available_at and expired_at; a right counts only when now lies
        // strictly between them.
        val now = System.currentTimeMillis()/1000
        val rightsList = mutableListOf<SecondRechargeBean.Data.Rights>()
        if (rights.isNotEmpty()){
            for (item in rights){
                if (item.right!=null && item.right.code == RightsCode.VIPDRAWTOKEN.code && now>item.available_at && now<item.expired_at){
                    rightsList.add(item)
                }
            }
        }
        if (rightsList.isNotEmpty()){
            // Only the first match is used; if none matches, right keeps its previous value and
            // the views are left as they were.
            right = rightsList[0]
            if (right?.right!=null && right!!.right.desc!=null) claim_coins_num.setText("+${right!!.right.desc.token_amount}!")
            if (right!!.isIs_used){
                vip_claim_btn.setBackgroundResource(R.drawable.shape_cf_rect_radus_22)
                vip_claim_btn.setText(getString(R.string.claimed))
                claimed_tv.visibility = View.GONE
                claim_tip_tv.setText(getString(R.string.you_have_claimed))
            }else{
                claimed_tv.visibility = View.VISIBLE
                claim_tip_tv.setText(getString(R.string.claim_vip_tip))
                vip_claim_btn.setBackgroundResource(R.drawable.shape_red_grant_rect_radus_22)
                vip_claim_btn.setText(getString(R.string.claim))
            }
        }
    }

    private fun initData(){
        // The loading dialog opened by the click is closed before either outcome is handled.
        viewModel.rightsApplyData.observe(this,{
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                FirbaseAnaltyUtil.vipClaimNextClickSuccess()
                finish()
            } else {
                FirbaseAnaltyUtil.vipClaimNextClickFail()
                toastShort(this,it.message)
            }
        })
    }


    override fun setContentLayout(): Int  = R.layout.activity_claim
}
