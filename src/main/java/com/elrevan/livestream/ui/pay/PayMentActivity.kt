/*
 * Shows a recharge store with the current balance and a horizontally paged grid of token packs,
 * and runs the purchase flow for them. initView requests store data from the view model, and the
 * observers in initData rebuild the shared items list, optionally putting a first-recharge pack
 * built from App.instance.rights at the front. Clicking a pack starts PayController, whose success
 * and history listeners build a JSON receipt, save it through OrderController and post it. A
 * successful recharge response with gid 2 then drops the saved order. RxBus events refresh the
 * balance text or reload the store data.
 */
package com.elrevan.livestream.ui.pay

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.bean.StoreBean
import com.elrevan.livestream.emus.RightsCode
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.pay.adapter.PaymentListAdapter
import com.elrevan.livestream.ui.pay.vm.PayMentViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.GridPagerSnapHelper
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.OrderController
import com.elrevan.livestream.utils.PayCodeUtils
import com.elrevan.livestream.utils.PayController
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.GridRecyclerView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.SlideBackLayout
import org.json.JSONObject
import unnamed.AppPreferences

class PayMentActivity : ArchActivity<PayMentViewModel>() {
    /**
     * Running sum of every horizontal dx the grid reports, used as the current scroll offset when
     * placing the indicator line.
     */
    private var endX = 0

    private var slideBackLayout: SlideBackLayout? = null

    private lateinit var payController: PayController

    /**
     * The adapter is built from this same instance, and initData clears and refills it in place
     * before calling notifyDataSetChanged.
     */
    private val items = mutableListOf<StoreBean.Data.Tokens.Items>()

    private lateinit var adapter: PaymentListAdapter

    /**
     * requestWindowFeature only works before the content view is set, so this call has to stay
     * ahead of layout inflation.
     */
    override fun initActivity() {
        super.initActivity()
        // Fullscreen without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_pay_ment
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()
        slideBackLayout = SlideBackLayout(this, findViewById(R.id.payment_view))
        slideBackLayout?.bind()
        payController = PayController()
        val moneyTv = findViewById<MenschSemiBoldTextView>(R.id.balance_tv)
        // Shows the cached balance right away; the UpdateAmount subscription below rewrites it
        // when the balance changes.
        moneyTv.text = AppPreferences.instance.balance
        // The response arrives through storeData, whose observer initData registers a few lines
        // later; a LiveData observer added later still receives the latest value.
        viewModel.getStoreData()
        adapter = PaymentListAdapter(items)
        // Two rows laid out horizontally; with GridPagerSnapHelper(2, 2) each snap page holds a 2
        // by 2 block of four packs.
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
        findViewById<GridRecyclerView>(R.id.charge_rc).layoutManager =
                gridLayoutManager
        val snapHelper = GridPagerSnapHelper(2, 2)
        snapHelper.attachToRecyclerView(findViewById<GridRecyclerView>(R.id.charge_rc))
        findViewById<GridRecyclerView>(R.id.charge_rc).adapter = adapter
        initData()
        findViewById<GridRecyclerView>(R.id.charge_rc).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Move the indicator line in proportion to the horizontal scroll progress
                val totalWidth =
                        recyclerView.computeHorizontalScrollRange() + (10 * ScreenUtils.getScreenDensity()) + 5 - ScreenUtils.getScreenWidth()
                endX += dx
                val scrollProgress = endX.toFloat() / totalWidth.toFloat()
                val mainLine: View = findViewById(R.id.main_line)
                val parentWidth: Int = (mainLine.parent as ViewGroup).width
                val slideableWidth: Int = parentWidth - mainLine.width
                // Continuing the example, endX 477 gives a progress of about 0.5. With a 200 px
                // parent and a 50 px line, the slideable width is 150 and the line moves about 75
                // px.
                val translationX: Float = slideableWidth * scrollProgress
                mainLine.translationX = translationX
            }
        })

        subscribeEvent(
                RxBus.receive(RxEvents.UpdateAmount::class.java).subscribe {
                    runOnUiThread {
                        val moneyTv = findViewById<MenschSemiBoldTextView>(R.id.balance_tv)
                        moneyTv.text = AppPreferences.instance.balance
                    }

                })

        subscribeEvent(
                RxBus.receive(RxEvents.RefeshAllRights::class.java).subscribe {
                    runOnUiThread {
                        viewModel.getStoreData()
                    }

                }
        )
        // Both branches start the same purchase with the pack code. Only the analytics event
        // differs, and type 3 marks the first-recharge pack that initData builds.
        adapter.setOnItemClickListener { adapter, view, position ->
            var itemData_: StoreBean.Data.Tokens.Items = adapter.data.get(
                    position
            ) as StoreBean.Data.Tokens.Items
            val k = itemData_.code
            var type = itemData_.type
            if (type == 3) {
                FirbaseAnaltyUtil.firstRechargeBuyClick()
                payController.initPay(this, k, 1)
            } else {
                FirbaseAnaltyUtil.rechargeInsufficientItemClick()
                payController.initPay(this, k, 1)
            }
        }
        // Builds {"code": code, "receipt": {"purchaseToken": ..., "order_id": ...}}. It saves that
        // string with gid 2 and posts the same object, and a rechargeData response with gid 2
        // later drops the saved order.
        payController.setOnListener { purchase, code, purchaseOrderId ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            FirbaseAnaltyUtil.rechargeItemClickSuccess()
            val obj = JSONObject()
            val dataObj = JSONObject()
            obj.put("code", code)
            dataObj.put("purchaseToken", purchase.purchaseToken)
            dataObj.put("order_id", purchaseOrderId)
            obj.put("receipt", dataObj)
            val receipt= obj.toString()
            OrderController.saveRechargeSmallTicketData(2, code, receipt)
            viewModel.postChargeData(obj, 2, code)
        }

        // Purchases reported through the history path go through exactly the same receipt, save
        // and post steps as new ones.
        payController.setOnHistoryListener { purchase, code, purchaseOrderId ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            FirbaseAnaltyUtil.rechargeItemClickSuccess()
            var obj = JSONObject()
            var dataObj = JSONObject()
            obj.put("code", code)
            dataObj.put("purchaseToken", purchase.purchaseToken)
            dataObj.put("order_id", purchaseOrderId)
            obj.put("receipt", dataObj)
            val receipt = obj.toString()
            OrderController.saveRechargeSmallTicketData(2, code, receipt)
            viewModel.postChargeData(obj, 2, code)

        }

        // Failures are only sent to analytics; no message is shown on screen here.
        payController.setOnErrorListener {
            FirbaseAnaltyUtil.firstRechargeBuyClickFail(it)
            FirbaseAnaltyUtil.rechargeItemClickFail(it)
        }


    }

    private fun initData() {
        viewModel.storeData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null && !it.data.tokens.isNullOrEmpty()) {
                    // The list is cleared only when the response has token groups; a response
                    // without them leaves the previous packs and the adapter unchanged.
                    items.clear()
                    val mList = mutableListOf<StoreBean.Data.Tokens.Items>()
                    val mList_ = mutableListOf<StoreBean.Data.Tokens.Items>()
                    val rights = App.instance.rights
                    LogUtils.i("===================>rights:${Gson().toJson(rights)}")
                    if (rights.isNotEmpty()) {
                        // Converted to seconds, so available_at and expired_at are compared as
                        // seconds.
                        val currentTimestamp = System.currentTimeMillis() / 1000
                        var rights_free: SecondRechargeBean.Data.Rights? = null
                        // Pick the first-recharge right that is currently valid and unused
                        for (item_ in rights) {
                            if (item_.right != null) {
                                // Both bounds are strict, and the loop keeps overwriting
                                // rights_free, so the last matching right in the list is the one
                                // used.
                                if (item_.right.code == RightsCode.FIRSTTOKEN.code && currentTimestamp > item_.available_at && currentTimestamp < item_.expired_at && !item_.is_used) {
                                    rights_free = item_
                                }
                            }

                        }
                        if (rights_free != null && rights_free.right != null && rights_free.right.desc != null) {
                            // A synthetic pack is built from the right's desc fields and put at
                            // the front of the list; type 3 is how the click handler recognises
                            // it.
                            var itemD = StoreBean.Data.Tokens.Items()
                            itemD.code = rights_free.right.desc.token_code
                            itemD.type = 3
                            itemD.isShowPopular = false
                            itemD.price = rights_free.right.desc.price
                            itemD.token_amount = rights_free.right.desc.token_amount
                            itemD.original_token_amount =
                                rights_free.right.desc.original_token_amount

                            mList.add(0, itemD)
                        }
                    }
                    // Only the first token group is read, and packs of type 2 are left out.
                    for (item in it.data.tokens[0].items.indices) {
                        if (it.data.tokens[0].items[item].type != 2) {
                            mList_.add(it.data.tokens[0].items[item])
                        }
                    }
                    for (index in mList_.indices) {
                        // Only the first remaining store pack is flagged popular. For example,
                        // store types [1, 2, 1] with a valid free right give [free, popular,
                        // plain].
                        mList_[index].isShowPopular = index == 0
                        mList.add(mList_[index])
                    }
                    if (mList.isNotEmpty()) {
                        // The merged list goes through PayCodeUtils.IconItem, and its result is
                        // what the adapter shows.
                        var data = PayCodeUtils.IconItem(mList)
                        items.addAll(data)
                    }

                    adapter.notifyDataSetChanged()
                }

            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                // Any non-success code shows the server's message instead of changing the list.
                toastShort(this, it.message)

            }
        }

        viewModel.rechargeData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // Only gid 2, the value both purchase listeners send, drops the order saved under
                // the returned receipt and code.
                if (it.gid == 2) {
                    val receipt = it.receipt
                    val code = it.code
                    OrderController.dropCommitOrder(receipt, code, it.gid)
                }
            }
        }
    }
}
