// Stand-in for AppLovin MAX's MaxRewardedAd (ads cannot be served on these machines): one instance
// per ad unit id and Activity. loadAd() posts onAdLoaded on the main looper, after which isReady() is true;
// showAd() posts onAdDisplayed then onAdHidden (onAdDisplayFailed when not ready). The reward
// (onUserRewarded) is never given by itself: only the test-only rewardLastShownAdForTest gives it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MaxRewardedAd {
    private static final Map<Activity, Map<String, MaxRewardedAd>> INSTANCES = new WeakHashMap<>();
    private static MaxRewardedAd lastShown;

    private final MaxAd ad = new MaxAd() {
    };
    private MaxRewardedAdListener listener;
    private boolean ready;
    private boolean loading;

    private MaxRewardedAd() {
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        Map<String, MaxRewardedAd> byUnit = INSTANCES.get(activity);
        if (byUnit == null) {
            byUnit = new HashMap<>();
            INSTANCES.put(activity, byUnit);
        }
        MaxRewardedAd instance = byUnit.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd();
            byUnit.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (ready || loading) return;
        loading = true;
        post(() -> {
            loading = false;
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, new MaxError() {
                });
            });
            return;
        }
        ready = false;
        synchronized (MaxRewardedAd.class) {
            lastShown = this;
        }
        post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /**
     * TEST ONLY. Gives the reward for the most recently shown ad (once per show): calls its
     * listener's onUserRewarded with a reward of the given amount, on the calling thread. Returns
     * false when no shown ad is waiting for a reward.
     */
    public static boolean rewardLastShownAdForTest(final int amount) {
        MaxRewardedAd shown;
        synchronized (MaxRewardedAd.class) {
            shown = lastShown;
            lastShown = null;
        }
        if (shown == null || shown.listener == null) return false;
        shown.listener.onUserRewarded(shown.ad, new MaxReward() {
            @Override
            public int getAmount() {
                return amount;
            }
        });
        return true;
    }

    /** TEST ONLY. Forgets every instance (process-wide state). */
    public static synchronized void resetForTest() {
        INSTANCES.clear();
        lastShown = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
