/*
 * Room data access contract for Podium rows: insert, delete, delete all and setStatusClosed.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.Podium

@Dao
interface PodiumDao {
    fun insert(podium: Podium): Long
    fun delete(podium: Podium)
    fun deleteAll()
    fun setStatusClosed(podium: Podium)
}
