/*
 * Declares the question-stats operations: single and list inserts returning row ids, update, bulk
 * resets and clears, a count and lookups.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.QuestionStats

@Dao
interface QuestionStatsDao {
    fun insert(questionStats: QuestionStats): Long
    fun insert(questionStats: List<QuestionStats>): List<Long>
    fun update(questionStats: QuestionStats)
    fun deleteAll()
    fun resetViews()
    fun resetStats()
    fun getAll(): List<QuestionStats>
    fun getViewedCount(): Int
    fun getServerViewed(): List<QuestionStats>
    fun findByInnerQuestionId(innerQuestionId: Long): QuestionStats?
}
