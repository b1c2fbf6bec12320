/*
 * Robolectric tests for choosing questions, for per-question statistics and for opening a question
 * database file built outside Room. Each test starts from a database recreated by
 * App.recreateDB(true) and inserts rows with raw SQL through add. It reads them back through
 * App.DB().question, wrapped by pick, or through the DAOs. The last test closes the database and
 * deletes its file before writing a new one, then reopens it and checks App.isDBCorrupt.
 */
package com.synotor.qqm.managers.db

import android.database.sqlite.SQLiteDatabase
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.supers.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.synotor.walkmebase.supers.BaseApp

@RunWith(RobolectricTestRunner::class)
class QuestionsDatabaseTest {

    @Before
    fun emptyDatabase() {
        App.recreateDB(true)
    }

    /**
     * Binds id twice, then db, difficulty, category, subcategory, region and country into fixed
     * positions, and gives every other column a literal. Adding or reordering a column of the
     * question table therefore breaks each insert made here.
     */
    private fun add(id: Long, category: Int = 1, diff: Int = 1, db: String = "trivial_Geography", region: String = "All", country: String? = null, subcategory: Int = 1) {
        App.DB().openHelper.writableDatabase.execSQL(
            "INSERT INTO question VALUES (?,?,?,?,'','',?,?,1,?,'','a','b','c','d','','2024-01-01',?,0,0,0)",
            arrayOf<Any?>(id, id, db, diff, category, subcategory, region, country)
        )
    }

    /**
     * Returns the id of the question App.DB().question chooses, or null when it finds none; the
     * language is fixed to "en" and all three boolean flags are passed as true.
     */
    private fun pick(category: Int, diff: Int = 0, subcategoryMode: Boolean = false, ids: MutableList<Long> = mutableListOf()) =
        App.DB().question(ids, diff, category, "en", true, true, true, subcategoryMode)?.id

    @Test
    fun picksByDifficultyCategoryRegionCountryAndTheme() {
        add(1)
        add(2, category = 2, diff = 2)
        add(3, region = "ZZ")
        add(4, country = "ZZ")
        add(5, category = 7, db = "themedQuiz_Trivial_Music")
        // Only row 2 has category 2 at difficulty 2, so the same category at difficulty 1 gives
        // null.
        assertEquals(2L, pick(2, diff = 2))
        assertNull(pick(2, diff = 1))
        // 3 and 4 are for another region / country, 5 is a locked theme
        assertEquals(1L, pick(1, diff = 1))
        // Category -1 at difficulty 1 also lands on row 1, because rows 2 to 5 are ruled out by
        // difficulty, region, country or theme.
        assertEquals(1L, pick(-1, diff = 1))
        // Asked for by its own category 7, at difficulty 0, the locked-theme row 5 is still
        // returned.
        assertEquals(5L, pick(7))
        ThemeManager.unlockTheme(1)
        // With theme 1 unlocked and 1 in the list passed in, the same -1 call must now yield row 5
        // instead of row 1.
        assertEquals(5L, pick(-1, diff = 1, ids = mutableListOf(1L)))
    }

    @Test
    fun subcategoryModeAndSpecialSubcategories() {
        // Adds subcategory 10 under category 1; row 3 uses subcategory 11, which has no
        // subcategories row.
        App.DB().openHelper.writableDatabase.execSQL("INSERT INTO subcategories VALUES (10, 1, '{\"en\":\"Rock\"}', 'yes')")
        add(1, subcategory = 10)
        add(2, subcategory = 10, db = "themedQuiz_Trivial_Geography")
        add(3, subcategory = 11)
        // Subcategory mode with id 10 must pick row 1 and not row 2, whose db is a themed one.
        assertEquals(1L, pick(10, subcategoryMode = true))
        // the questions of a special subcategory are only played in its own mode
        assertEquals(3L, pick(1))
    }

    @Test
    fun viewedQuestionsWaitUntilAllWereSeen() {
        add(1)
        add(2)
        // Once row 1 is viewed, every pick in category 1 must return the unseen row 2.
        App.DB().updateQuestionStats(App.DB().questionDao().getQuestion(1)!!, Question.QuestionResult.CORRECT_ANSWER, false)
        repeat(5) { assertEquals(2L, pick(1)) }
        // After row 2 is viewed too, all rows are seen: a pick still succeeds and the viewed count
        // is back to 0.
        App.DB().updateQuestionStats(App.DB().questionDao().getQuestion(2)!!, Question.QuestionResult.NO_ANSWER, false)
        assertNotNull(pick(1))
        assertEquals(0, App.DB().questionStatsDao().getViewedCount())
    }

    @Test
    fun statsCountViewsAndAnswersUntilSent() {
        add(1)
        val question = App.DB().questionDao().getQuestion(1)!!
        // After the second update the expected counters read views 2, serverViews 2, correctAnswer
        // 1 and wrongAnswer2 1, and isFirstGame is true.
        App.DB().updateQuestionStats(question, Question.QuestionResult.CORRECT_ANSWER, false)
        App.DB().updateQuestionStats(question, Question.QuestionResult.WRONG_ANSWER_2, true)
        val stats = App.DB().questionStatsDao().getServerViewed().single()
        assertEquals(listOf(2L, 2L, 1L, 0L, 1L, 0L), listOf(stats.views, stats.serverViews, stats.correctAnswer, stats.wrongAnswer1, stats.wrongAnswer2, stats.wrongAnswer3))
        assertTrue(stats.isFirstGame)
        // resetStats empties what getServerViewed returns but leaves the viewed count at 1.
        App.DB().questionStatsDao().resetStats()
        assertTrue(App.DB().questionStatsDao().getServerViewed().isEmpty())
        assertEquals(1, App.DB().questionStatsDao().getViewedCount())
    }

    @Test
    fun downloadedFileOpens() {
        val file = BaseApp.context.getDatabasePath(DBManager.QUESTIONS_DB_NAME)
        // The database is closed before its file is deleted and rewritten, so the next
        // App.recreateDB opens the new file.
        App.DB().close()
        BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
        // the server's file: the question tables, no Room bookkeeping
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            DB_Impl.TABLES.filter { it.name != "questionStats" }.flatMap { it.createSql }.forEach { db.execSQL(it) }
            db.execSQL("INSERT INTO question VALUES (7,7,'trivial_History',1,'','',3,1,1,'All','x','a','b','c','d','','2024-01-01','Global',0,0,0)")
        }
        App.recreateDB()
        assertFalse(App.isDBCorrupt)
        assertEquals(1, App.DB().questionDao().getAllCount())
        assertEquals("whistory", App.DB().questionDao().getQuestion(7)!!.realDB)

        App.DB().close()
        BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
        // A question table with only an id column must be flagged as corrupt, and the reopened
        // question table must then read as empty.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.execSQL("CREATE TABLE question (id INTEGER)") }
        App.recreateDB()
        assertTrue(App.isDBCorrupt)
        assertEquals(0, App.DB().questionDao().getAllCount())
    }
}
