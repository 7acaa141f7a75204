/*
 * Wraps a Google Play BillingClient to run one purchase. initPay builds the client with a
 * purchase-update callback and connects. On a successful connection, querySkuDetails fetches
 * details for a fixed product list and starts the billing flow for the entry matching the
 * requested id. Results return to the update callback: type 1 purchases are consumed, other types
 * are acknowledged, and each product id is reported through the listener. When the item is already
 * owned, queryHistory consumes the owned in-app purchases and reports them through the history
 * listener instead. Listeners are read when the callbacks fire, so set them before calling
 * initPay.
 */
package com.elrevan.livestream.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayController {

    private var purchasesUpdatedListener: PurchasesUpdatedListener?=null
    /**
     * Called with the purchase, one of its product ids and its order id, once for each product in
     * the purchase.
     */
    private var listener: ((Purchase,String,String) -> Unit)?=null
    private var historyListener: ((Purchase,String,String) -> Unit)?=null
    /**
     * Only ever receives 1, for a user cancel or a generic billing error.
     */
    private var errorListener: ((Int) -> Unit)?=null
    private var billingClient: BillingClient?=null

    fun setOnListener(listener: ((Purchase,String,String) -> Unit)){
        this.listener=listener
    }
    fun setOnErrorListener(errorListener: (Int) -> Unit){
        this.errorListener=errorListener
    }
    fun setOnHistoryListener(historyListener: ((Purchase,String,String) -> Unit)){
        this.historyListener=historyListener
    }


    /**
     * 初始化google play
     * @param  type :type=1 内购 type=2 订阅
     */
    fun initPay(activity: Activity,orderID:String,type:Int){
        // The type captured here decides, for every purchase this client delivers, whether it is
        // consumed or acknowledged. Response codes not listed below are ignored without any
        // report.
        purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            LogUtils.i("//////purchase2:"+billingResult.responseCode)
            when(billingResult.responseCode){
                BillingClient.BillingResponseCode.OK ->{
                    if (type == 1) {
                        purchases?.forEach {
                            handlePurchase(it)
                        }
                    } else {
                        purchases?.forEach {
                            handleSubscribePurchase(it)
                        }
                    }
                }
                BillingClient.BillingResponseCode.USER_CANCELED,
                BillingClient.BillingResponseCode.ERROR ->{
                    errorListener?.invoke(1)
                }
                //重新拉取获取
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->{
                     // Owned in-app purchases are consumed so they can be bought again, and they
                     // are reported through historyListener, not listener.
                     queryHistory()
                }
            }
        }

        // With pending purchases enabled, a pending purchase can reach the callback, but both
        // handlers skip anything whose state is not PURCHASED.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener!!)
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The product query runs only after setup succeeds; a failed setup produces no
                // error callback.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails(orderID,activity,type)
                }
            }
            override fun onBillingServiceDisconnected() { }
        })
    }

    fun querySkuDetails(orderID:String,activity: Activity,type:Int) {
        // The orderID passed to initPay must be one of these ids, or nothing matches and no
        // billing flow starts, with no error reported.
        val skuList: MutableList<String> = ArrayList()
        skuList.add("com.lus.tv.1")
        skuList.add("com.lus.tv.2")
        skuList.add("com.lus.tv.3")
        skuList.add("com.lus.tv.4")
        skuList.add("com.lus.tv.5")
        skuList.add("com.lus.tv.6")
        skuList.add("com.lus.tv.7")
        skuList.add("com.lus.tv.vip")

        val builder: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()
        // Type 1 queries in-app products; any other value queries subscriptions.
        if(type==1) {
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        }else{
            builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        }
        billingClient!!.querySkuDetailsAsync(
            builder.build()
        ) { billingResult, skuDetailsList ->
            // Process the result.
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    if (skuDetailsList != null) {
                        for (skuDetails in skuDetailsList) {
                            // For example, an orderID of "com.lus.tv.3" starts the flow only for
                            // that one entry of the returned details.
                            if (orderID == skuDetails.sku) {
                                LogUtils.i("////orderID:$orderID------:"+skuDetails.sku)
                                toBuy(skuDetails,activity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 支付
     * @param  skuDetails 参数
     * @param  activity activity页面
     */
    fun toBuy(skuDetails:SkuDetails,activity: Activity){
        // The outcome of the flow is delivered to purchasesUpdatedListener, not returned from this
        // call.
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient!!.launchBillingFlow(activity, flowParams).responseCode
    }

    /**
     * 内购
     * @param  purchase 购买记录
     */
    fun handlePurchase(purchase:Purchase){
        // Pending or unspecified purchases are left alone. A consumed purchase can be bought
        // again, and the listener fires only after the consume succeeds, so a failed consume
        // reports nothing.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val listener =
            ConsumeResponseListener { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.i("//////purchase_orderID:"+Gson().toJson(purchase.skus)+"/////token:"+purchase.orderId)

                    // A purchase that holds several products invokes the listener once for each
                    // product.
                    purchase.skus.forEach {
                        this.listener?.invoke(purchase, it, purchase.orderId)
                    }
                }
            }
        if(null!=billingClient) {
            billingClient!!.consumeAsync(consumeParams, listener)
        }
    }

    /**
     * 订阅
     * @param  purchase 购买记录
     */
    fun handleSubscribePurchase(purchase:Purchase){
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Launched on the main dispatcher, so the listener runs on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                // Purchases that are already acknowledged are skipped, so one that is delivered
                // again does not notify twice.
                if (!purchase.isAcknowledged) {
                    purchase.skus.forEach {
                        listener?.invoke(purchase, it, purchase.orderId)
                    }
                    // The acknowledgement is sent from the IO dispatcher, and its result callback
                    // does nothing.
                    withContext(Dispatchers.IO) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                        billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build()) {

                        }
                    }
                }
            }
        }
    }


    /**
     * Same consume-then-notify path as handlePurchase, but it reports to historyListener and is
     * fed by queryHistory.
     */
    fun handlePurchaseHistory(purchase:Purchase){
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val listener =
            ConsumeResponseListener { billingResult, _ ->
                LogUtils.i("//////purchase:"+billingResult.responseCode)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val skus = purchase.skus
                    LogUtils.i("//////purchaseskus:"+Gson().toJson(skus))

                    skus.forEach {
                        historyListener?.invoke(purchase, it, purchase.orderId)
                    }
                }
            }
        if(null!=billingClient) {
            billingClient!!.consumeAsync(consumeParams, listener)
        }
    }

    private fun queryHistory(){
        // Does nothing when the client was never built or is not connected.
        if(null!=billingClient && billingClient!!.isReady) {
            billingClient!!.queryPurchasesAsync(
                BillingClient.SkuType.INAPP
            ) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases.forEach handleAll@{ purchase ->
                        handlePurchaseHistory(purchase)
                    }
                }
            }
        }
    }

    /**
     * 检查手机是否安装google serverice
     */
    fun isGooglePlayInstalled(context: Context): Boolean {
        var pm = context.getPackageManager()
        var installed = false
        try {
            var app = pm.getPackageInfo(context.getPackageName(), 1).applicationInfo
            var cuestorename = app.loadLabel(pm) as String
            installed = cuestorename!="Market"
        } catch (ex: PackageManager.NameNotFoundException) {
        }

        return installed
    }

    fun release(){
        // The client object is kept after its connection ends; a new initPay builds a fresh
        // client.
        if(null!=billingClient && billingClient!!.isReady){
            billingClient!!.endConnection()
        }
    }
}
