/*
 * Runs the question-rating operations synchronously through Room's performBlocking, which hands
 * each block a connection and returns the block's result. Writes run in a read-write transaction
 * and use adapters built once per DAO, while getAll reads without a transaction and maps every
 * questionRating row into a new QuestionRating.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.QuestionRating
import com.synotor.qqm.supers.AppLambda0

class QuestionRatingDao_Impl(
    __db: RoomDatabase
) : QuestionRatingDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfQuestionRating: TableInsertAdapter = TableInsertAdapter(10)

    /**
     * Class id 16 makes this adapter run DELETE FROM questionRating WHERE id = ?, so only the
     * entity's id decides which row is removed.
     */
    @JvmField
    val __deleteAdapterOfQuestionRating: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(16)

    /**
     * Class id 17 selects the questionRating UPDATE, which overwrites every column of the row
     * whose id matches the entity's id.
     */
    @JvmField
    val __updateAdapterOfQuestionRating: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(17)

    override fun insert(questionRating: QuestionRating): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfQuestionRating.insertAndReturnId(_connection, questionRating)
    }

    override fun update(questionRating: QuestionRating) {
        // The affected-row count from handle is dropped, so updating an id absent from the table
        // changes nothing and reports nothing.
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfQuestionRating.handle(_connection, questionRating) }
    }

    override fun delete(questionRating: QuestionRating) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfQuestionRating.handle(_connection, questionRating) }
    }

    override fun getAll(): List<QuestionRating> = performBlocking(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM questionRating")
        try {
            val _result = mutableListOf<QuestionRating>()
            // An empty table gives an empty list. Column indexes are looked up again for every
            // row.
            while (_stmt.step()) _result.add(QuestionRating().apply {
                id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
                questionId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "questionId"))
                innerQuestionId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "innerQuestionId"))
                userId = _stmt.getLong(getColumnIndexOrThrow(_stmt, "userId"))
                rating = _stmt.getLong(getColumnIndexOrThrow(_stmt, "rating"))
            })
            _result
        } finally {
            _stmt.close()
        }
    }

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(19))
    }
}
