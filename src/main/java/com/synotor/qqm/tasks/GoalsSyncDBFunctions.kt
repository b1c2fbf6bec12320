package com.synotor.qqm.tasks

import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.managers.db.models.DailyGoalType
import com.synotor.qqm.supers.App
import pt.synotor.api.nodes.dailygoals.APIDailyGoal

/** Stores the daily goals the server sent (one row per day, kept up to date) and the goal types they name. */
object GoalsSyncDBFunctions {
    fun sync(goals: List<APIDailyGoal>?) {
        goals?.forEach { goal ->
            goal.types?.forEach {
                App.UserDB().dailyGoalTypeDao().insert(DailyGoalType().apply {
                    id = it.id ?: 0L
                    image = it.image ?: ""
                    stringKey = it.stringKey ?: ""
                    extraValue = it.extraValue ?: ""
                })
            }
            DailyGoal.findOrCreate(goal, false)
        }
    }
}
