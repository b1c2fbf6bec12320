package com.synotor.qqm.tasks

import com.synotor.qqm.managers.db.models.DailyGoal
import pt.synotor.api.nodes.dailygoals.APIDailyGoal

/** Stores the daily goals the server sent (one row per day, kept up to date). */
object GoalsSyncDBFunctions {
    fun sync(goals: List<APIDailyGoal>?) {
        goals?.forEach { DailyGoal.findOrCreate(it, false) }
    }
}
