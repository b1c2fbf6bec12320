/*
 * Room data access contract for Question rows. It offers lookup by id and three single-question
 * queries that take an id list plus difficulty, quality, image, region and country parameters,
 * each with a category, subcategory or theme. It also offers full reads, a count and an
 * ftueQuestion lookup by order.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.Question

@Dao
interface QuestionDao {
    fun getQuestion(id: Long): Question?
    fun getQuestionWithRestrictionsNotIn(ids: List<Long>, diffId: Int, categoryId: Int, hasFullQuality: Boolean, allowNonImageQuestions: Boolean, lockedThemes: Array<String>, region: String, country: String?): Question?
    fun getQuestionWithForcedTheme(ids: List<Long>, diffId: Int, hasFullQuality: Boolean, allowNonImageQuestions: Boolean, theme: String?, region: String, country: String?): Question?
    fun getQuestionWithSubcategory(ids: List<Long>, diffId: Int, subcategoryId: Int, hasFullQuality: Boolean, allowNonImageQuestions: Boolean, region: String, country: String?): Question?
    fun getAll(): List<Question>
    fun getAllByFTUE(): List<Question>
    fun getAllCount(): Int
    fun ftueQuestion(order: Int): Question?
}
