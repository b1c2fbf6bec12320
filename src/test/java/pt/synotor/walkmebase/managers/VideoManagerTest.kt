/*
 * Checks that VideoManager runs the reward block only after the ad's reward callback, and never
 * when ads cannot be shown. A listener records every callback in the order it arrives.
 */
package pt.synotor.walkmebase.managers

import android.app.Activity
import com.synotor.wmads.WMAdManager
import com.synotor.wmads.interfaces.IWMRewardedAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pt.synotor.walkmebase.managers.misc.VideoManager

@RunWith(RobolectricTestRunner::class)
class VideoManagerTest {
    private val heard = mutableListOf<String>()
    private val listener = object : IWMRewardedAd {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).get()
        override fun getActivityContext() = activity
        override fun onRewardedAdShow() { heard += "show" }
        override fun onRewardedAdHide() { heard += "hide" }
        override fun onRewardedAdRewardGiven() { heard += "reward" }
        override fun onRewardedAdError() { heard += "error" }
    }

    /**
     * canShowAds is global, so it is set back for the other tests.
     */
    @After fun adsBack() { WMAdManager.canShowAds = true }

    @Test fun rewardComesOnlyThroughTheAdsRewardCallback() {
        VideoManager.watchVideo(listener, "Rewards", false) { heard += "onReward" }
        // The ad shows, reports the reward, the onReward block runs right after that, and then the
        // ad hides.
        assertEquals(listOf("show", "reward", "onReward", "hide"), heard)

        heard.clear()
        WMAdManager.canShowAds = false
        VideoManager.watchVideo(listener, "Rewards", false) { heard += "onReward" }
        // With ads off, only the error callback arrives, and neither show nor onReward.
        assertEquals(listOf("error"), heard)
    }
}
