/*
 * Declares one read that returns a list of question subcategories.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.QuestionSubcategory

@Dao
interface QuestionSubcategoryDao {
    fun queryAllByNewCloud_quiz(): List<QuestionSubcategory>
}
