/*
 * Robolectric tests of a game from start to end: the classic, time, quick quiz, category and
 * subcategory modes, lifelines, second chances, pause, the rewards screens, server sync and
 * downloaded media. Before each test, a fresh question database holds 21 questions and the user
 * has 1000 gold. A test starts a game through GameManager.init, waits for the activity start it
 * records and builds that activity. It then clicks answer, lifeline and dialog buttons, advancing
 * the paused main looper with idle; settle also lets real time pass for delays that do not use the
 * looper. Static state left in GameManager, App.user, PopUp, WMAdManager and
 * QuickQuizLevelsActivity is reset after each test.
 */
package com.synotor.qqm

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemAnswerButtonBinding
import com.synotor.qqm.databinding.ItemLifelineBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.ui.fragments.RewardsFragment
import com.synotor.qqm.ui.popups.AchievementDialog
import com.synotor.qqm.ui.popups.EditProfileDialog
import com.synotor.qqm.ui.popups.ExplanationDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.LevelUpDialog
import com.synotor.qqm.ui.popups.NoInternetDialog
import com.synotor.qqm.ui.popups.PauseDialog
import com.synotor.qqm.ui.popups.QuickQuickEndDialog
import com.synotor.qqm.ui.popups.WatchVideoDialog
import com.synotor.wmads.WMAdManager
import android.net.Uri
import com.synotor.qqm.tasks.CheckResourcesTask
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.fragments.QuestionImageFragment
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.DBManager
import gameserver.GameServer
import gameserver.QuestionsDatabase
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.apis.UserAPI
import pt.synotor.walkmebase.utils.MediaUtils
import java.io.File
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.formatPointsV2
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.views.dialogs.PopUp
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    @Before
    fun questions() {
        App.recreateDB(true)
        var id = 1L
        // Ids 1-8 get difficulty 1, ids 9-14 difficulty 2 and ids 15-21 difficulty 3, giving 21
        // questions for the classic draw of 15.
        for ((diff, n) in listOf(1 to 8, 2 to 6, 3 to 7)) repeat(n) { add(id++, diff) }
        PreferencesManager.saveValueBooleanNoEnc("prefs_user_is_first_game", false)
        App.user.goldBars = 1000
    }

    @After
    fun reset() {
        // These statics outlive each test's activities, so they are cleared here for the next
        // test.
        GameManager.lifelineChangedObserver = null
        QuickQuizLevelsActivity.didEnd = false
        // the end of a game unlocks the first achievement
        App.user.achievements.clear()
        App.user.achievementsClaimed.clear()
        App.user.subcategories.clear()
        PopUp.pw = null
        PopUp.isOpen = false
        WMAdManager.canShowAds = true
    }

    /**
     * Inserts one question through bound arguments. The id fills the first two columns, the right
     * answer's text is 'right' and the wrong ones are w1 to w3.
     */
    private fun add(id: Long, diff: Int, category: Int = 1, image: String = "", sound: String = "") = App.DB().openHelper.writableDatabase.execSQL(
        "INSERT INTO question VALUES (?,?,'trivial_History',?,?,?,?,1,1,'All','','right','w1','w2','w3','','2024-01-01','Global',0,0,0)",
        arrayOf<Any?>(id, id, diff, image, sound, category))

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the screens' background delays (real time) run out too. */
    private fun settle() = repeat(15) { idle(100); Thread.sleep(60) }

    /** Starts a game of [mode] the way the home screen does and opens the game screen. */
    private fun start(mode: GameMode, from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): GameActivity {
        // Sets the mode that the draw reads. init picks the questions and starts the next screen
        // from `from`, and that screen is then opened.
        PreferencesManager.selectedGameMode = mode
        GameManager.init(from, false, true) {}
        return open(waitForStart(from)) as GameActivity
    }

    private fun waitForStart(from: Activity): Class<*> {
        // Polls the looper and sleeps 5 ms until `from` records a started activity. peek leaves
        // the intent in place, so open can still take it.
        while (shadowOf(from).peekNextStartedActivity() == null) { idle(); Thread.sleep(5) }
        return Class.forName(shadowOf(from).peekNextStartedActivity().component!!.className)
    }

    private fun open(c: Class<*>, from: Activity? = null): Activity {
        // When `from` is given, its recorded intent is taken and removed, so the new activity
        // receives the game's extras. Otherwise the activity is built with no intent.
        val intent = from?.let { shadowOf(it).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val a = Robolectric.buildActivity(c as Class<Activity>, intent).setup().get()
        // The 2 s idle lets the screen's entry delays run before the test touches it.
        idle(2000)
        return a
    }

    private fun buttons(game: GameActivity): List<ItemAnswerButtonBinding> =
        game.currentFragment!!.binding.run { listOf(answerButtonA, answerButtonB, answerButtonC, answerButtonD) }

    private fun answer(game: GameActivity, right: Boolean) {
        // Only visible buttons count, so a button hidden by 50/50 is never clicked.
        buttons(game).first { (it.answerTextView.text == "right") == right && it.rootView.visibility == View.VISIBLE }.rootView.performClick()
        idle(2000)
    }

    /**
     * Slots 1 to 4 map to the four lifeline containers in order.
     */
    private fun lifeline(game: GameActivity, slot: Int) {
        val b = game.binding
        (listOf(b.lifeline1Container, b.lifeline2Container, b.lifeline3Container, b.lifeline4Container)[slot - 1] as ItemLifelineBinding)
            .lifelineContainer.performClick()
        idle(2000)
    }

    private fun Dialog.click(id: Int) {
        // Gives the dialog a second to open before the click, then 2 s for the result.
        idle(1000)
        findViewById<View>(id).performClick()
        idle(2000)
    }

    @Test
    fun classicGameDrawsByDifficultyAndScoresEachRightAnswer() {
        val game = start(GameMode.CLASSIC)
        // 15 distinct questions whose difficulties follow GameManager.DIFFICULTIES in order.
        assertEquals(15, GameManager.questions.toSet().size)
        assertEquals(GameManager.DIFFICULTIES, GameManager.questions.map { App.DB().questionDao().getQuestion(it)!!.difficulty })
        answer(game, true)
        assertEquals(1, GameManager.currentQuestionIndex)
        // Each right answer moves the index forward and sets score to scoreForIndex of the new
        // index.
        assertEquals(GameManager.scoreForIndex(1), GameManager.score)
        answer(game, true)
        assertEquals(GameManager.scoreForIndex(2), GameManager.score)
        assertEquals(listOf(true, true), GameManager.answers)
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theQuestionItsFourAnswersAndTheLifelinesShowApart() {
        // Every question gets the same encoded text, so the layout is measured with a real
        // question.
        App.DB().openHelper.writableDatabase.execSQL("UPDATE question SET question = ?", arrayOf(QuestionsDatabase.encode("Which one is right?")))
        val game = start(GameMode.CLASSIC)
        val b = game.binding
        val views = listOf(game.currentFragment!!.binding.userGoldTextView) + buttons(game).map { it.rootView } +
            listOf(b.lifeline1Container, b.lifeline2Container, b.lifeline3Container, b.lifeline4Container).map { (it as ItemLifelineBinding).rootView }
        // each is on screen whole (not cut off by its container) and none lies over another
        val rects = views.map { v -> Rect().also { assertTrue(v.getGlobalVisibleRect(it)); assertEquals(v.height, it.height()) } }
        // Every pair is checked once. The 1 gold label, 4 answer buttons and 4 lifelines make 9
        // views, which is 36 pairs.
        rects.forEachIndexed { i, r -> rects.drop(i + 1).forEach { assertFalse(Rect.intersects(r, it)) } }
    }

    @Test
    fun wrongAnswerEndsTheGameUnlessTheVideoIsWatched() {
        val game = start(GameMode.CLASSIC)
        val first = GameManager.questions[0]
        answer(game, false)
        val dialog = ShadowDialog.getLatestDialog()
        // The first wrong answer offers WatchVideoDialog, and popupButton1 watches the video.
        assertTrue(dialog is WatchVideoDialog)
        dialog.click(R.id.popupButton1)
        idle(2000)
        // the video gave a second chance: another question, nothing recorded
        assertEquals(1, GameManager.numberOfVideosWatched)
        assertNotEquals(first, GameManager.questions[0])
        assertTrue(GameManager.answers.isEmpty())
        // The second wrong answer is recorded, goes to RewardsActivity and finishes the game.
        answer(game, false)
        assertEquals(listOf(false), GameManager.answers)
        assertEquals(RewardsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        assertTrue(game.isFinishing)
    }

    @Test
    fun secondChanceBoughtWithGoldThenTheExplanationBeforeTheEnd() {
        // Every question gets an explanation, so the end of the game first shows
        // ExplanationDialog.
        App.DB().openHelper.writableDatabase.execSQL("UPDATE question SET explanation = 'because'")
        val game = start(GameMode.CLASSIC)
        answer(game, false)
        // rewardContainer buys an extra life for Lifeline.EXTRA_LIFE.price gold, leaving one life.
        ShadowDialog.getLatestDialog().click(R.id.rewardContainer)
        assertEquals(1000L - Lifeline.EXTRA_LIFE.price, App.user.goldBars)
        assertEquals(1, GameManager.lives)
        answer(game, false)
        val explanation = ShadowDialog.getLatestDialog()
        assertTrue(explanation is ExplanationDialog)
        explanation.click(R.id.closeButton)
        // Closing the explanation leads to RewardsActivity.
        assertEquals(RewardsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun lifelinesArePaidFromOwnedOnesOrGold() {
        // One change-question lifeline is owned, so slot 1 uses it instead of gold.
        LifelineManager.setValueForId(Lifeline.CHANGE_QUESTION.id, 1L)
        val game = start(GameMode.CLASSIC)
        val first = GameManager.questions[0]
        lifeline(game, 1)
        assertEquals(0L, LifelineManager.numberOfLifelinesForType(Lifeline.CHANGE_QUESTION))
        assertNotEquals(first, GameManager.questions[0])
        assertEquals(15, GameManager.questions.toSet().size)
        // Stock drops to 0 while gold stays at 1000.
        assertEquals(1000L, App.user.goldBars)
        lifeline(game, 2)
        // Slots 2, 3 and 4 are paid in gold: 50, then 60, then 35, taking 1000 to 950, 890 and
        // 855.
        assertEquals(950L, App.user.goldBars)
        lifeline(game, 3)
        assertEquals(890L, App.user.goldBars)
        lifeline(game, 4)
        assertEquals(855L, App.user.goldBars)
        // 50/50: two wrong answers go, the right one and one wrong one stay
        val visible = buttons(game).filter { it.rootView.visibility == View.VISIBLE }.map { it.answerTextView.text.toString() }
        assertEquals(2, visible.size)
        assertTrue("right" in visible)
        // usedLifelines lists the slots in the order they were used.
        assertEquals(listOf(1, 2, 3, 4), GameManager.usedLifelines)
    }

    /** Taps the lifeline of [slot] with no stock and 10 gold: the shop opens, and a gold pack is bought there. */
    private fun buyGoldFrom(game: GameActivity, slot: Int) {
        // Clears purchases left from earlier tests. With 10 gold, the tapped lifeline cannot be
        // paid, so the shop opens.
        Purchases.reset()
        App.user.goldBars = 10
        lifeline(game, slot)
        (ShadowDialog.getLatestDialog() as InAppDialog).findViewById<RecyclerView>(R.id.inAppRecyclerView).getChildAt(0).performClick()
        // The first shop item is tapped and a GOLD_1 purchase is handed in. The test then waits
        // until gold is above 10.
        Purchases.handIn(Purchases.purchase(GoldInApp.GOLD_1.sku))
        Purchases.waitFor { App.user.goldBars > 10 }
    }

    @Test
    fun changeQuestionCanBeUsedOnceTheShopSoldTheGoldItLacked() {
        val game = start(GameMode.CLASSIC)
        val first = GameManager.questions[0]
        buyGoldFrom(game, 1)
        // After the purchase, the same lifeline goes through and replaces the question.
        lifeline(game, 1)
        assertNotEquals(first, GameManager.questions[0])
    }

    @Test
    fun fiftyFiftyCanBeUsedOnceTheShopSoldTheGoldItLacked() {
        val game = start(GameMode.CLASSIC)
        buyGoldFrom(game, 4)
        lifeline(game, 4)
        // After the purchase, 50/50 leaves exactly two answers.
        assertEquals(2, buttons(game).count { it.rootView.visibility == View.VISIBLE })
    }

    @Test
    fun pauseResumesOrQuits() {
        val game = start(GameMode.CLASSIC)
        game.binding.pauseButton.performClick()
        // Pausing turns off game interaction while PauseDialog is up.
        assertFalse(game.isGameUserInteractionOn)
        val pause = ShadowDialog.getLatestDialog()
        assertTrue(pause is PauseDialog)
        // the music, sound and vibration switches save their settings
        val switches = listOf(R.id.backgroundMusicContainer, R.id.soundEffectsContainer, R.id.vibrationContainer)
            .map { pause.findViewById<View>(it).findViewById<View>(R.id.settingSwitchView) }
        switches.forEach { it.performClick() }
        // One toggle gives music off, sound off and vibration on. The defaults were therefore
        // music on, sound on and vibration off, and a second toggle restores them.
        PreferencesManager.run { assertEquals(listOf(false, false, true), listOf(canPlayMusic(), canPlaySound(), canVibrate())) }
        switches.forEach { it.performClick() }
        PreferencesManager.run { assertEquals(listOf(true, true, false), listOf(canPlayMusic(), canPlaySound(), canVibrate())) }
        // popupButton1 resumes the game and turns interaction back on.
        pause.click(R.id.popupButton1)
        assertTrue(game.isGameUserInteractionOn)
        game.binding.pauseButton.performClick()
        // popupButton2 quits.
        ShadowDialog.getLatestDialog().click(R.id.popupButton2)
        // quitting before the second answer leaves without results
        assertTrue(game.isFinishing)
        assertFalse(GameManager.isPlaying)
    }

    /** Two right answers, then a wrong one: the rewards screen opens. */
    private fun rewards(): RewardsActivity {
        val game = start(GameMode.CLASSIC)
        // Two right answers reach level 2, and the wrong answer's dialog is closed. The rewards
        // screen is built from the game's intent, and settle lets its delays pass.
        answer(game, true)
        answer(game, true)
        answer(game, false)
        ShadowDialog.getLatestDialog().click(R.id.closeButton)
        val rewards = open(RewardsActivity::class.java, game) as RewardsActivity
        settle()
        return rewards
    }

    /**
     * Finds the rewards screen's fragments by their tags.
     */
    private fun RewardsActivity.fragment(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    @Test
    fun theEndCreditsGoldForTheLevelAndSavesStats() {
        val games = App.user.stats.totalGames
        val records = App.UserDB().gameDao().getAllLimited().size
        val rewards = rewards()
        val fragment = rewards.fragment("RewardsFragment") as RewardsFragment
        // goldWon matches goldWonForLevel(2) for the two right answers.
        assertEquals(GameManager.goldWonForLevel(2), fragment.goldWon)
        // Continuing credits that gold, adds one game to the stats and one game record, and shows
        // FinalLadderFragment.
        fragment.binding.popupButton1.performClick()
        settle()
        assertEquals(1000L + GameManager.goldWonForLevel(2), App.user.goldBars)
        assertEquals(games + 1, App.user.stats.totalGames)
        assertEquals(records + 1, App.UserDB().gameDao().getAllLimited().size)
        assertTrue(rewards.fragment("FinalLadderFragment") != null)
    }

    @Test
    fun theMultiplierVideoCreditsTheMultipliedGoldOnce() {
        val fragment = rewards().fragment("RewardsFragment") as RewardsFragment
        val base = fragment.goldWon
        (fragment.binding.popupButton2 as ItemWatchVideoBinding).rootView.performClick()
        settle()
        // The video adds base times currentMultiplier, cut to an Int, to goldWon. For example,
        // base 100 with a multiplier of 2 gives 300.
        assertEquals(base + (base * fragment.currentMultiplier).toInt(), fragment.goldWon)
        fragment.binding.popupButton1.performClick()
        // Continue is pressed twice, but the gold is credited only once: 1000 plus goldWon.
        fragment.binding.popupButton1.performClick()
        settle()
        assertEquals(1000L + fragment.goldWon, App.user.goldBars)
    }

    @Test
    fun aMultiplierVideoThatFailsLeavesContinueWorking() {
        val fragment = rewards().fragment("RewardsFragment") as RewardsFragment
        // Turning ads off makes the video fail.
        WMAdManager.canShowAds = false
        (fragment.binding.popupButton2 as ItemWatchVideoBinding).rootView.performClick()
        settle()
        // Continue still credits the unmultiplied level-2 gold.
        fragment.binding.popupButton1.performClick()
        settle()
        assertEquals(1000L + GameManager.goldWonForLevel(2), App.user.goldBars)
    }

    @Test
    fun theFinalScreenShowsPointsAndGoldThenAchievementsAndTheLevelUp() {
        // No achievements, no games and 19,500 points. This game's 200 points then lead to a
        // LevelUpDialog at level 2.
        App.user.achievements.clear()
        App.user.stats.totalGames = 0
        App.user.stats.score = 19500
        val rewards = rewards()
        (rewards.fragment("RewardsFragment") as RewardsFragment).binding.popupButton1.performClick()
        // Two settle rounds, because the final screen and its dialogs follow one another on
        // delays.
        settle(); settle()
        val final = rewards.fragment("FinalScreenSingleFragment")!!.requireView()
        assertEquals(formatNumberV2(App.user.goldBars), final.findViewById<TextView>(R.id.userGoldTextView).text.toString())
        // The score label shows the 200 points this game earned.
        assertEquals(formatPointsV2(200L, false).toString(), final.findViewById<TextView>(R.id.scoreTextView).text.toString())
        // its buttons show whole on the screen
        listOf(R.id.playAgainButton, R.id.continueButton).map { final.findViewById<View>(it) }.forEach { v ->
            assertEquals(v.height, Rect().also { assertTrue(v.getGlobalVisibleRect(it)) }.height())
        }
        // the first game unlocks its achievement, claimed for gold, then the level rises and unlocks an avatar
        val achievement = ShadowDialog.getLatestDialog()
        assertTrue(achievement is AchievementDialog)
        val gold = App.user.goldBars
        achievement.click(R.id.popupButton1)
        // Claiming the achievement pays 10 gold, and the level-up dialog follows.
        assertEquals(gold + 10, App.user.goldBars)
        val levelUp = ShadowDialog.getLatestDialog()
        assertTrue(levelUp is LevelUpDialog)
        assertEquals(2, (levelUp as LevelUpDialog).level)
        // The unlocked avatar opens EditProfileDialog.
        levelUp.click(R.id.unlockedAvatarContainer)
        assertTrue(ShadowDialog.getLatestDialog() is EditProfileDialog)
    }

    @Test
    fun timeModeEndsTheQuestionWhenTheTimeRunsOut() {
        val game = start(GameMode.TIME)
        // Time mode shows the timer group.
        assertEquals(View.VISIBLE, game.binding.timeTrialGroup.visibility)
        // the question started 21 s ago
        PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis() - 21000L, "user_prefs_game_start_time")
        settle()
        // The timer records a wrong answer and opens a PopUp. Its popupButton1 leads to
        // RewardsActivity.
        assertEquals(listOf(false), GameManager.answers)
        assertTrue(PopUp.isOpen)
        PopUp.pw!!.click(R.id.popupButton1)
        assertEquals(RewardsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun quickQuizEndsInItsOwnDialog() {
        val game = start(GameMode.QUICK)
        // A quick quiz has 5 questions. Five right answers lead to QuickQuizLevelsActivity.
        assertEquals(5, GameManager.totalNumberOfQuestions())
        repeat(5) { answer(game, true) }
        val levels = open(QuickQuizLevelsActivity::class.java, game) as QuickQuizLevelsActivity
        idle(4000)
        // The levels screen credits goldWonForLevel(5) and then shows QuickQuickEndDialog.
        assertEquals(1000L + GameManager.goldWonForLevel(5), App.user.goldBars)
        val end = ShadowDialog.getLatestDialog()
        assertTrue(end is QuickQuickEndDialog)
        // view game: the five questions just played, the dialog stays
        end.click(R.id.popupButton2)
        val review = open(waitForStart(levels), levels) as ReviewGameActivity
        // The review pages hold the five questions just played.
        assertEquals(5, review.findViewById<androidx.viewpager.widget.ViewPager>(R.id.questionsViewPager).adapter!!.count)
        assertTrue(end.isShowing)
        end.click(R.id.popupButton1)
        // play again: a new quick quiz opens
        assertEquals(GameActivity::class.java, waitForStart(levels))
        // With didEnd set, a new levels screen shows a dialog whose close button finishes that
        // screen.
        QuickQuizLevelsActivity.didEnd = true
        val again = open(QuickQuizLevelsActivity::class.java)
        idle(4000)
        ShadowDialog.getLatestDialog().click(R.id.closeButton)
        assertTrue(again.isFinishing)
    }

    @Test
    fun withoutInternetTheGameIsSetUpOnlyOnRetry() {
        val cm = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // The network is removed, and the user has no premium flags and no purchases, so
        // NoInternetDialog shows.
        shadowOf(cm).setActiveNetworkInfo(null)
        // the popup is for players with ads (earlier tests may leave a premium user)
        App.user.apply { premium = "no"; superVip = "no"; boughtVipPack = "no"; boughtStarterPack = "no" }
        Purchases.reset()
        PreferencesManager.selectedGameMode = GameMode.CLASSIC
        var called = 0
        GameManager.init(Robolectric.buildActivity(Activity::class.java).setup().get(), true, false) { called++ }
        idle()
        // init does not call its callback while offline.
        assertEquals(0, called)
        // Once the network is back, the retry button runs the setup and the callback.
        shadowOf(cm).setActiveNetworkInfo(network)
        ((ShadowDialog.getLatestDialog() as NoInternetDialog).binding.popupButton1 as View).performClick()
        while (called == 0) { idle(); Thread.sleep(5) }
        // This init draws a single question.
        assertEquals(1, GameManager.questions.size)
    }

    @Test
    fun categoryGamesDrawOnlyFromTheChosenCategoryOfTheServersQuestions() {
        // StandIn.serverQuestions supplies the questions for this test.
        StandIn.serverQuestions()
        PreferencesManager.selectedGameMode = GameMode.CATEGORIES
        val categories = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        // Entertainment
        categories.findViewById<ViewGroup>(R.id.categoriesContainer).getChildAt(1).performClick()
        assertEquals(GameActivity::class.java, waitForStart(categories))
        val questions = GameManager.questions.map { App.DB().questionDao().getQuestion(it)!! }
        // All 15 questions come from category 2 and follow DIFFICULTIES.
        assertEquals(List(15) { 2 }, questions.map { it.category })
        assertEquals(GameManager.DIFFICULTIES, questions.map { it.difficulty })
    }

    @Test
    fun pointsAndGamesComeBackFromTheServerAfterTheGamesSyncAndALogIn() {
        GlobalAPI.baseUrl = StandIn.server.url
        // The sign-up runs on its own thread and is joined, which keeps the blocking network call
        // off the main thread. finishSync then applies its result.
        thread { SyncUserTask.finishSync(UserAPI.api().signUp("Pat", "pat@mail.test", "pw")) }.join()
        val rewards = rewards()
        (rewards.fragment("RewardsFragment") as RewardsFragment).binding.popupButton1.performClick()
        settle(); settle()
        // the first game's achievement, then the final screen syncs
        ShadowDialog.getLatestDialog().click(R.id.popupButton1)
        // Waits until the server has received a sync carrying at least one game and no sync is
        // running.
        StandIn.waitFor { StandIn.server.syncs.any { it.getAsJsonArray("games").size() > 0 } && !SyncUserTask.isSyncing }
        assertEquals(listOf(200L, 1L), listOf(App.user.stats.score, App.user.stats.totalGames))

        // Logging out clears the local score to 0.
        PreferencesManager.logout()
        assertEquals(0L, App.user.stats.score)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.usernameEditText).setText("pat@mail.test")
        login.findViewById<EditText>(R.id.passwordEditText).setText("pw")
        login.findViewById<View>(R.id.loginButton).performClick()
        // Logging back in restores 200 points and one game from the server.
        StandIn.waitFor { login.isFinishing }
        assertEquals(listOf(200L, 1L), listOf(App.user.stats.score, App.user.stats.totalGames))
    }

    @Test
    fun aCategoryOffersItsSubcategoriesAndTheOneChosenPlaysASubcategoryGame() {
        // The app database is closed, overwritten with QuestionsDatabase's file and reopened, so
        // the real categories and subcategories are present.
        App.DB().close()
        QuestionsDatabase.file().copyTo(DBManager.databaseFile, overwrite = true)
        App.recreateDB()
        // the stand-in opens subcategory 52 to every account with the sync
        GlobalAPI.baseUrl = StandIn.server.url
        // A signed-up account syncs first.
        thread { SyncUserTask.finishSync(UserAPI.api().signUp("Sam", "sam@mail.test", "pw")) }.join()
        PreferencesManager.selectedGameMode = GameMode.CATEGORIES
        val categories = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        val grid = categories.findViewById<ViewGroup>(R.id.categoriesContainer)
        fun tiles() = (0 until grid.childCount).map { grid.getChildAt(it) }
        // World capitals (12) is not unlocked
        tiles()[0].performClick()
        // The first tile opens its subcategories. Only the first of them has a click listener.
        assertEquals(listOf(true, false), tiles().map { it.hasOnClickListeners() })
        // Going back shows the categories again.
        categories.doButtonBack()
        tiles()[4].performClick()
        // Tile 4 lists category 5's theme name, then Chemical elements.
        assertEquals(listOf(ThemeManager.nameForCategoryWithThemes(5), "Chemical elements"),
            tiles().map { it.findViewById<TextView>(R.id.categoryNameTextView).text.toString() })
        tiles()[1].performClick()
        open(waitForStart(categories)) as GameActivity
        // Choosing a subcategory switches the mode to SUBCATEGORY.
        assertEquals(GameMode.SUBCATEGORY, PreferencesManager.selectedGameMode)
        assertEquals(15, GameManager.questions.size)
        // All 15 questions come from subcategory 52.
        assertTrue(GameManager.questions.all { App.DB().questionDao().getQuestion(it)!!.subcategory == 52 })
    }

    @Test
    fun imageAndSoundQuestionsUseTheDownloadedResources() {
        // GameServer serves the media URLs. checkResources downloads the images of questions with
        // id below 10, and every question's sound, into filesDir/images and filesDir/sounds.
        val server = GameServer().start()
        GlobalAPI.baseUrl = server.url
        val db = App.DB().openHelper.writableDatabase
        db.execSQL("UPDATE question SET image = CASE WHEN id < 10 THEN 'https://media/q50.png' ELSE '' END, sampleUrl = 'https://media/q51.mp3'")
        runBlocking { CheckResourcesTask.checkResources() }
        // With the server stopped, later games can only use the downloaded files.
        server.stop()
        val files = BaseApp.instance.filesDir
        db.execSQL("UPDATE question SET image = 'https://media/q50.png', sampleUrl = ''")
        val image = start(GameMode.CLASSIC).currentFragment as QuestionImageFragment
        assertEquals("file://" + File(files, "images/q50.png").absolutePath, image.currentPhotoUrl)
        db.execSQL("UPDATE question SET image = '', sampleUrl = 'https://media/q51.mp3'")
        // Gives ShadowMediaPlayer media info for any source, because without it the player fails
        // to prepare the sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        start(GameMode.CLASSIC)
        settle()
        // The game's MediaPlayer plays the downloaded mp3 from filesDir/sounds.
        assertEquals(DataSource.toDataSource(BaseApp.instance, Uri.parse("file://" + File(files, "sounds/q51.mp3").absolutePath)), shadowOf(MediaUtils.gameMP).dataSource)
    }
}
