/*
 * Room data access contract for DailyGoalType rows: entity insert, update, delete and lookup by
 * id.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.DailyGoalType

@Dao
interface DailyGoalTypeDao {
    fun insert(dailyGoalType: DailyGoalType): Long
    fun update(dailyGoalType: DailyGoalType)
    fun delete(dailyGoalType: DailyGoalType)
    fun findById(id: Long): DailyGoalType?
}
