/*
 * Declares the question-rating operations: insert returning a row id, entity update and delete,
 * and whole-table read and clear.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.QuestionRating

@Dao
interface QuestionRatingDao {
    fun insert(questionRating: QuestionRating): Long
    fun update(questionRating: QuestionRating)
    fun delete(questionRating: QuestionRating)
    fun getAll(): List<QuestionRating>
    fun deleteAll()
}
