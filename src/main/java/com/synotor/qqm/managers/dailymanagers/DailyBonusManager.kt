package com.synotor.qqm.managers.dailymanagers

import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivity
import com.synotor.qqm.databinding.ItemMainButtonBinding
import java.util.Calendar

/** The daily bonus widget: available once the time saved under "prefs_user_db_bonus_v1.3" has passed, else a countdown to it. */
class DailyBonusManager {

    companion object {
        fun calendar(): Calendar = pt.synotor.walkmebase.calendar()

        /** Ms until the daily bonus is available again; 0 = available now. */
        fun nextDailyBonus(): Long = msUntil("prefs_user_db_bonus_v1.3")
    }

    var isPaused = false
    var isTimerRunning = false

    fun build(activity: MainActivity, binding: ItemMainButtonBinding) = showWidget(binding) { doTimer(it) }

    fun doTimer(label: TextView) {
        isTimerRunning = !isPaused && tick(label, nextDailyBonus(), R.string.dailyBonus)
        // Runs doTimer on the given TextView again a second later.
        if (isTimerRunning) label.postDelayed({ doTimer(label) }, 1000L)
    }
}
