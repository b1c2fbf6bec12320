// Stand-in for the maker's ads module (com.synotor.wmads), not available here.
package com.synotor.wmads.interfaces

import android.app.Activity

/** Told how a rewarded ad goes: shown, reward given, hidden, or failed. */
interface IWMRewardedAd {
    fun getActivityContext(): Activity
    fun onRewardedAdShow()
    fun onRewardedAdHide()
    fun onRewardedAdRewardGiven()
    fun onRewardedAdError()
}
