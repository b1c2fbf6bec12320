/*
 * Runs stat-table operations synchronously through Room's performBlocking, with writes in a
 * read-write transaction and getStat on a read-only connection. Entity writes go through adapters
 * built once per DAO. getStat and updateUserId prepare their own statements, bind values by
 * 1-based position and close the statement in a finally block even when stepping throws. getStat's
 * row becomes a Stat through the private converter, which reads every column by name.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.models.Stat
import com.synotor.qqm.supers.AppLambda0

class StatDao_Impl(
    __db: RoomDatabase
) : StatDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfStat: TableInsertAdapter = TableInsertAdapter(14)

    /**
     * Class id 22 deletes the stat row whose id equals the entity's id.
     */
    @JvmField
    val __deleteAdapterOfStat: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(22)

    /**
     * Class id 23 selects the full-row stat UPDATE, keyed by the entity's id.
     */
    @JvmField
    val __updateAdapterOfStat: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(23)

    override fun insert(stat: Stat): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfStat.insertAndReturnId(_connection, stat)
    }

    override fun update(stat: Stat) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfStat.handle(_connection, stat) }
    }

    /**
     * Deleting an entity whose id is absent leaves the table unchanged.
     */
    override fun delete(stat: Stat) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfStat.handle(_connection, stat) }
    }

    override fun deleteAll() {
        // Runs as a write transaction with no caller value bound.
        performBlocking(__db, false, true, AppLambda0(27))
    }

    override fun getStat(categoryId: Int, userId: Long): Stat? {
        val _sql = "SELECT * FROM stat WHERE categoryId = ? AND userId = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // categoryId widens from Int to Long without change, so category 3 binds as 3.
                _stmt.bindLong(1, categoryId.toLong())
                _stmt.bindLong(2, userId)
                // With no matching pair the result is null, so callers must handle a missing stat.
                if (_stmt.step()) __entityStatementConverter_Stat(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    override fun updateUserId(userId: Long) {
        // With no WHERE clause, the statement sets userId on every stat row. After
        // updateUserId(42), each row has userId 42 and getStat with the old id finds nothing.
        val _sql = "UPDATE stat SET userId = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                // One step executes the UPDATE, and the transaction makes all rows change together
                // or none.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    private fun __entityStatementConverter_Stat(_stmt: SQLiteStatement): Stat {
        val _entity = Stat()
        _entity.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
        // This and the other toInt reads below keep only the low 32 bits, so a stored 4294967297
        // reads back as 1. Values within Int range are unchanged.
        _entity.categoryId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "categoryId")).toInt()
        _entity.userId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "userId"))
        _entity.score = _stmt.getLong(getColumnIndexOrThrow(_stmt, "score"))
        _entity.time = _stmt.getLong(getColumnIndexOrThrow(_stmt, "time"))
        _entity.timeBestScore = _stmt.getLong(getColumnIndexOrThrow(_stmt, "timeBestScore"))
        _entity.bestGameScore = _stmt.getLong(getColumnIndexOrThrow(_stmt, "bestGameScore")).toInt()
        _entity.bestQuestionScore = _stmt.getLong(getColumnIndexOrThrow(_stmt, "bestQuestionScore")).toInt()
        _entity.bestSerie = _stmt.getLong(getColumnIndexOrThrow(_stmt, "bestSerie")).toInt()
        _entity.totalQuestions = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalQuestions"))
        _entity.totalQuestionsCorrect = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalQuestionsCorrect"))
        _entity.totalGames = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalGames"))
        _entity.totalGamesPerfect = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalGamesPerfect"))
        _entity.totalTimeGamesPerfect = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalTimeGamesPerfect"))
        _entity.totalPodiumFirstPlace = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalPodiumFirstPlace"))
        _entity.totalPodiumSecondPlace = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalPodiumSecondPlace"))
        _entity.totalPodiumThirdPlace = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalPodiumThirdPlace"))
        _entity.totalSuggestedQuestions = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalSuggestedQuestions"))
        _entity.totalApprovedQuestions = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalApprovedQuestions"))
        _entity.totalRatedQuestions = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalRatedQuestions"))
        _entity.totalRejectedQuestions = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalRejectedQuestions"))
        _entity.totalLostFirstQuestion = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalLostFirstQuestion"))
        _entity.totalLostLastQuestion = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalLostLastQuestion"))
        _entity.totalMultiplayerWins = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalMultiplayerWins"))
        _entity.totalMultiplayerDraws = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalMultiplayerDraws"))
        _entity.totalMultiplayerLosses = _stmt.getLong(getColumnIndexOrThrow(_stmt, "totalMultiplayerLosses"))
        return _entity
    }
}
