package com.synotor.qqm.managers.dailymanagers

import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivity
import com.synotor.qqm.databinding.ItemMainButtonBinding
import com.synotor.qqm.supers.App
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager

/** The remove-ads widget; by the user's state it offers gold (super VIP), the premium pack (premium) or no ads. */
class RemoveAdsManager {
    var isPaused = false
    var isTimerRunning = false

    val text: String
        get() = localize(when {
            App.user.isSuperVip() -> R.string.gold
            PreferencesManager.isPremium() -> R.string.premiumPack
            else -> R.string.removeAds
        })

    fun build(activity: MainActivity, binding: ItemMainButtonBinding) = showWidget(binding) { it.text = text.replace(" ", "\n") }
}
