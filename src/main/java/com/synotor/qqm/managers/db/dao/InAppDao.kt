/*
 * Room data access contract for InApp rows: insert one and delete one.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.InApp

@Dao
interface InAppDao {
    fun insert(inApp: InApp): Long
    fun delete(inApp: InApp)
}
