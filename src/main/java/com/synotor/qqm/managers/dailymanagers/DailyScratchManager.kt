package com.synotor.qqm.managers.dailymanagers

import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivity
import com.synotor.qqm.databinding.ItemMainButtonBinding
import java.util.Calendar

/** The daily scratch card widget: available once the time saved under "prefs_user_db_scratch_v1.0" has passed, else a countdown to it. */
class DailyScratchManager {

    companion object {
        fun calendar(): Calendar = pt.synotor.walkmebase.calendar()

        /** Ms until the daily scratch card is available again; 0 = available now. */
        fun nextBonus(): Long = msUntil("prefs_user_db_scratch_v1.0")
    }

    var isPaused = false
    var isTimerRunning = false

    fun build(activity: MainActivity, binding: ItemMainButtonBinding) = showWidget(binding) { doTimer(it) }

    fun doTimer(label: TextView) {
        isTimerRunning = !isPaused && tick(label, nextBonus(), R.string.dailyScratch)
        // Runs doTimer on the given TextView again a second later.
        if (isTimerRunning) label.postDelayed({ doTimer(label) }, 1000L)
    }
}
