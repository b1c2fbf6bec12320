// Stand-in for the maker's ads module (com.synotor.wmads): no ad network here. An ad "shows" and completes at
// once, with the callbacks a real one gives: a full-screen ad shows and hides; a rewarded ad shows, gives its
// reward and hides. Premium users get no full-screen ad; none shows while canShowAds is off.
package com.synotor.wmads

import android.app.Activity
import com.synotor.wmads.interfaces.IWMFullscreenAd
import com.synotor.wmads.interfaces.IWMRewardedAd
import com.synotor.wmads.utils.WMAdsPreferences

object WMAdManager {
    var canShowAds: Boolean = true

    /** Set by the app for users who bought no-ads. */
    @get:JvmName("getIsPremium")
    var isPremium: Boolean = false

    fun isPremium(): Boolean = isPremium

    /** The stand-in's ads are always loaded. */
    fun loadFullScreenAd(activity: Activity) {}

    /** Returns whether an ad was shown. */
    fun showFullscreenAd(activity: Activity, delegate: IWMFullscreenAd): Boolean {
        if (isPremium || !canShowAds) return false
        delegate.onFullscreenAdShow()
        WMAdsPreferences.incrementAdCount(activity, "fullscreen")
        delegate.onFullscreenAdHide()
        return true
    }

    fun showRewardedAd(listener: IWMRewardedAd, placement: String) {
        if (!canShowAds) {
            listener.onRewardedAdError()
            return
        }
        listener.onRewardedAdShow()
        WMAdsPreferences.incrementAdCount(listener.getActivityContext(), "rewarded")
        listener.onRewardedAdRewardGiven()
        listener.onRewardedAdHide()
    }
}
