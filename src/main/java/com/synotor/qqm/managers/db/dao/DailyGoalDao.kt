/*
 * Room data access contract for DailyGoal rows. It adds exact-date lookups, one narrowed by
 * userDefined, removal by id, and a query for goals whose date falls before a given string.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.DailyGoal

@Dao
interface DailyGoalDao {
    fun insert(dailyGoal: DailyGoal): Long
    fun update(dailyGoal: DailyGoal)
    fun delete(dailyGoal: DailyGoal)
    fun deleteAll()
    fun getAllNotAchieved(date: String): List<DailyGoal>
    fun findForDate(date: String): DailyGoal?
    fun findForDate(date: String, userDefined: Long): DailyGoal?
    fun deleteById(id: Long)
}
