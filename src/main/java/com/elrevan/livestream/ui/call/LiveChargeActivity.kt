/*
 * A full-screen recharge panel for a live room that can be closed by sliding. It shows the stored
 * balance and a horizontal list of token packs, and starts a purchase when a pack is tapped.
 * initView asks the view model for store data, and initData's observer rebuilds the shared items
 * list from the result. When a purchase succeeds, a JSON receipt is saved through OrderController
 * under gid 2 and posted through the view model; a successful rechargeData result with gid 2 drops
 * that saved order. RxBus events either reload the store data or refresh the balance text.
 */
package com.elrevan.livestream.ui.call

import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.bean.StoreBean
import com.elrevan.livestream.emus.RightsCode
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.call.adapter.LiveChargeAdapter
import com.elrevan.livestream.ui.call.vm.LiveRoomViewModel
import com.elrevan.livestream.utils.Decoration
import com.elrevan.livestream.utils.DimensionCompat
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.OrderController
import com.elrevan.livestream.utils.PayCodeUtils
import com.elrevan.livestream.utils.PayController
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.SlideBackLayout
import org.json.JSONObject
import unnamed.AppPreferences

class LiveChargeActivity : ArchActivity<LiveRoomViewModel>() {
    private var slideBackLayout: SlideBackLayout? = null
    private lateinit var payController:PayController
    /**
     * requestWindowFeature only takes effect before the content view is set, so this must run
     * before the layout is inflated.
     */
    override fun initActivity() {
        super.initActivity()
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
    override fun initView() {
        immersiveStyle()
        hideToolbar()
        // Wraps the root live_charge_view so a slide gesture can dismiss the screen; bind()
        // attaches that behaviour.
        slideBackLayout = SlideBackLayout(
            this,
            findViewById(R.id.live_charge_view)
        )
        slideBackLayout?.bind()
        // Shows the cached balance at once; the UpdateAmount subscription below refreshes it
        // later.
        findViewById<MenschSemiBoldTextView>(R.id.balance_tv).text = AppPreferences.instance.balance
        payController=PayController()
        // Starts the store request and shows a loading dialog; the storeData observer registered
        // in initData dismisses the dialog whatever the result.
        viewModel.loadStoreData()
        showLoadingDialog()
        // A rights refresh can add or remove the first-recharge pack, so the whole store list is
        // rebuilt; runOnUiThread is used because the event may arrive off the main thread.
        val disposable1=RxBus.receive(RxEvents.RefeshAllRights::class.java).subscribe {
            runOnUiThread {
                viewModel.loadStoreData()
            }

        }
        subscribeEvent(disposable1)
        // The adapter holds the same items list object, so initData fills it in place and only has
        // to call notifyDataSetChanged.
        adapter= LiveChargeAdapter(items)
        findViewById<RecyclerView>(R.id.live_recharge_rc).layoutManager=LinearLayoutManager(this).apply {
            orientation=LinearLayoutManager.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.live_recharge_rc).addItemDecoration(
            Decoration(
                resources.getColor(R.color.transparent),
                DimensionCompat.dp2px(this, 10f),
                true,
                true
            )
        )
        findViewById<RecyclerView>(R.id.live_recharge_rc).itemAnimator=DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.live_recharge_rc).adapter=adapter
        initData()
        val disposable=RxBus.receive(RxEvents.UpdateAmount::class.java).subscribe{
            runOnUiThread {
                findViewById<MenschSemiBoldTextView>(R.id.balance_tv).text = AppPreferences.instance.balance
            }

        }
        subscribeEvent(disposable)
        // Type 3 marks the first-recharge pack built in initData; both branches start the same
        // purchase and differ only in the analytics event they log.
        adapter.setOnItemClickListener { adapter, view, position ->
            val itemData=adapter.data[position] as StoreBean.Data.Tokens.Items
            val selectItemCode=itemData.code
            if(itemData.type==3){
                FirbaseAnaltyUtil.firstRechargeBuyClick()
                payController.initPay(this,selectItemCode,1)
            }else{
                FirbaseAnaltyUtil.callVideoRechargeItemClick()
                payController.initPay(this,selectItemCode,1)
            }
        }
        // Builds a receipt shaped like {"code": code, "receipt": {"purchaseToken": ...,
        // "order_id": ...}}. It is stored locally with gid 2 before posting, so the receipt is
        // still kept if the post fails; dropCommitOrder removes it once the server succeeds.
        payController.setOnListener { purchase, code,orderId ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            FirbaseAnaltyUtil.rechargeItemClickSuccess()
            val jsonObject = JSONObject()
            val receiptObject = JSONObject()
            jsonObject.put("code", code)
            receiptObject.put("purchaseToken", purchase.purchaseToken)
            receiptObject.put("order_id", orderId)
            jsonObject.put("receipt", receiptObject)
            val receiptData = jsonObject.toString()
            OrderController.saveRechargeSmallTicketData(2,code,receiptData)
            viewModel.postChargeData(jsonObject, 2,code)
        }
        // Handles purchases that PayController reports through this history listener, building and
        // saving the receipt exactly as the listener above does.
        payController.setOnHistoryListener { purchase, code, orderId ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            FirbaseAnaltyUtil.rechargeItemClickSuccess()
            val jsonObject = JSONObject()
            val receiptObject = JSONObject()
            jsonObject.put("code", code)
            receiptObject.put("purchaseToken", purchase.purchaseToken)
            receiptObject.put("order_id", orderId)
            jsonObject.put("receipt", receiptObject)
            val receiptData = jsonObject.toString()
            OrderController.saveRechargeSmallTicketData(2,code,receiptData)
            viewModel.postChargeData(jsonObject, 2,code)
        }
        // Failures are only logged; nothing is shown to the user here.
        payController.setOnErrorListener {
            FirbaseAnaltyUtil.firstRechargeBuyClickFail(it)
            FirbaseAnaltyUtil.rechargeItemClickFail(it)
        }
    }
    private lateinit var adapter:LiveChargeAdapter
    private val items=ArrayList<StoreBean.Data.Tokens.Items>()
    /**
     * Registers the observers that turn store and recharge results into list updates and order
     * cleanup.
     */
    private fun initData(){
        viewModel.storeData.observe(this,{
            dismissLoadingDialog()
            if(it.errorCode== HttpCode.SUCCESS.code){
                it.data?.let { data->
                    data.tokens?.let { tokens->
                        if(!tokens.isNullOrEmpty()) {
                            items.clear()
                            val allItems= java.util.ArrayList<StoreBean.Data.Tokens.Items>()
                            val normalItmes= java.util.ArrayList<StoreBean.Data.Tokens.Items>()
                            val right_2 = App.instance.rights
                            if (right_2.isNotEmpty()) {
                                // Time in seconds, because available_at and expired_at are
                                // compared in seconds; both bounds are strict, so a right is not
                                // valid at the exact moment it starts or ends.
                                val currentTime = System.currentTimeMillis() / 1000
                                // last unused first-recharge right that is currently valid
                                var hadFirstRecharge_2: SecondRechargeBean.Data.Rights? = null
                                // When several first-recharge rights are valid and unused, the
                                // last one in the list wins.
                                for (rightBean in right_2) {
                                    if (rightBean.right != null && rightBean.right.code == RightsCode.FIRSTTOKEN.code) {
                                        if (currentTime > rightBean.available_at
                                            && currentTime < rightBean.expired_at && !rightBean.is_used
                                        ) {
                                            hadFirstRecharge_2 = rightBean
                                        }
                                    }
                                }
                                // The first-recharge pack goes at index 0 and is never marked
                                // popular, so the first normal pack keeps the popular badge.
                                if (hadFirstRecharge_2 != null && hadFirstRecharge_2.right!=null &&
                                    hadFirstRecharge_2.right.desc != null) {
                                    val firstTickItem = StoreBean.Data.Tokens.Items()
                                    firstTickItem.code=hadFirstRecharge_2.right.desc.token_code
                                    firstTickItem.type=3
                                    firstTickItem.isShowPopular=false
                                    firstTickItem.price=hadFirstRecharge_2.right.desc.price
                                    firstTickItem.token_amount=hadFirstRecharge_2.right.desc.token_amount
                                    firstTickItem.original_token_amount=hadFirstRecharge_2.right.desc.original_token_amount
                                    allItems.add(0,firstTickItem)
                                }
                            }
                            for(i in 0 until tokens[0].items.size){
                                // Packs of type 2 are left out of this panel.
                                if(tokens[0].items[i].type!=2){
                                    normalItmes.add(tokens[0].items[i])
                                }
                            }
                            for(i in normalItmes.indices){
                                // Only the first normal pack is marked popular. For example, with
                                // normal packs A, B, C and a first-recharge pack F, the list
                                // becomes F, A(popular), B, C.
                                normalItmes[i].isShowPopular=i==0
                                allItems.add(normalItmes[i])
                            }
                            if(allItems.isNotEmpty()){
                                items.addAll(PayCodeUtils.LiveIconItem(allItems))
                            }
                            // Called even when allItems is empty; because items was cleared above,
                            // the list then shows as empty.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }else if(it.errorCode!= HttpCode.SUCCESS.code){
                // On a non-success code the server message is shown and the current list is kept.
                toastShort(this,it.message)
            }
        })
        viewModel.rechargeData.observe(this,{
            // Only gid 2 is dropped, which matches the gid used when the receipt was saved in the
            // purchase listeners.
            if(it.errorCode==HttpCode.SUCCESS.code && it.gid==2){
                OrderController.dropCommitOrder(it.receipt,it.code,it.gid)
            }
        })
    }
    override fun setContentLayout(): Int {
        return R.layout.activity_live_charge
    }
}
