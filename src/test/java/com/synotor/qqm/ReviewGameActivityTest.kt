/*
 * Follows the path from the quick quiz's end dialog into ReviewGameActivity, with two questions
 * written straight into the app's database. It then checks the pages' texts, the answer colours
 * and the reports that reach GameServer. texts flattens the text of a view tree, idleUntil drives
 * the main looper while the server answers on other threads, and report opens and fills the report
 * dialog. GameManager's static questions and userAnswers lists carry the game into the screens, so
 * they are set before each activity is built.
 */
package com.synotor.qqm

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.fragments.QuestionDetailsFragment
import com.synotor.qqm.ui.fragments.SuperQuestionFragment
import com.synotor.qqm.ui.popups.QuickQuickEndDialog
import gameserver.GameServer
import gameserver.QuestionsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.synotor.api.apis.GlobalAPI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReviewGameActivityTest {

    /**
     * Walks the tree depth first and keeps the text of each leaf that is a TextView. Group views
     * add nothing of their own.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Gives up after 20 seconds of wall time. Each pass moves the main looper 100 ms and then
     * sleeps 20 ms so network threads can post their answers, and the closing assert turns a
     * timeout into a failure.
     */
    private fun idleUntil(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /**
     * checkBox is a view id inside the dialog, or null to send with no type box ticked. The dialog
     * used is the newest one ShadowDialog has seen.
     */
    private fun report(activity: ReviewGameActivity, checkBox: Int?, comment: String) {
        // the screen's own button (each question page has one of that id too)
        val screen = activity.findViewById<View>(R.id.questionsViewPager).parent as ViewGroup
        (0 until screen.childCount).map { screen.getChildAt(it) }.single { it.id == R.id.reportButton }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        checkBox?.let { dialog.findViewById<CheckBox>(it).isChecked = true }
        dialog.findViewById<EditText>(R.id.commentEditText).setText(comment)
        dialog.findViewById<View>(R.id.popupButton1).performClick()
    }

    @Test
    fun reviewThePlayedQuestionsAndReportOne() {
        GlobalAPI.baseUrl = server.url
        App.recreateDB(true)
        // Each row binds its id, then id + 100 in the second column, then the question text
        // encoded with QuestionsDatabase.encode. The report later carries 102, the second column
        // of question 2.
        for (id in 1L..2L) App.DB().openHelper.writableDatabase.execSQL("INSERT INTO question VALUES (?,?,'quiz_Main',1,'','',1,11,3,'All',?," +
                "'Right $id','Wrong A','Wrong B','Wrong C','','2024-01-01','Global',0,0,0)", arrayOf<Any>(id, id + 100, QuestionsDatabase.encode("Question $id?")))
        // This is the game order the screen walks: question 1 is page 0 and question 2 is page 1.
        GameManager.questions.clear()
        GameManager.questions.addAll(listOf(1L, 2L))

        // opened from the quick quiz end: its dialog's "view game"
        QuickQuizLevelsActivity.didEnd = true
        // didEnd makes the levels screen open its end dialog, which is waited for before its
        // second button is clicked.
        val levels = Robolectric.buildActivity(QuickQuizLevelsActivity::class.java).setup().get()
        idleUntil { ShadowDialog.getLatestDialog() is QuickQuickEndDialog }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.popupButton2).performClick()
        // The started intent is reused to build ReviewGameActivity, so the screen gets the same
        // extras the dialog put in.
        val opened = shadowOf(levels).nextStartedActivity
        assertEquals(ReviewGameActivity::class.java.name, opened.component!!.className)
        // the first question was answered wrong
        GameManager.userAnswers.clear()
        // Only one answer is recorded, for question 1; question 2 has none.
        GameManager.userAnswers.add("Wrong A")
        val activity = Robolectric.buildActivity(ReviewGameActivity::class.java, opened).setup().get()
        idleUntil { "Question 1?" in texts(activity.window.decorView) }
        // The counter reads 1/2, the first of two questions, and all four answers of question 1
        // are shown.
        assertTrue(texts(activity.window.decorView).containsAll(listOf("1/2", "Right 1", "Wrong A", "Wrong B", "Wrong C")))
        // the right answer and the player's wrong one show in their colours on the rows' background
        val page = activity.supportFragmentManager.fragments.filterIsInstance<QuestionDetailsFragment>().first { it.index == 0 }
        // Keys each of the four answer rows by its text and records its background tint. The check
        // below therefore does not depend on the order in which the answers are shown.
        val colours = (1..4).map { page.answerViewForIndex(it) }.associate { row ->
            assertNotNull(row.rootView.background)
            row.answerTextView.text.toString() to row.rootView.backgroundTintList!!.defaultColor
        }
        SuperQuestionFragment.run {
            assertEquals(mapOf("Right 1" to ANSWER_BACKGROUND_CORRECT, "Wrong A" to ANSWER_BACKGROUND_WRONG, "Wrong B" to ANSWER_BACKGROUND_NORMAL,
                "Wrong C" to ANSWER_BACKGROUND_NORMAL), colours)
        }

        // the next page shows the next question; the report goes for the question on screen
        activity.findViewById<ViewPager>(R.id.questionsViewPager).currentItem = 1
        idleUntil { texts(activity.window.decorView).containsAll(listOf("2/2", "Question 2?", "Right 2")) }
        // Ticking wrongAnswerCheckBox becomes type 3 in the sent report.
        report(activity, R.id.wrongAnswerCheckBox, "The right answer is another one")
        // The report is sent on another thread, so the test waits on the server's list.
        idleUntil { server.reports.size == 1 }
        val sent = server.reports[0]
        assertEquals(listOf(102L, 3L), listOf(sent.get("questionId").asLong, sent.get("quizId").asLong))
        assertEquals(listOf(3), sent.getAsJsonArray("types").map { it.asInt })
        assertEquals("The right answer is another one", sent.get("comment").asString)

        // with no box ticked the report goes as "other"; a comment under 10 characters is refused
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        // "Too short" has 9 characters, one under the limit, so only the following report reaches
        // the server, making 2 in all.
        report(activity, null, "Too short")
        report(activity, null, "Something else is off")
        idleUntil { server.reports.size == 2 }
        assertEquals(listOf(5), server.reports[1].getAsJsonArray("types").map { it.asInt })
    }

    companion object {
        /**
         * Started once on first use and shared by every test in this class.
         */
        val server: GameServer by lazy { GameServer().start() }
    }
}
