// Stand-in for the Huawei Ads reward ad: every load succeeds and every show rewards.
// Callbacks come later on the main looper, as the real service answers.
package com.huawei.hms.ads.reward

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.huawei.hms.ads.AdParam

class RewardAd(context: Context, adId: String) {

    var isLoaded = false
        private set

    fun loadAd(adParam: AdParam, listener: RewardAdLoadListener) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            listener.onRewardedLoaded()
        }
    }

    /**
     * Displays nothing and ignores the activity, while the real show opens a full-screen ad.
     */
    fun show(activity: Activity, statusListener: RewardAdStatusListener) {
        isLoaded = false
        Handler(Looper.getMainLooper()).post {
            statusListener.onRewarded(Reward())
            statusListener.onRewardAdClosed()
        }
    }
}

abstract class RewardAdLoadListener {
    open fun onRewardedLoaded() {}
    open fun onRewardAdFailedToLoad(errorCode: Int) {}
}

abstract class RewardAdStatusListener {
    open fun onRewarded(reward: Reward) {}
    open fun onRewardAdFailedToShow(errorCode: Int) {}
    open fun onRewardAdClosed() {}
}

class Reward
