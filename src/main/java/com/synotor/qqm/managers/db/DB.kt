package com.synotor.qqm.managers.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.dao.QuestionDao
import com.synotor.qqm.managers.db.dao.QuestionStatsDao
import com.synotor.qqm.managers.db.dao.QuestionSubcategoryDao
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.managers.db.models.QuestionStats
import com.synotor.qqm.managers.db.models.QuestionSubcategory
import pt.synotor.walkmebase.managers.PreferencesManager

/** The questions database: the file downloaded from the server, plus the local question views. */
@Database(entities = [Question::class, QuestionSubcategory::class, QuestionStats::class], version = 1, exportSchema = false)
@TypeConverters(Conv::class)
abstract class DB : RoomDatabase() {
    abstract fun questionDao(): QuestionDao
    abstract fun questionStatsDao(): QuestionStatsDao
    abstract fun questionSubcategoryDao(): QuestionSubcategoryDao

    /**
     * A random question not in ids and not viewed yet: of the subcategory `category` in the subcategory
     * mode, of the theme of categories 7-9, else of `category` (-1 = all) outside the locked themes.
     * Image questions only when image, song questions only when sound. When every question that fits
     * was viewed, the views start over.
     */
    fun question(ids: MutableList<Long>, diff: Int, category: Int, languageShort: String, text: Boolean, image: Boolean, sound: Boolean, subcategoryMode: Boolean): Question? {
        val region = PreferencesManager.getRegion()
        val country = PreferencesManager.getOriginalLocale()
        val pick = {
            when {
                subcategoryMode -> questionDao().getQuestionWithSubcategory(ids, diff, category, image, sound, region, country)
                category in 7..9 -> questionDao().getQuestionWithForcedTheme(ids, diff, image, sound, ThemeManager.themeForId(category), region, country)
                else -> questionDao().getQuestionWithRestrictionsNotIn(ids, diff, category, image, sound, ThemeManager.getLockedThemes(), region, country)
            }
        }
        return pick() ?: if (questionStatsDao().getViewedCount() > 0) {
            questionStatsDao().resetViews()
            pick()
        } else null
    }

    /** Counts a view of the question and the answer given (sent to the server with the next sync). */
    fun updateQuestionStats(question: Question, result: Question.QuestionResult, isFirstGame: Boolean) {
        val stats = questionStatsDao().findByInnerQuestionId(question.id) ?: QuestionStats().apply {
            innerQuestionId = question.id
            questionId = question.originalId
            version = question.version
            difficulty = question.difficulty.toLong()
            category = question.category.toLong()
            subcategory = question.subcategory.toLong()
        }
        stats.views++
        stats.serverViews++
        stats.isFirstGame = isFirstGame
        when (result) {
            Question.QuestionResult.CORRECT_ANSWER -> stats.correctAnswer++
            Question.QuestionResult.WRONG_ANSWER_1 -> stats.wrongAnswer1++
            Question.QuestionResult.WRONG_ANSWER_2 -> stats.wrongAnswer2++
            Question.QuestionResult.WRONG_ANSWER_3 -> stats.wrongAnswer3++
            Question.QuestionResult.NO_ANSWER -> {}
        }
        if (stats.id == 0L) questionStatsDao().insert(stats) else questionStatsDao().update(stats)
    }
}
