/*
 * Room data access contract for Analytics rows: insert one, read all, delete all.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.Analytics

@Dao
interface AnalyticsDao {
    fun insert(analytics: Analytics): Long
    fun getAll(): List<Analytics>
    fun deleteAll()
}
