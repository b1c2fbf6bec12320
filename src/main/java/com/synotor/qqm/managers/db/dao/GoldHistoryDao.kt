/*
 * Room data access contract for GoldHistory rows: entity insert, update and delete, read all,
 * deleteAll and nukeTable.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.GoldHistory

@Dao
interface GoldHistoryDao {
    fun insert(goldHistory: GoldHistory): Long
    fun update(goldHistory: GoldHistory)
    fun delete(goldHistory: GoldHistory)
    fun getAll(): List<GoldHistory>
    fun deleteAll()
    fun nukeTable()
}
