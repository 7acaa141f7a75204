/*
 * Shows the current balance and a two-column grid of recharge items from the store response, and
 * tapping an item opens the VIP screen, claims a free right or starts a purchase through
 * PayController. The store and server loads are requested in initView, and their results reach the
 * screen only through the LiveData observers set up in initData. Each store result rebuilds the
 * shared items list in place: an optional first-recharge item built from the app's rights goes
 * first, then the first token group's items. Each purchase callback records a receipt through
 * OrderController under the current gid and posts it, and the recharge observer drops that record
 * once a gid 2 post succeeds.
 */
package com.elrevan.livestream.ui.recharge

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import com.elrevan.livestream.App
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.bean.ServerBean
import com.elrevan.livestream.bean.StoreBean
import com.elrevan.livestream.emus.RightsCode
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.message.MsgChatActivity
import com.elrevan.livestream.ui.person.BecomeVipActivity
import com.elrevan.livestream.ui.recharge.adapter.RechargeListAdapter
import com.elrevan.livestream.ui.recharge.vm.RechargeViewModel
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.OrderController
import com.elrevan.livestream.utils.PayCodeUtils
import com.elrevan.livestream.utils.PayController
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.GridRecyclerView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import org.json.JSONObject
import unnamed.AppPreferences

class RechargeActivity : ArchActivity<RechargeViewModel>() {

    private lateinit var adapter: RechargeListAdapter
    /**
     * Set from the first token group of the latest successful store response and used for every
     * purchase; a purchase finished before that response arrives is recorded and posted with 0.
     */
    private var gid: Int = 0
    private lateinit var payController: PayController
    /**
     * Set from the server response only when it has a profile; while it stays 0 the support link
     * just logs the click.
     */
    private var serviceId: Int = 0
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced, with notifyDataSetChanged after each rebuild.
     */
    private val items: MutableList<StoreBean.Data.Tokens.Items> = mutableListOf()

    override fun initView() {
        immersiveStyle()
        hideToolbar()
        findViewById<AppCompatImageView>(R.id.recharge_back).setOnClickListener {
            finish()
        }

        findViewById<MenschSemiBoldTextView>(R.id.account_tv).text = AppPreferences.instance.balance

        payController = PayController()
        viewModel.loadStoreData()
        viewModel.loadServerData()
        // The storeData observer dismisses this dialog first thing, on both success and error.
        showLoadingDialog()
        adapter = RechargeListAdapter(items)
        findViewById<GridRecyclerView>(R.id.money_rc).layoutManager = GridLayoutManager(this, 2)
        findViewById<GridRecyclerView>(R.id.money_rc).adapter = adapter
        initData()
        // Balance changes arrive as UpdateAmount events, and the text is reread from preferences
        // on the UI thread.
        subscribeEvent(
            RxBus.receive(RxEvents.UpdateAmount::class.java)
                .subscribe {
                    runOnUiThread {
                        findViewById<MenschSemiBoldTextView>(R.id.account_tv).text = AppPreferences.instance.balance
                    }
                }
        )

        // The store observer reads App.instance.rights each time, so reloading here rebuilds the
        // first-recharge item against the updated rights.
        subscribeEvent(
            RxBus.receive(RxEvents.RefeshAllRights::class.java)
                .subscribe {
                    runOnUiThread {
                        viewModel.loadStoreData()
                    }
                }
        )
        findViewById<AppCompatTextView>(R.id.recharge_bottom_view).setOnClickListener {
            FirbaseAnaltyUtil.rechargeNotReceiveClick()
            if (serviceId != 0) {
                val bundle = Bundle()
                bundle.putInt("anchorId", serviceId)
                launchActivity(MsgChatActivity::class.java, bundle)
            }
        }
        // Item type picks the action: 2 opens VIP and closes this screen, 3 buys the
        // first-recharge item, and any other type is either claimed for free or bought.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as StoreBean.Data.Tokens.Items
            val code = item.code
            if (item.type == 2) {
                launchActivity(BecomeVipActivity::class.java)
                finish()
            } else if (item.type == 3) {
                FirbaseAnaltyUtil.firstRechargeBuyClick()
                payController.initPay(this, code, 1)
            } else {
                // Free items are claimed as a right instead of being purchased
                if (item.price == "0.00" || item.price == "0" || item.price == "0.0") {
                    viewModel.rightApplyData(item.id, code)
                    // The rightsApplyData observer closes this dialog and shows the server's
                    // message.
                    showLoadingDialog()
                } else {
                    FirbaseAnaltyUtil.rechargeItemClick()
                    payController.initPay(this, code, 1)
                }
            }
        }
        // The receipt has the form {"code": token, "receipt": {"purchaseToken": ..., "order_id":
        // ...}}. It is recorded through OrderController before the post, so a record exists even
        // when the post fails; on a successful gid 2 post the rechargeData observer drops it.
        payController.setOnListener { productDetails, token, purchase_order_id ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            FirbaseAnaltyUtil.rechargeItemClickSuccess()
            val receiptData = JSONObject()
            val receipt = JSONObject()
            receiptData.put("code", token)
            receipt.put("purchaseToken", productDetails.purchaseToken)
            receipt.put("order_id", purchase_order_id)
            receiptData.put("receipt", receipt)
            OrderController.saveRechargeSmallTicketData(
                gid,
                token,
                receiptData.toString()
            )
            viewModel.postChargeData(receiptData, gid, token, true, false)
        }
        // Purchases reported through the history path get the same recording and posting as new
        // ones.
        payController.setOnHistoryListener { productDetails, token, purchase_order_id ->
            FirbaseAnaltyUtil.firstRechargeBuyClickSuccess()
            FirbaseAnaltyUtil.rechargeItemClickSuccess()
            val receiptData = JSONObject()
            val receipt = JSONObject()
            receiptData.put("code", token)
            receipt.put("purchaseToken", productDetails.purchaseToken)
            receipt.put("order_id", purchase_order_id)
            receiptData.put("receipt", receipt)
            OrderController.saveRechargeSmallTicketData(
                gid,
                token,
                receiptData.toString()
            )
            viewModel.postChargeData(receiptData, gid, token, true, false)
        }
        // Failures are only logged to analytics; the user gets no message from this screen.
        payController.setOnErrorListener {
            FirbaseAnaltyUtil.firstRechargeBuyClickFail(it)
            FirbaseAnaltyUtil.rechargeItemClickFail(it)
        }
    }


    private fun initData() {
        viewModel.storeData.observe(this) { bean: StoreBean ->
            dismissLoadingDialog()
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                // An empty or missing token list leaves the items shown before untouched.
                if (bean.data != null && !bean.data.tokens.isNullOrEmpty()) {
                    items.clear()
                    val tokens: MutableList<StoreBean.Data.Tokens> =
                        bean.data.tokens
                    val firstItemList = mutableListOf<StoreBean.Data.Tokens.Items>()
                    val secondItemList = mutableListOf<StoreBean.Data.Tokens.Items>()
                    // Only the first token group is used; any later groups are ignored.
                    gid = tokens[0].gid
                    val rights = App.instance.rights
                    if (rights.isNotEmpty()) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val timestamp = currentTimeMillis / 1000
                        // Last unused first-recharge right that is currently valid
                        var firstData: SecondRechargeBean.Data.Rights? = null
                        // The loop never breaks, so the last matching right wins. The time bounds
                        // are strict: with available_at 100 and expired_at 200, a timestamp of 150
                        // qualifies, but 100 or 200 does not.
                        for (element in rights) {
                            if (element.right != null) {
                                if (element.right.code == RightsCode.FIRSTTOKEN.code) {
                                    if (timestamp > element.available_at) {
                                        if (timestamp < element.expired_at) {
                                            if (!element.isIs_used) {
                                                firstData = element
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (firstData != null) {
                            if (firstData.right != null) {
                                if (firstData.right.desc != null) {
                                    // The item is built with type 3 so the click handler sends it
                                    // to the first-recharge purchase, and it goes in at index 0
                                    // ahead of the regular items.
                                    val firstNewData = StoreBean.Data.Tokens.Items()
                                    firstNewData.code = firstData.right.desc.token_code
                                    firstNewData.type = 3
                                    firstNewData.isShowPopular = false
                                    firstNewData.price = firstData.right.desc.price
                                    firstNewData.token_amount = firstData.right.desc.token_amount
                                    firstNewData.original_token_amount = (firstData.right.desc.original_token_amount)
                                    firstItemList.add(0, firstNewData)
                                }
                            }
                        }
                    }

                    for (i in tokens[0].items.indices) {
                        secondItemList.add(tokens[0].items[i])
                    }
                    // Only the first regular item is marked popular; the first-recharge item keeps
                    // isShowPopular false.
                    secondItemList.forEachIndexed { index, item ->
                        item.isShowPopular = index == 0
                        firstItemList.add(item)

                    }
                    if (firstItemList.isNotEmpty()) {
                        // What the adapter shows is the result of PayCodeUtils.IconItem applied to
                        // the combined list, not the raw list.
                        items.addAll(PayCodeUtils.IconItem(firstItemList))
                    }

                    adapter.notifyDataSetChanged()
                }
            } else {
                if (bean.errorCode != HttpCode.SUCCESS.code) {
                    // A failed store response keeps the previous items and only shows the server's
                    // message.
                    toastShort(this, bean.message)
                }
            }
        }


        viewModel.rechargeData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // Only gid 2 responses are acted on: success drops the recorded order, and failure
                // shows a toast only when isSaveEvent is set.
                if (it.gid == 2) {
                    OrderController.dropCommitOrder(
                        it.receipt,
                        it.code, it.gid
                    )
                }
            } else {
                if (it.gid == 2) {
                    if (it.isSaveEvent) {
                        toastShort(this, getString(R.string.order_submission_failed))
                    }
                }
            }
        }

        viewModel.rightsApplyData.observe(this) {
            // The server's message is shown whether the claim succeeded or not, and the store list
            // is not reloaded here.
            dismissLoadingDialog()
            toastShort(this, it.message)
        }

        viewModel.serverData.observe(this) { bean: ServerBean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                if (bean.data != null && bean.data.profile != null) {
                    // The id is kept only when a profile is present, and it becomes the anchorId
                    // passed to the chat screen.
                    serviceId = bean.data.id
                }
            }
        }


    }

    override fun setContentLayout(): Int {
        return R.layout.activity_recharge
    }

}
