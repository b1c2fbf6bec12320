package pt.synotor.walkmebase.managers.misc

import com.synotor.wmads.WMAdManager
import com.synotor.wmads.interfaces.IWMRewardedAd
import com.synotor.wmanalytics.WMAnalyticsManager
import pt.synotor.walkmebase.managers.PreferencesManager

/** Rewarded videos: shows one for a placement and counts the videos watched. */
object VideoManager {
    private const val VIDEOS_WATCHED = "prefs_videos_watched"

    /**
     * Shows a rewarded ad for the placement named in analytics. adListener hears the ad's callbacks; onReward runs
     * only when the ad gives its reward. The ad shows at once here, so there is no loading to show.
     */
    fun watchVideo(adListener: IWMRewardedAd, analyticsPositionName: String, showLoading: Boolean, onReward: (() -> Unit)? = null) {
        WMAnalyticsManager.sendEvent("Video", analyticsPositionName, "Watch")
        WMAdManager.showRewardedAd(object : IWMRewardedAd by adListener {
            override fun onRewardedAdRewardGiven() {
                adListener.onRewardedAdRewardGiven()
                onReward?.invoke()
            }
        }, analyticsPositionName)
    }

    fun incrementVideoWatched() =
        PreferencesManager.saveValueLongNoEnc(PreferencesManager.getSavedValueLongNoEnc(0L, VIDEOS_WATCHED) + 1L, VIDEOS_WATCHED)
}
