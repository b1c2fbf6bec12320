/*
 * Serves its single read through Room's performBlocking on a read-only connection without a
 * transaction, and casts the result to a subcategory list.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.QuestionSubcategory
import com.synotor.qqm.supers.AppLambda0

class QuestionSubcategoryDao_Impl(
    __db: RoomDatabase
) : QuestionSubcategoryDao {
    /**
     * The database that every query of this DAO runs against.
     */
    @JvmField
    val __db: RoomDatabase = __db

    // The special subcategories that have at least 50 questions
    @Suppress("UNCHECKED_CAST")
    override fun queryAllByNewCloud_quiz(): List<QuestionSubcategory> =
        performBlocking(__db, true, false, AppLambda0(this)) as List<QuestionSubcategory>
}
