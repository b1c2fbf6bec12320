package com.synotor.qqm

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemAnswerButtonBinding
import com.synotor.qqm.databinding.ItemLifelineBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.popups.ExplanationDialog
import com.synotor.qqm.ui.popups.PauseDialog
import com.synotor.qqm.ui.popups.QuickQuickEndDialog
import com.synotor.qqm.ui.popups.WatchVideoDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.PopUp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    @Before
    fun questions() {
        App.recreateDB(true)
        var id = 1L
        for ((diff, n) in listOf(1 to 8, 2 to 6, 3 to 7)) repeat(n) { add(id++, diff) }
        PreferencesManager.saveValueBooleanNoEnc("prefs_user_is_first_game", false)
        App.user.goldBars = 1000
    }

    @After
    fun reset() {
        GameManager.lifelineChangedObserver = null
        QuickQuizLevelsActivity.didEnd = false
        PopUp.pw = null
        PopUp.isOpen = false
    }

    private fun add(id: Long, diff: Int, category: Int = 1) = App.DB().openHelper.writableDatabase.execSQL(
        "INSERT INTO question VALUES (?,?,'trivial_History',?,'','',?,1,1,'All','','right','w1','w2','w3','','2024-01-01',NULL,0,0,0)",
        arrayOf<Any?>(id, id, diff, category))

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the screens' background delays (real time) run out too. */
    private fun settle() = repeat(15) { idle(100); Thread.sleep(60) }

    /** Starts a game of [mode] the way the home screen does and opens the game screen. */
    private fun start(mode: GameMode, from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): GameActivity {
        PreferencesManager.selectedGameMode = mode
        GameManager.init(from, false, true) {}
        return open(waitForStart(from)) as GameActivity
    }

    private fun waitForStart(from: Activity): Class<*> {
        while (shadowOf(from).peekNextStartedActivity() == null) { idle(); Thread.sleep(5) }
        return Class.forName(shadowOf(from).peekNextStartedActivity().component!!.className)
    }

    private fun open(c: Class<*>, from: Activity? = null): Activity {
        val intent = from?.let { shadowOf(it).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val a = Robolectric.buildActivity(c as Class<Activity>, intent).setup().get()
        idle(2000)
        return a
    }

    private fun buttons(game: GameActivity): List<ItemAnswerButtonBinding> =
        game.currentFragment!!.binding.run { listOf(answerButtonA, answerButtonB, answerButtonC, answerButtonD) }

    private fun answer(game: GameActivity, right: Boolean) {
        buttons(game).first { (it.answerTextView.text == "right") == right && it.rootView.visibility == View.VISIBLE }.rootView.performClick()
        idle(2000)
    }

    private fun lifeline(game: GameActivity, slot: Int) {
        val b = game.binding
        (listOf(b.lifeline1Container, b.lifeline2Container, b.lifeline3Container, b.lifeline4Container)[slot - 1] as ItemLifelineBinding)
            .lifelineContainer.performClick()
        idle(2000)
    }

    private fun Dialog.click(id: Int) {
        idle(1000)
        findViewById<View>(id).performClick()
        idle(2000)
    }

    @Test
    fun classicGameDrawsByDifficultyAndScoresEachRightAnswer() {
        val game = start(GameMode.CLASSIC)
        assertEquals(15, GameManager.questions.toSet().size)
        assertEquals(GameManager.DIFFICULTIES, GameManager.questions.map { App.DB().questionDao().getQuestion(it)!!.difficulty })
        answer(game, true)
        assertEquals(1, GameManager.currentQuestionIndex)
        assertEquals(GameManager.scoreForIndex(1), GameManager.score)
        answer(game, true)
        assertEquals(GameManager.scoreForIndex(2), GameManager.score)
        assertEquals(listOf(true, true), GameManager.answers)
    }

    @Test
    fun wrongAnswerEndsTheGameUnlessTheVideoIsWatched() {
        val game = start(GameMode.CLASSIC)
        val first = GameManager.questions[0]
        answer(game, false)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is WatchVideoDialog)
        dialog.click(R.id.popupButton1)
        idle(2000)
        // the video gave a second chance: another question, nothing recorded
        assertEquals(1, GameManager.numberOfVideosWatched)
        assertNotEquals(first, GameManager.questions[0])
        assertTrue(GameManager.answers.isEmpty())
        answer(game, false)
        assertEquals(listOf(false), GameManager.answers)
        assertEquals(RewardsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        assertTrue(game.isFinishing)
    }

    @Test
    fun secondChanceBoughtWithGoldThenTheExplanationBeforeTheEnd() {
        App.DB().openHelper.writableDatabase.execSQL("UPDATE question SET explanation = 'because'")
        val game = start(GameMode.CLASSIC)
        answer(game, false)
        ShadowDialog.getLatestDialog().click(R.id.rewardContainer)
        assertEquals(1000L - Lifeline.EXTRA_LIFE.price, App.user.goldBars)
        assertEquals(1, GameManager.lives)
        answer(game, false)
        val explanation = ShadowDialog.getLatestDialog()
        assertTrue(explanation is ExplanationDialog)
        explanation.click(R.id.closeButton)
        assertEquals(RewardsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun lifelinesArePaidFromOwnedOnesOrGold() {
        LifelineManager.setValueForId(Lifeline.CHANGE_QUESTION.id, 1L)
        val game = start(GameMode.CLASSIC)
        val first = GameManager.questions[0]
        lifeline(game, 1)
        assertEquals(0L, LifelineManager.numberOfLifelinesForType(Lifeline.CHANGE_QUESTION))
        assertNotEquals(first, GameManager.questions[0])
        assertEquals(15, GameManager.questions.toSet().size)
        assertEquals(1000L, App.user.goldBars)
        lifeline(game, 2)
        assertEquals(950L, App.user.goldBars)
        lifeline(game, 3)
        assertEquals(890L, App.user.goldBars)
        lifeline(game, 4)
        assertEquals(855L, App.user.goldBars)
        // 50/50: two wrong answers go, the right one and one wrong one stay
        val visible = buttons(game).filter { it.rootView.visibility == View.VISIBLE }.map { it.answerTextView.text.toString() }
        assertEquals(2, visible.size)
        assertTrue("right" in visible)
        assertEquals(listOf(1, 2, 3, 4), GameManager.usedLifelines)
    }

    @Test
    fun pauseResumesOrQuits() {
        val game = start(GameMode.CLASSIC)
        game.binding.pauseButton.performClick()
        assertFalse(game.isGameUserInteractionOn)
        val pause = ShadowDialog.getLatestDialog()
        assertTrue(pause is PauseDialog)
        pause.click(R.id.popupButton1)
        assertTrue(game.isGameUserInteractionOn)
        game.binding.pauseButton.performClick()
        ShadowDialog.getLatestDialog().click(R.id.popupButton2)
        // quitting before the second answer leaves without results
        assertTrue(game.isFinishing)
        assertFalse(GameManager.isPlaying)
    }

    @Test
    fun theEndCreditsGoldForTheLevelAndSavesStats() {
        val game = start(GameMode.CLASSIC)
        answer(game, true)
        answer(game, true)
        answer(game, false)
        ShadowDialog.getLatestDialog().click(R.id.closeButton)
        val games = App.user.stats.totalGames
        val records = App.UserDB().gameDao().getAllLimited().size
        val rewards = open(RewardsActivity::class.java, game) as RewardsActivity
        settle()
        val fragment = rewards.supportFragmentManager.findFragmentByTag("RewardsFragment") as com.synotor.qqm.ui.fragments.RewardsFragment
        assertEquals(GameManager.goldWonForLevel(2), fragment.goldWon)
        fragment.binding.popupButton1.performClick()
        settle()
        assertEquals(1000L + GameManager.goldWonForLevel(2), App.user.goldBars)
        assertEquals(games + 1, App.user.stats.totalGames)
        assertEquals(records + 1, App.UserDB().gameDao().getAllLimited().size)
        assertTrue(rewards.supportFragmentManager.findFragmentByTag("FinalLadderFragment") != null)
    }

    @Test
    fun timeModeEndsTheQuestionWhenTheTimeRunsOut() {
        val game = start(GameMode.TIME)
        assertEquals(View.VISIBLE, game.binding.timeTrialGroup.visibility)
        // the question started 21 s ago
        PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis() - 21000L, "user_prefs_game_start_time")
        settle()
        assertEquals(listOf(false), GameManager.answers)
        assertTrue(PopUp.isOpen)
        PopUp.pw!!.click(R.id.popupButton1)
        assertEquals(RewardsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun quickQuizEndsInItsOwnDialog() {
        val game = start(GameMode.QUICK)
        assertEquals(5, GameManager.totalNumberOfQuestions())
        repeat(5) { answer(game, true) }
        val levels = open(QuickQuizLevelsActivity::class.java, game) as QuickQuizLevelsActivity
        idle(4000)
        assertEquals(1000L + GameManager.goldWonForLevel(5), App.user.goldBars)
        val end = ShadowDialog.getLatestDialog()
        assertTrue(end is QuickQuickEndDialog)
        end.click(R.id.popupButton1)
        // play again: a new quick quiz opens
        assertEquals(GameActivity::class.java, waitForStart(levels))
        QuickQuizLevelsActivity.didEnd = true
        val again = open(QuickQuizLevelsActivity::class.java)
        idle(4000)
        ShadowDialog.getLatestDialog().click(R.id.closeButton)
        assertTrue(again.isFinishing)
    }

    @Test
    fun categoryGamesDrawOnlyFromTheChosenCategory() {
        for (i in 100L..114L) add(i, GameManager.DIFFICULTIES[(i - 100).toInt()], category = 2)
        PreferencesManager.selectedGameCategory = 2
        start(GameMode.CATEGORIES)
        assertEquals((100L..114L).toList(), GameManager.questions.sorted())
    }
}
