/*
 * Room data access contract for LifelineHistory rows: entity insert, update and delete, read all,
 * deleteAll and nukeTable.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.LifelineHistory

@Dao
interface LifelineHistoryDao {
    fun insert(lifelineHistory: LifelineHistory): Long
    fun update(lifelineHistory: LifelineHistory)
    fun delete(lifelineHistory: LifelineHistory)
    fun getAll(): List<LifelineHistory>
    fun deleteAll()
    fun nukeTable()
}
