/*
 * Implements OrderDao with Room's performBlocking. Entity writes use insert and delete-or-update
 * adapters in a write transaction, the read and the wipe pass AppLambda0 blocks, and updateUserId
 * prepares its own statement.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.supers.AppLambda0

class OrderDao_Impl(
    __db: RoomDatabase
) : OrderDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfOrder: TableInsertAdapter = TableInsertAdapter(8)

    @JvmField
    val __deleteAdapterOfOrder: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(13)

    @JvmField
    val __updateAdapterOfOrder: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(14)

    override fun insert(order: Order): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfOrder.insertAndReturnId(_connection, order)
    }

    override fun update(order: Order) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfOrder.handle(_connection, order) }
    }

    override fun delete(order: Order) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfOrder.handle(_connection, order) }
    }

    /**
     * Runs read-only without a transaction; the result is cast unchecked to List<Order>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(): List<Order> = performBlocking(__db, true, false, AppLambda0(13)) as List<Order>

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(14))
    }

    /**
     * nukeTable simply delegates to deleteAll, sharing one clearing path.
     */
    override fun nukeTable() = deleteAll()

    /**
     * Sets userId on every row of the table, since the UPDATE has no WHERE clause; on an empty
     * table it changes nothing.
     */
    override fun updateUserId(userId: Long) {
        // order is backquoted because ORDER is an SQL keyword and would not parse as a bare table
        // name.
        val _sql = "UPDATE `order` SET userId = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }
}
