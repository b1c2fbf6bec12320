/*
 * Implements DailyGoalProgressDao with Room's performBlocking. Entity writes go through insert and
 * delete-or-update adapters inside a write transaction, and the wipe hands an AppLambda0 block to
 * the same helper. The two dailyGoalId queries prepare, bind and close their own statements. Rows
 * read back are built by one converter that maps columns by name.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.models.DailyGoalProgress
import com.synotor.qqm.supers.AppLambda0

class DailyGoalProgressDao_Impl(
    __db: RoomDatabase
) : DailyGoalProgressDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfDailyGoalProgress: TableInsertAdapter = TableInsertAdapter(3)

    @JvmField
    val __deleteAdapterOfDailyGoalProgress: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(3)

    @JvmField
    val __updateAdapterOfDailyGoalProgress: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(4)

    /**
     * Returns the row id the insert adapter reports; the block runs writable and inside a
     * transaction.
     */
    override fun insert(dailyGoalProgress: DailyGoalProgress): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDailyGoalProgress.insertAndReturnId(_connection, dailyGoalProgress)
    }

    override fun update(dailyGoalProgress: DailyGoalProgress) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfDailyGoalProgress.handle(_connection, dailyGoalProgress) }
    }

    override fun delete(dailyGoalProgress: DailyGoalProgress) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfDailyGoalProgress.handle(_connection, dailyGoalProgress) }
    }

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(4))
    }

    /**
     * Matches on dailyGoalId, not id, and returns the first matching row or null. LIMIT 1 without
     * ORDER BY leaves the choice among duplicates to SQLite.
     */
    override fun findById(dailyGoalId: Long): DailyGoalProgress? {
        val _sql = "SELECT * FROM dailyGoalProgress WHERE dailyGoalId = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, dailyGoalId)
                if (_stmt.step()) __entityStatementConverter_DailyGoalProgress(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every progress row for that dailyGoalId, whether several or none. The statement is
     * closed in finally even if step() throws.
     */
    override fun deleteByDailyGoalId(dailyGoalId: Long) {
        val _sql = "DELETE FROM dailyGoalProgress WHERE dailyGoalId = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, dailyGoalId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads the current row into a new DailyGoalProgress by column name; getColumnIndexOrThrow
     * throws if a column is missing. Run this only after step() has returned true. The
     * goalNClaimed columns are read as text, not numbers.
     */
    private fun __entityStatementConverter_DailyGoalProgress(_stmt: SQLiteStatement): DailyGoalProgress {
        val _entity = DailyGoalProgress()
        _entity.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
        _entity.dailyGoalId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "dailyGoalId"))
        _entity.userDefined = _stmt.getLong(getColumnIndexOrThrow(_stmt, "userDefined"))
        _entity.date = _stmt.getText(getColumnIndexOrThrow(_stmt, "date"))
        _entity.goal1Amount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal1Amount"))
        _entity.goal1Claimed = _stmt.getText(getColumnIndexOrThrow(_stmt, "goal1Claimed"))
        _entity.goal2Amount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal2Amount"))
        _entity.goal2Claimed = _stmt.getText(getColumnIndexOrThrow(_stmt, "goal2Claimed"))
        _entity.goal3Amount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal3Amount"))
        _entity.goal3Claimed = _stmt.getText(getColumnIndexOrThrow(_stmt, "goal3Claimed"))
        return _entity
    }
}
