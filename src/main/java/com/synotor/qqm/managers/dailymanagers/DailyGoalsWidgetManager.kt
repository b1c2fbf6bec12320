package com.synotor.qqm.managers.dailymanagers

import com.synotor.qqm.MainActivity
import com.synotor.qqm.databinding.ItemMainButtonBinding
import com.synotor.qqm.managers.db.models.DailyGoal

/** The daily goals widget: shows how many of today's goals are done ("n/3"). */
class DailyGoalsWidgetManager {
    var isPaused = false
    var isTimerRunning = false

    fun build(activity: MainActivity, binding: ItemMainButtonBinding) = showWidget(binding) {
        // Without goals for today the label keeps its text
        try {
            it.text = DailyGoal.numberOfGoalsCompleted()
        } catch (e: Exception) {
        }
    }
}
