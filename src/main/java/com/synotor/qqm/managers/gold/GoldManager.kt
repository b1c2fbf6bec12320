package com.synotor.qqm.managers.gold

import java.util.Calendar
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.today

/** Free gold for rewarded videos: a few a day. */
object GoldManager {
    const val VIDEOS_FOR_GOLD_PER_DAY = 3

    private fun key() = "prefs_gold_videos_" + Calendar.getInstance().today()

    /** How many free-gold videos are left today (the store's badge). */
    fun goldForVideoCount(): Int =
        (VIDEOS_FOR_GOLD_PER_DAY - PreferencesManager.getSavedValueLongNoEnc(0L, key())).toInt().coerceAtLeast(0)
}
