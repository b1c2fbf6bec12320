/*
 * Room data access contract for Order rows: entity writes, read all, deleteAll, nukeTable and a
 * userId update.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.Order

@Dao
interface OrderDao {
    fun insert(order: Order): Long
    fun update(order: Order)
    fun delete(order: Order)
    fun getAll(): List<Order>
    fun deleteAll()
    fun nukeTable()
    fun updateUserId(userId: Long)
}
