/*
 * Implements DailyGoalDao over Room's performBlocking. Entity writes go through insert and
 * delete-or-update adapters, writable and inside a transaction. Each query prepares its own SQL,
 * binds parameters by 1-based position, and steps through rows, turning each row into a DailyGoal
 * with one shared converter. Every prepared statement is closed in a finally block, so a failing
 * bind, step or column lookup still releases it. Reads run read-only without a transaction.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.supers.AppLambda0

class DailyGoalDao_Impl(
    __db: RoomDatabase
) : DailyGoalDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfDailyGoal: TableInsertAdapter = TableInsertAdapter(2)

    @JvmField
    val __deleteAdapterOfDailyGoal: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(1)

    @JvmField
    val __updateAdapterOfDailyGoal: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(2)

    /**
     * Runs writable and in a transaction (false, true) and returns the row id the insert adapter
     * reports for the new row.
     */
    override fun insert(dailyGoal: DailyGoal): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDailyGoal.insertAndReturnId(_connection, dailyGoal)
    }

    /**
     * Update and delete both call handle on a TableDeleteOrUpdateAdapter. Which action happens
     * depends on the field used, so keep update paired with __updateAdapterOfDailyGoal and delete
     * with __deleteAdapterOfDailyGoal.
     */
    override fun update(dailyGoal: DailyGoal) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfDailyGoal.handle(_connection, dailyGoal) }
    }

    override fun delete(dailyGoal: DailyGoal) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfDailyGoal.handle(_connection, dailyGoal) }
    }

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(3))
    }

    /**
     * Compares date as SQLite text, so "before" follows string order. That matches calendar order
     * only when dates are stored in a fixed-width, most-significant-first form. An empty match
     * gives an empty list, never null.
     */
    override fun getAllNotAchieved(date: String): List<DailyGoal> {
        val _sql = "SELECT * FROM dailyGoal WHERE date < ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, date)
                val _result: MutableList<DailyGoal> = mutableListOf()
                // step() returns true while a row is ready, so the loop converts each row in turn
                // and ends after the last one.
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_DailyGoal(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns a row whose date equals the string exactly, or null when step() finds none. With
     * several rows for one date, LIMIT 1 without ORDER BY leaves the choice to SQLite.
     */
    override fun findForDate(date: String): DailyGoal? {
        val _sql = "SELECT * FROM dailyGoal WHERE date = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, date)
                if (_stmt.step()) __entityStatementConverter_DailyGoal(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Works like the one-argument findForDate, but also requires userDefined to equal the long
     * bound at position 2; returns null if no row matches both.
     */
    override fun findForDate(date: String, userDefined: Long): DailyGoal? {
        val _sql = "SELECT * FROM dailyGoal WHERE date = ? AND userDefined = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, date)
                _stmt.bindLong(2, userDefined)
                if (_stmt.step()) __entityStatementConverter_DailyGoal(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes all rows whose id equals the argument; an id that matches nothing deletes nothing
     * and raises no error.
     */
    override fun deleteById(id: Long) {
        val _sql = "DELETE FROM dailyGoal WHERE id = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Builds a DailyGoal from the current row by looking up each column by name, so the column
     * order of SELECT * does not matter. getColumnIndexOrThrow throws if a named column is absent.
     * Call this only after step() has returned true.
     */
    private fun __entityStatementConverter_DailyGoal(_stmt: SQLiteStatement): DailyGoal {
        val _entity = DailyGoal()
        _entity.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
        _entity.dailyGoalId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "dailyGoalId"))
        _entity.date = _stmt.getText(getColumnIndexOrThrow(_stmt, "date"))
        _entity.userDefined = _stmt.getLong(getColumnIndexOrThrow(_stmt, "userDefined"))
        _entity.goal1Id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal1Id"))
        _entity.goal1Amount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal1Amount"))
        _entity.goal1RewardAmount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal1RewardAmount"))
        _entity.goal1RewardLifelineId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal1RewardLifelineId"))
        _entity.goal1RewardLifelineAmount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal1RewardLifelineAmount"))
        _entity.goal1ExtraValue = _stmt.getText(getColumnIndexOrThrow(_stmt, "goal1ExtraValue"))
        _entity.goal2Id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal2Id"))
        _entity.goal2Amount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal2Amount"))
        _entity.goal2RewardAmount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal2RewardAmount"))
        _entity.goal2RewardLifelineId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal2RewardLifelineId"))
        _entity.goal2RewardLifelineAmount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal2RewardLifelineAmount"))
        _entity.goal2ExtraValue = _stmt.getText(getColumnIndexOrThrow(_stmt, "goal2ExtraValue"))
        _entity.goal3Id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal3Id"))
        _entity.goal3Amount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal3Amount"))
        _entity.goal3RewardAmount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal3RewardAmount"))
        _entity.goal3RewardLifelineId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal3RewardLifelineId"))
        _entity.goal3RewardLifelineAmount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goal3RewardLifelineAmount"))
        _entity.goal3ExtraValue = _stmt.getText(getColumnIndexOrThrow(_stmt, "goal3ExtraValue"))
        return _entity
    }
}
