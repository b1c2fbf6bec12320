/*
 * Room data access contract for DailyGoalProgress rows: entity insert, update and delete, a wipe,
 * and lookup and removal keyed by dailyGoalId.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.DailyGoalProgress

@Dao
interface DailyGoalProgressDao {
    fun insert(dailyGoalProgress: DailyGoalProgress): Long
    fun update(dailyGoalProgress: DailyGoalProgress)
    fun delete(dailyGoalProgress: DailyGoalProgress)
    fun deleteAll()
    fun findById(dailyGoalId: Long): DailyGoalProgress?
    fun deleteByDailyGoalId(dailyGoalId: Long)
}
