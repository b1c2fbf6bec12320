/*
 * Runs the question-stats operations synchronously through Room's performBlocking. Writes take a
 * read-write transaction, and reads take a read-only connection without one. Several operations
 * pass a prebuilt AppLambda0 instead of an inline block, and their results are cast back to the
 * interface types. findByInnerQuestionId instead prepares its own statement, binds the key and
 * maps the row through the private converter.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.models.QuestionStats
import com.synotor.qqm.supers.AppLambda0

class QuestionStatsDao_Impl(
    __db: RoomDatabase
) : QuestionStatsDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfQuestionStats: TableInsertAdapter = TableInsertAdapter(11)

    /**
     * Class id 18 selects the questionStats UPDATE, which rewrites every column of the row matched
     * by the entity's id.
     */
    @JvmField
    val __updateAdapterOfQuestionStats: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(18)

    override fun insert(questionStats: QuestionStats): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfQuestionStats.insertAndReturnId(_connection, questionStats)
    }

    /**
     * The whole list is inserted inside one transaction, so a failure on any element undoes the
     * rows this call already inserted.
     */
    override fun insert(questionStats: List<QuestionStats>): List<Long> = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfQuestionStats.insertAndReturnIdsList(_connection, questionStats)
    }

    override fun update(questionStats: QuestionStats) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfQuestionStats.handle(_connection, questionStats) }
    }

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(20))
    }

    /**
     * Like deleteAll and resetStats, this runs as a write transaction and binds no value from the
     * caller.
     */
    override fun resetViews() {
        performBlocking(__db, false, true, AppLambda0(21))
    }

    override fun resetStats() {
        performBlocking(__db, false, true, AppLambda0(22))
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAll(): List<QuestionStats> = performBlocking(__db, true, false, AppLambda0(23)) as List<QuestionStats>

    @Suppress("UNCHECKED_CAST")
    override fun getViewedCount(): Int = performBlocking(__db, true, false, AppLambda0(24)) as Int

    @Suppress("UNCHECKED_CAST")
    override fun getServerViewed(): List<QuestionStats> = performBlocking(__db, true, false, AppLambda0(25)) as List<QuestionStats>

    override fun findByInnerQuestionId(innerQuestionId: Long): QuestionStats? {
        val _sql = "SELECT * FROM questionStats WHERE innerQuestionId = ? LIMIT 1"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, innerQuestionId)
                // With no matching row the result is null. LIMIT 1 has no ORDER BY, so SQLite
                // picks which row is returned when there are duplicates.
                if (_stmt.step()) __entityStatementConverter_QuestionStats(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    private fun __entityStatementConverter_QuestionStats(_stmt: SQLiteStatement): QuestionStats {
        val _entity = QuestionStats()
        // Every column is looked up by name, so a missing column throws instead of reading the
        // wrong slot.
        _entity.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
        _entity.questionId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "questionId"))
        _entity.innerQuestionId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "innerQuestionId"))
        _entity.views = _stmt.getLong(getColumnIndexOrThrow(_stmt, "views"))
        _entity.serverViews = _stmt.getLong(getColumnIndexOrThrow(_stmt, "serverViews"))
        _entity.version = _stmt.getLong(getColumnIndexOrThrow(_stmt, "version"))
        _entity.subcategory = _stmt.getLong(getColumnIndexOrThrow(_stmt, "subcategory"))
        _entity.category = _stmt.getLong(getColumnIndexOrThrow(_stmt, "category"))
        _entity.difficulty = _stmt.getLong(getColumnIndexOrThrow(_stmt, "difficulty"))
        _entity.correctAnswer = _stmt.getLong(getColumnIndexOrThrow(_stmt, "correctAnswer"))
        _entity.wrongAnswer1 = _stmt.getLong(getColumnIndexOrThrow(_stmt, "wrongAnswer1"))
        _entity.wrongAnswer2 = _stmt.getLong(getColumnIndexOrThrow(_stmt, "wrongAnswer2"))
        _entity.wrongAnswer3 = _stmt.getLong(getColumnIndexOrThrow(_stmt, "wrongAnswer3"))
        // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
        // false.
        _entity.isFirstGame = _stmt.getLong(getColumnIndexOrThrow(_stmt, "isFirstGame")) != 0L
        return _entity
    }
}
