/*
 * Plain JUnit tests of QuestionAPI against the local GameServer held by StandIn, covering a
 * report, the question database download, resource downloads and maintenance. Each test instance
 * gets its own api and a fresh temporary folder, and the server's failure switch drives the error
 * case.
 */
package pt.synotor.api.apis

import gameserver.GameServer
import gameserver.QuestionsDatabase
import java.io.File
import java.nio.file.Files
import java.util.Properties
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class QuestionAPITest {
    private val provider = StandIn.provider()
    private val api = QuestionAPI.api()
    private val dir: File = Files.createTempDirectory("api").toFile()

    @Test
    fun reportSendsTheQuestion() {
        // Reports question 12 with two ids; true means the call went through, and the server's
        // last report must carry questionId 12.
        assertTrue(api.report(arrayListOf(1, 3), "typo", 12, "quiz_Main", 1))
        assertEquals(12L, StandIn.server.reports.last().get("questionId").asLong)
    }

    @Test
    fun updateDatabaseReplacesTheFile() {
        // The file starts as plain text, so reading a question table from it afterwards shows the
        // download replaced it; the callback must also have run.
        val db = File(dir, "questions.db").apply { writeText("old") }
        var ran = false
        assertTrue(runBlocking { api.updateDatabase(db, this) { ran = true } })
        assertTrue(ran)
        org.sqlite.JDBC.createConnection("jdbc:sqlite:" + db.path, Properties()).use {
            // The row count must equal the server's questions plus its subcategory questions, and
            // isFTUE must sum to 3.
            val c = it.createStatement().executeQuery("SELECT COUNT(*), SUM(isFTUE) FROM question")
            assertEquals(listOf(QuestionsDatabase.questions.size + QuestionsDatabase.subcategoryQuestions.size, 3), listOf(c.getInt(1), c.getInt(2)))
            // every category (the themed ones in their theme's db) has the text questions of a game: 6 easy, 4 medium, 5 hard
            val games = it.createStatement().executeQuery("SELECT categoryId, db, SUM(difficultyId = 1) >= 6 AND SUM(difficultyId = 2) >= 4 AND " +
                    "SUM(difficultyId = 3) >= 5 FROM question WHERE image = '' AND sampleUrl = '' GROUP BY categoryId, db")
            val rows = ArrayList<String>()
            while (games.next()) rows.add("${games.getInt(1)} ${games.getString(2)} ${games.getBoolean(3)}")
            // Expects one row for each category from 1 to 9 in that order, 7, 8 and 9 in their
            // themed dbs and the rest in quiz_Main, each with the third column true.
            assertEquals((1..9).map { c -> "$c ${mapOf(7 to "themedQuiz_Trivial_Music", 8 to "themedQuiz_Trivial_Movies", 9 to "themedQuiz_Trivial_Football")[c] ?: "quiz_Main"} true" }, rows)
        }
    }

    @Test
    fun downloadResourcesUnzipsIntoTheMappedFolders() {
        val ok = runBlocking {
            // One URL is absolute and one a bare name; q22.mp3 is mapped to sounds, and the other
            // file falls back to the images folder given last.
            api.downloadResources(listOf(4L, 22L), listOf("https://media/q4.png", "q22.mp3"), mutableMapOf("q22.mp3" to "sounds"), dir, this, "images")
        }
        assertTrue(ok)
        assertTrue(File(dir, "images/q4.png").length() > 0)
        assertTrue(File(dir, "sounds/q22.mp3").length() > 0)
    }

    @Test
    fun requestedZipDownloadsWithProgress() {
        val name = api.requestResources(mutableListOf(16L), listOf("q16.png"))!!.fileName!!
        val progress = ArrayList<Float>()
        // The first progress value must be 0 and the last 1; with an empty folder map the file
        // lands under temp.
        assertTrue(runBlocking { api.downloadResourcesZip(name, mutableMapOf(), dir, this) { p, _ -> progress.add(p) } })
        assertEquals(0f, progress.first())
        assertEquals(1f, progress.last())
        assertTrue(File(dir, "temp/q16.png").exists())
    }

    @Test
    fun maintenanceSetsTheFlagAndFailsTheCalls() {
        StandIn.server.failure = GameServer.Failure.MAINTENANCE
        // Under maintenance the report fails, GlobalAPI flags maintenance and version returns
        // null.
        assertFalse(api.report(arrayListOf(5), "", 1, "quiz_Main", 1))
        assertTrue(GlobalAPI.isOnMaintenance())
        assertNull(api.version())
    }
}
