/*
 * Keeps one AppLovin MAX rewarded ad loaded, with this object acting as its own listener.
 * createRewardedAd gets the ad instance, registers this object and starts the first load. The ad
 * is loaded again after it is hidden or fails to display, so another is ready for the next show. A
 * failed load retries with an exponential delay, and a granted reward calls the callback set with
 * setOnRewardListener.
 */
package com.elrevan.livestream.utils

import android.app.Activity
import android.os.Handler

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.math.pow

class PlayAd : MaxRewardedAdListener {
    private var rewardedAd:MaxRewardedAd?=null
    /**
     * Held as a Double so it can feed pow directly.
     */
    private var retryAttempt = 0.0
    private var listener:(()->Unit)?=null

    fun setOnRewardListener(listener:(()->Unit)){
        this.listener=listener
    }

    fun createRewardedAd(activity: Activity):MaxRewardedAd? {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID", activity)
        rewardedAd?.setListener(this)
        // Load the first ad
        rewardedAd?.loadAd()
        return rewardedAd
    }

    /**
     * Resetting the count makes the next failure wait 2 seconds again.
     */
    override fun onAdLoaded(ad: MaxAd?) {
        // Reset retry attempt
        retryAttempt = 0.0
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        LogUtils.i("=============>广告展示了")
    }

    override fun onAdHidden(ad: MaxAd?) {
        LogUtils.i("=============>广告隐藏")
        rewardedAd?.loadAd()
    }

    override fun onAdClicked(ad: MaxAd?) {
        LogUtils.i("=============>广告点击")
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        LogUtils.i("=============>广告加载失败")
        // The delay is 2 to the power of the attempt count, in seconds: attempt 1 waits 2 s,
        // attempt 3 waits 8 s, and attempt 6 or later is capped at 64 s.
        retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())

        // Handler() uses the looper of the thread that runs this callback.
        Handler().postDelayed(Runnable { rewardedAd?.loadAd() }, delayMillis)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        LogUtils.i("=============>广告展示失败")
        rewardedAd?.loadAd()
    }

    override fun onRewardedVideoStarted(ad: MaxAd?) {
        LogUtils.i("=============>广告开始播放")
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        LogUtils.i("=============>广告播放完成")
    }

    /**
     * Only a granted reward fires the callback; finishing the video alone does not.
     */
    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        // Rewarded ad was displayed and user should receive the reward
        listener?.invoke()
        LogUtils.i("=============>广告播放完成用户应该获得多少金币${reward?.amount}")
    }


}
