/*
 * Each test starts from a recreated database holding one seen question and opens MainActivity
 * through home with the download flag set or cleared. waitFor then drives the main looper while
 * GameServer answers on other threads. Results are read from the DAOs, the PreferencesManager
 * flags and versions, App.user's gold bars and the open state of the update dialogs. The server's
 * failure mode is cleared before and after each test because the class shares one server.
 */
package com.synotor.qqm.managers.db

import android.os.Looper
import android.view.View
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivity
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.LoginTask
import com.synotor.qqm.tasks.Update
import com.synotor.qqm.ui.popups.UpdateCompleteDialog
import com.synotor.qqm.ui.popups.UpdateDialog
import gameserver.GameServer
import gameserver.QuestionsDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.updater.AppUpdateManager
import pt.synotor.walkmebase.utils.FileCopy
import java.time.Duration

/** The questions database download and its media, the content update check and the bonus after an app update. */
@RunWith(RobolectricTestRunner::class)
class DBManagerTest {

    @Before
    fun setUp() {
        GlobalAPI.baseUrl = server.url
        server.failure = null
        App.recreateDB(true)
        // These static flags may still be set by an earlier download or failure.
        MainActivity.isDownloading = false
        App.isDBCorrupt = false
        // a question seen before the download: its view must survive the replace
        App.DB().openHelper.writableDatabase.execSQL("INSERT INTO question VALUES (1,1,'quiz_Main',1,'','',1,11,0,'All','x','a','b','c','d','','2024-01-01','Global',0,0,0)")
        // Records a correct answer for question 1, which gives it a stats row with one view that
        // the download must keep.
        App.DB().updateQuestionStats(App.DB().questionDao().getQuestion(1)!!, Question.QuestionResult.CORRECT_ANSWER, false)
    }

    @After
    fun tearDown() {
        server.failure = null
    }

    /**
     * Polls for up to 30 seconds, moving the main looper 100 ms per pass; the last assert turns a
     * timeout into a failure.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /**
     * Stores the download flag before MainActivity is built, and returns the controller rather
     * than the activity so tests can pause and resume it.
     */
    private fun home(needDownload: Boolean) = PreferencesManager.saveValueBooleanNoEnc("prefs_need_download_db", needDownload).let {
        MainActivity.isNewUser = false
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun firstStartDownloadsTheQuestionsKeepingViewsThenTheirMedia() {
        val home = home(true)
        waitFor { !MainActivity.isDownloading }
        // Every question and subcategory question of QuestionsDatabase is now in the app's
        // database.
        assertEquals(QuestionsDatabase.questions.size + QuestionsDatabase.subcategoryQuestions.size, App.DB().questionDao().getAllCount())
        // The view recorded in setUp survived the replace.
        assertEquals(1L, App.DB().questionStatsDao().findByInnerQuestionId(1)!!.views)
        assertEquals(1, PreferencesManager.getOnlineVersion())
        // The flag is read with a default of true, so false proves it was written off, not merely
        // missing.
        assertFalse(PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true))

        // the next visit of the home screen fetches the images and sounds of the new questions
        waitFor { !LoginTask.isRunning }
        // Pausing and resuming the home screen is the next visit, and it starts the media
        // download.
        home.pause().resume()
        waitFor { !LoginTask.isRunning && PreferencesManager.getSavedValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", false) }
        val media = App.DB().questionDao().getAll().filter { it.hasImage() || it.hasSound() }
        // Each QuestionsDatabase row whose fourth field is not empty counts as one question with
        // media.
        assertEquals(QuestionsDatabase.questions.count { it[3].isNotEmpty() }, media.size)
        assertTrue(media.all { (if (it.hasImage()) FileCopy.getImage(it.image!!) else FileCopy.getSound(it.sampleUrl!!))!!.startsWith("file://") })
    }

    @Test
    fun aGameWithoutQuestionsWipesTheDatabaseAndTheHomeScreenDownloadsItAgain() {
        val home = home(false)
        waitFor { !LoginTask.isRunning }
        // Empties the database after the home screen has settled, so the game below finds no
        // questions.
        App.recreateDB(true)
        var started = false
        GameManager.init(home.get(), true, false) { started = true }
        // The flag is read with a default of false, so true means the game wrote the need-download
        // flag.
        waitFor { PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", false) }
        // the next visit of the home screen gets the questions as a first start does; then a game starts
        home.pause().resume()
        waitFor { !MainActivity.isDownloading }
        assertEquals(QuestionsDatabase.questions.size + QuestionsDatabase.subcategoryQuestions.size, App.DB().questionDao().getAllCount())
        // With the questions back, the same call now starts a game and runs its callback.
        GameManager.init(home.get(), true, false) { started = true }
        waitFor { started }
    }

    @Test
    fun failedDownloadKeepsTheOldDatabase() {
        val activity = home(false).get()
        // The server sends no body, so the download cannot finish.
        server.failure = GameServer.Failure.NO_BODY
        // Set by hand because downloadDatabase is called directly. setUp left it false, so without
        // this the wait below would end at once without proving that the download ended.
        MainActivity.isDownloading = true
        DBManager.downloadDatabase(activity)
        waitFor { !MainActivity.isDownloading }
        // The old database stays: it is not marked corrupt, question 1 still has answer a, and the
        // online version stays 0.
        assertFalse(App.isDBCorrupt)
        assertEquals("a", App.DB().questionDao().getQuestion(1)!!.correctAnswer)
        assertEquals(0, PreferencesManager.getOnlineVersion())
    }

    @Test
    fun newerContentVersionIsOfferedThenDownloadedAndNoLongerNewer() {
        val activity = home(false).get()
        val update = Update(activity, true)
        // An Update given a screen shows the offer dialog, and hasUpdate is true once the dialog
        // opens.
        update.startUpdateCheck(null)
        waitFor { UpdateDialog.isOpen }
        assertTrue(update.hasUpdate)
        // Yes: the newer questions replace the old ones
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popupButton1).performClick()
        waitFor { !UpdateDialog.isOpen && PreferencesManager.getOnlineVersion() == 1 }
        assertEquals(QuestionsDatabase.questions.size + QuestionsDatabase.subcategoryQuestions.size, App.DB().questionDao().getAllCount())

        // Without a screen and with a callback, the second check runs to its end and finds nothing
        // newer, since version 1 is now stored.
        val again = Update(null, false)
        var ended = false
        again.startUpdateCheck { ended = true }
        waitFor { ended }
        assertFalse(again.hasUpdate)
    }

    @Test
    fun updateBonusIsCreditedOnce() {
        // A stored last version code of 0 makes the home screen show the bonus dialog of an app
        // update.
        PreferencesManager.saveValueLongNoEnc(0L, "prefs_app_update_last_version_code")
        val activity = home(false).get()
        waitFor { UpdateCompleteDialog.isOpen }
        val gold = App.user.goldBars
        val dialog = ShadowDialog.getLatestDialog()
        // The button is clicked only once it is fully opaque.
        waitFor { dialog.findViewById<View>(R.id.popupButton1).alpha == 1f }
        dialog.findViewById<View>(R.id.popupButton1).performClick()
        waitFor { !UpdateCompleteDialog.isOpen }
        // The bonus is 100 gold bars.
        assertEquals(gold + 100, App.user.goldBars)

        var done = false
        // A second call runs its callback at once, shows no dialog and credits nothing more.
        AppUpdateManager.showUpdateBonusPopUp(activity, false) { done = true }
        assertTrue(done)
        assertFalse(UpdateCompleteDialog.isOpen)
        assertEquals(gold + 100, App.user.goldBars)
    }

    companion object {
        /**
         * Started once on first use and shared by every test in this class.
         */
        val server: GameServer by lazy { GameServer().start() }
    }
}
