/*
 * Starts the app's SDKs once per process and connects the message, rights and chat-login flows
 * through one AppViewModel, whose LiveData is observed for as long as the process lives. A socket
 * broadcast calls syncMessages, and its result goes to MessageController.doReceive. If users need
 * resolving, their data is fetched and passed to doUser, and RefreshMessage is posted at the end
 * of each path. RxBus events start the rights refresh and the chat token fetch, whose results land
 * in the shared rights list and in rtmClient.
 */
package com.elrevan.livestream

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.Observer
import com.applovin.sdk.AppLovinSdk
import com.blankj.utilcode.util.Utils
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.network.RtmController
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.network.socket.SocketReceiver
import com.elrevan.livestream.rxBus.RxBus
import com.elrevan.livestream.rxBus.RxEvents
import com.elrevan.livestream.utils.LogUtils
import com.elrevan.livestream.utils.MessageController
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.quamelio.imuilibrary.database.DBHelper
import io.agora.rtm.RtmClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppPreferences

class App : Application() {

    companion object {
        /**
         * Reading instance before onCreate assigns this throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var app: App

        val instance: App
            get() = app
        /**
         * Stays null if getInstance threw during onCreate, so uses need a null check.
         */
        var firebaseAnalytics: FirebaseAnalytics? = null

        /**
         * Logged in by LiveRoomActivity through RtmController; chat media is fetched through it.
         */
        var rtmClient: RtmClient? = null
    }

    /**
     * The user's rights (first recharge offer, VIP coin draw), refreshed on RxEvents.RefeshRights.
     */
    var rights: List<SecondRechargeBean.Data.Rights> = emptyList()

    /**
     * Flipped to true only by the AppLovin init callback; until it fires, getIsReadyAds reports
     * false.
     */
    private var adsReady = false

    /**
     * Built on first access, which is the observer wiring in onCreate.
     */
    private val appViewModel by lazy { AppViewModel() }
    private val socketReceiver = SocketReceiver()

    override fun onCreate() {
        super.onCreate()
        // Set before any other setup, so App.instance already works for code run by the calls
        // below.
        app = this
        // utilcodex (DeviceUtils) works on this application
        Utils.init(this)
        DBHelper.initApplication(this)
        LogUtils.init(AppConfig.debug)
        // Any Exception from getInstance leaves analytics null instead of aborting start-up.
        firebaseAnalytics = try {
            FirebaseAnalytics.getInstance(this)
        } catch (e: Exception) {
            null
        }
        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        AppLovinSdk.getInstance(this).initializeSdk { adsReady = true }

        // Socket frames reach the app as this broadcast (BindSocket); a new message starts the sync.
        socketReceiver.setOnMessageListener { syncMessages() }
        val filter = IntentFilter("com.ACTION_NOTIFICATION_MESSAGE")
        // API 33 added the exported flag. RECEIVER_NOT_EXPORTED lets only this app and the system
        // deliver to the receiver, and apps targeting API 34 or later must pass a flag or
        // registration throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(socketReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // Older releases have no overload that takes the flag.
            registerReceiver(socketReceiver, filter)
        }

        // observeForever has no lifecycle owner, so this observer lives as long as the process; a
        // failed response is dropped without posting RefreshMessage.
        appViewModel.receiveMessageData.observeForever(Observer { bean ->
            if (bean.errorCode != HttpCode.SUCCESS.code) return@Observer
            // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, keeping
            // doReceive off the main thread.
            GlobalScope.launch {
                val userIds = MessageController.doReceive(bean, this@App)
                // doReceive returns the ids of users to look up. For [12, 40], their data is
                // requested with the batch's startTime and the refresh waits for that result; for
                // an empty list, the refresh is posted at once.
                if (userIds.isNotEmpty()) {
                    appViewModel.getMessageUserData(userIds, bean.startTime)
                } else {
                    RxBus.post(RxEvents.RefreshMessage())
                }
            }
        })
        // RefreshMessage is posted even when the user fetch failed, so the list still redraws;
        // only successful data goes to doUser.
        appViewModel.messageUserData.observeForever(Observer { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code) {
                MessageController.doUser(bean, this)
            }
            RxBus.post(RxEvents.RefreshMessage())
        })
        appViewModel.rightsAndInterestsData.observeForever(Observer { bean ->
            if (bean.errorCode == HttpCode.SUCCESS.code && bean.data != null) {
                // Reached only on success with non-null data. A null rights list is stored as
                // empty, and on failure the previous rights are kept.
                rights = bean.data.rights ?: emptyList()
            }
            // Posted whether or not the rights changed.
            RxBus.post(RxEvents.RefeshAllRights())
        })
        // Each RefeshRights event asks again, and the answer arrives through the
        // rightsAndInterestsData observer above.
        RxBus.receive(RxEvents.RefeshRights::class.java).subscribe { appViewModel.getRightData() }

        // The chat's media service: logged in once a signed-in session has its socket.
        appViewModel.agoraTokenData.observeForever(Observer { bean ->
            val token = bean.data?.rtm_token
            // Logs in once only. A later token response is ignored while rtmClient is set, as is
            // one with a blank token or an error code.
            if (bean.errorCode == HttpCode.SUCCESS.code && !token.isNullOrBlank() && rtmClient == null) {
                // A blank aaid keeps the agoraId stored earlier.
                if (!bean.data.aaid.isNullOrBlank()) AppPreferences.instance.agoraId = bean.data.aaid
                // also runs loginRtm on the new client before the assignment stores it in
                // rtmClient.
                rtmClient = RtmController.init(this, AppPreferences.instance.agoraId).also {
                    RtmController.loginRtm(it, token)
                }
            }
        })
        RxBus.receive(RxEvents.BindData::class.java).subscribe {
            // Fetches a token only while no client exists; the result goes to the agoraTokenData
            // observer.
            if (rtmClient == null) appViewModel.loadAgoraTokenData()
        }
    }

    /**
     * Fetches the messages sent since the last sync.
     */
    fun syncMessages() {
        // Unix time in seconds.
        val now = System.currentTimeMillis() / 1000
        val since = AppPreferences.instance.messageTime
        // A stored messageTime of 0 means no earlier sync, so since goes as null; with 1000
        // stored, since is 1000. The same now is passed as both the third and the last argument.
        appViewModel.getMessageData(null, if (since == 0L) null else since, now, null, 100, now)
    }

    /**
     * Rewarded ads are offered once the ad SDK, set up at start, is ready.
     */
    fun getIsReadyAds(): Boolean = adsReady

    /**
     * The address a video is played from.
     */
    fun getProxy(context: Context): VideoProxy = VideoProxy

    /**
     * getProxy hands back this one object, whatever context it is given.
     */
    object VideoProxy {
        /**
         * Returns the URL unchanged; null becomes an empty string.
         */
        fun getProxyUrl(url: String?): String = url ?: ""
    }
}
