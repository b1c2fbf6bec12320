/*
 * Implements DailyGoalTypeDao. Entity writes go through insert and delete-or-update adapters in a
 * write transaction via performBlocking. findById reads one row read-only and builds the
 * DailyGoalType inline rather than through a separate converter.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.DailyGoalType

class DailyGoalTypeDao_Impl(
    __db: RoomDatabase
) : DailyGoalTypeDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfDailyGoalType: TableInsertAdapter = TableInsertAdapter(4)

    @JvmField
    val __deleteAdapterOfDailyGoalType: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(5)

    @JvmField
    val __updateAdapterOfDailyGoalType: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(6)

    override fun insert(dailyGoalType: DailyGoalType): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDailyGoalType.insertAndReturnId(_connection, dailyGoalType)
    }

    override fun update(dailyGoalType: DailyGoalType) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfDailyGoalType.handle(_connection, dailyGoalType) }
    }

    override fun delete(dailyGoalType: DailyGoalType) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfDailyGoalType.handle(_connection, dailyGoalType) }
    }

    /**
     * With no LIMIT, only the first row the statement yields is read, and the statement is still
     * closed in finally.
     */
    override fun findById(id: Long): DailyGoalType? {
        val _sql = "SELECT * FROM dailyGoalType WHERE id = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id)
                // The labeled return leaves only the performBlocking block, so null becomes the
                // method's result when no row matches; finally still closes the statement.
                if (!_stmt.step()) return@performBlocking null
                DailyGoalType().apply {
                    // this.id is needed because the parameter id would otherwise shadow the
                    // entity's property inside apply.
                    this.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
                    image = _stmt.getText(getColumnIndexOrThrow(_stmt, "image"))
                    stringKey = _stmt.getText(getColumnIndexOrThrow(_stmt, "stringKey"))
                    extraValue = _stmt.getText(getColumnIndexOrThrow(_stmt, "extraValue"))
                }
            } finally {
                _stmt.close()
            }
        }
    }
}
