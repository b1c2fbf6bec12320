/*
 * Declares stat-table writes, a lookup by category and user, and a bulk user-id reassignment.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.Stat

@Dao
interface StatDao {
    fun insert(stat: Stat): Long
    fun update(stat: Stat)
    fun delete(stat: Stat)
    fun deleteAll()
    fun getStat(categoryId: Int, userId: Long): Stat?
    fun updateUserId(userId: Long)
}
