/*
 * Robolectric tests of the home screen's daily features: the daily bonus, daily goals, remove-ads
 * widget, gold rain, daily challenge, scratch card, daily special and weekly VIP prize. Most tests
 * build MainActivity or a feature's own activity, drive it with clicks, and then advance the
 * paused main looper with idle so that posted delays run. Results are read from ShadowDialog, from
 * the activity shadow's recorded starts, and from App.user, LifelineManager and
 * PreferencesManager. Today's goal, user flags, owned purchases and the companion-object flags of
 * GameManager, MainActivity, DailyChallengeManager and GoldDropActivity are shared static state.
 * signedIn and reset clear that state around every test.
 */
package com.synotor.qqm

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemLifelineBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.dailymanagers.DailyBonusManager
import com.synotor.qqm.managers.dailymanagers.DailyChallengeManager
import com.synotor.qqm.managers.dailymanagers.RemoveAdsManager
import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.GoalsSyncDBFunctions
import com.synotor.qqm.ui.popups.DailyChallengeWinDialog
import com.synotor.qqm.ui.popups.DailyGoalsDialog
import com.synotor.qqm.ui.popups.DailySpecialDialog
import com.synotor.qqm.ui.popups.GoldRainFinalDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.PremiumPackDialog
import com.synotor.qqm.ui.popups.RemoveAdsDialog
import com.synotor.qqm.ui.popups.WeeklyVipPrizeDialog
import com.synotor.qqm.ui.popups.WhatsNewDialog
import com.synotor.scratchcardlayout.ui.ScratchCardLayout
import java.time.Duration
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.nodes.dailygoals.APIDailyGoal
import pt.synotor.walkmebase.getMidnight
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.today

@RunWith(RobolectricTestRunner::class)
class DailyFeaturesTest {

    /**
     * Runs before every test. It removes today's goal and all goal progress, so each test starts
     * with no goals. It also sets the user to signed in, not premium and not super VIP, and turns
     * off MainActivity's new-user and welcome-back flags.
     */
    @Before
    fun signedIn() {
        // findForToday can return null when no goal is stored; the safe call then skips the
        // delete.
        DailyGoal.findForToday()?.let { App.UserDB().dailyGoalDao().deleteById(it.id) }
        App.UserDB().dailyGoalProgressDao().deleteAll()
        App.user.guest = "no"
        App.user.premium = "no"
        App.user.superVip = "no"
        MainActivity.isNewUser = false
        MainActivity.showWelcomeBack = false
        // Purchases another test left in the billing state would make the user premium.
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(InAppManager::class.java, "owned").clear()
    }

    /**
     * These values live in companion objects rather than in an activity, so building a new
     * activity does not reset them. Without this, one test's flags would reach the next test.
     */
    @After
    fun reset() {
        GoldDropActivity.goldWon = 0L
        DailyChallengeManager.canWatchVideo = false
        GameManager.isPlaying = false
        GameManager.isBonus = false
        MainActivity.numberOfGames = 0
    }

    /**
     * Runs every main-looper task that falls due within ms of Robolectric's paused clock, moving
     * the clock forward. With the default 0 it runs only the tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Points the API client at MainActivityTest's server, then creates, starts and resumes
     * MainActivity with setup. The idle afterwards runs what start-up posted. The controller is
     * returned so a test can pause and resume the same screen.
     */
    private fun home(): ActivityController<MainActivity> {
        GlobalAPI.baseUrl = MainActivityTest.server.url
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    private fun main(): MainActivity = home().get()

    /**
     * A pause followed by a resume runs the screen's resume logic again, such as the daily special
     * check. The idle lets anything it posts run.
     */
    private fun ActivityController<MainActivity>.again() = pause().resume().also { idle() }

    /**
     * The latest dialog Robolectric recorded, but only while it is still showing. A dismissed
     * dialog reads as null, so a test can assert that nothing new appeared.
     */
    private val shownDialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun dailyBonusOpensOncePerPeriodAndGrantsGold() {
        // Storing 0 under the bonus key leaves the widget available, as the first click below
        // proves.
        PreferencesManager.saveValueLongNoEnc(0L, "prefs_user_db_bonus_v1.3")
        val main = main()
        main.binding.dailyBonusContainer.container.performClick()
        // The first click opens DailyBonusActivity and records the current day.
        assertEquals(DailyBonusActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The day is stored as year_month_day. Calendar.MONTH counts from zero, so January is
        // stored as 0.
        val c = Calendar.getInstance()
        assertEquals("${c.get(Calendar.YEAR)}_${c.get(Calendar.MONTH)}_${c.get(Calendar.DAY_OF_MONTH)}",
            PreferencesManager.getSavedValue("", "prefs_user_db_bonus_last_day_v1.3"))
        // The next bonus is due within 1 to 14,400,000 ms, which is four hours, so a new window
        // has started.
        assertTrue(DailyBonusManager.nextDailyBonus() in 1..14400000L)
        main.binding.dailyBonusContainer.container.performClick()
        // A second click inside that window starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)
        val label = TextView(main)
        // doTimer writes the remaining time into any TextView it is given. The colon shows the
        // text is formatted as a clock.
        DailyBonusManager().doTimer(label)
        assertTrue(label.text.contains(":"))

        val before = App.user.goldBars
        // The gold is granted during setup. goldGranted must be one of GOLD_VALUES, and the
        // balance grows by exactly that amount.
        val bonus = Robolectric.buildActivity(DailyBonusActivity::class.java).setup().get()
        assertTrue(bonus.goldGranted in DailyBonusActivity.GOLD_VALUES)
        assertEquals(before + bonus.goldGranted, App.user.goldBars)
    }

    /**
     * Stores today's goal through GoalsSyncDBFunctions.sync, in the same form the API returns.
     * Goal 1 needs 1 unit of type 11 and pays 30 gold plus lifelineAmount of lifeline 2. Goals 2
     * and 3 need 2 and 3 units of types 12 and 13.
     */
    private fun goalForToday(lifelineAmount: Long = 0L) = GoalsSyncDBFunctions.sync(listOf(APIDailyGoal().apply {
        id = 70L; date = Calendar.getInstance().today(); isUser = 0L
        // types no server sent: a game counts one
        goal1Id = 11L; goal1Amount = 1L; goal1RewardAmount = 30L; goal1RewardLifelineId = 2L; goal1RewardLifelineAmount = lifelineAmount
        goal2Id = 12L; goal2Amount = 2L; goal3Id = 13L; goal3Amount = 3L
    }))

    @Test
    fun dailyGoalsProgressWithGamesAndClaim() {
        goalForToday()
        val main = main()
        // A guest who taps the goals widget is sent to LoginActivity instead of the dialog.
        App.user.guest = "yes"
        main.binding.dailyGoalsContainer.container.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        App.user.guest = "no"
        main.binding.dailyGoalsContainer.container.performClick()
        var dialog = ShadowDialog.getLatestDialog() as DailyGoalsDialog
        // The row shows progress over the amount, then the reward. The claim button stays disabled
        // until progress reaches the amount.
        assertEquals("0/1\nReward: 30 gold", dialog.findViewById<TextView>(R.id.goal1TextView).text.toString())
        assertFalse(dialog.findViewById<View>(R.id.goal1Button).isEnabled)
        dialog.dismiss()

        // isPlaying is set first, as it would be during a live game, before endTheGame records
        // progress. One game completes goal 1, whose amount is 1, so 1 of 3 goals are done.
        GameManager.isPlaying = true
        GameManager.endTheGame(false)
        assertEquals("1/3", DailyGoal.numberOfGoalsCompleted())
        main.binding.dailyGoalsContainer.container.performClick()
        dialog = ShadowDialog.getLatestDialog() as DailyGoalsDialog
        val before = App.user.goldBars
        dialog.findViewById<View>(R.id.goal1Button).performClick()
        // The claim pays the 30 gold once, and the button turns disabled again.
        assertEquals(before + 30L, App.user.goldBars)
        assertFalse(dialog.findViewById<View>(R.id.goal1Button).isEnabled)
    }

    @Test
    fun dailyGoalsFromTheServerSayWhatTheyAskAndGiveAndCountWhatTheirTypeCounts() {
        StandIn.logIn("Goals")
        // The activity is built directly rather than through home(), because home() would point
        // the API at MainActivityTest's server.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // no goals yet: the button fetches them, the next press shows them
        main.binding.dailyGoalsContainer.container.performClick()
        // The first press only starts the fetch. The test waits until today's goal is stored, then
        // presses again.
        StandIn.waitFor { DailyGoal.findForToday() != null }
        main.binding.dailyGoalsContainer.container.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DailyGoalsDialog
        val goals = listOf(R.id.goal1TextView, R.id.goal2TextView, R.id.goal3TextView).map { dialog.findViewById<TextView>(it) }
        // Each row joins the goal's wording, its progress and its reward of gold and a named
        // lifeline.
        assertEquals(listOf("Play 3 games  0/3\nReward: 10 gold and 1 × Audience lifeline",
            "Answer 6 questions correctly  0/6\nReward: 20 gold and 1 × Correct answer lifeline",
            "Use 9 lifelines  0/9\nReward: 30 gold and 1 × 50/50 lifeline"), goals.map { it.text.toString() })
        // Index 0 of compoundDrawablesRelative is the start drawable, so every goal row carries an
        // icon.
        assertTrue(goals.all { it.compoundDrawablesRelative[0] != null })
        dialog.dismiss()

        // The game has two right answers out of three and one lifeline used. The expected progress
        // of 1, 2 and 1 shows that goal 1 counts games, goal 2 counts right answers and goal 3
        // counts lifelines.
        GameManager.answers.apply { clear(); addAll(listOf(true, true, false)) }
        GameManager.usedLifelines.apply { clear(); add(1) }
        GameManager.isPlaying = true
        GameManager.endTheGame(false)
        val progress = DailyGoal.progressForToday()!!
        assertEquals(listOf(1L, 2L, 1L), listOf(progress.goal1Amount, progress.goal2Amount, progress.goal3Amount))
    }

    @Test
    fun goalClaimOnlyOnceAndOnlyWhenReached() {
        goalForToday(lifelineAmount = 2L)
        // Before any progress the claim is refused.
        assertFalse(DailyGoal.claim(1))
        // One game completes goal 1, whose amount is 1, but not goal 2, whose amount is 2.
        DailyGoal.addGameProgress()
        val tips = LifelineManager.numberOfLifelinesForType(Lifeline.TIP)
        assertFalse(DailyGoal.claim(2))
        // The claim succeeds and adds lifelineAmount = 2 of reward lifeline 2, which is counted as
        // TIP.
        assertTrue(DailyGoal.claim(1))
        assertEquals(tips + 2L, LifelineManager.numberOfLifelinesForType(Lifeline.TIP))
        // A second claim of the same goal is refused.
        assertFalse(DailyGoal.claim(1))
    }

    @Test
    fun removeAdsWidgetFollowsTheUsersState() {
        val main = main()
        // RemoveAdsManager reads the user's flags each time it is built. A regular user sees
        // remove ads and gets its dialog.
        assertEquals(localize(R.string.removeAds), RemoveAdsManager().text)
        main.binding.removeAdsContainer.container.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is RemoveAdsDialog)
        App.user.premium = "yes"
        // A premium user sees the premium pack and gets PremiumPackDialog.
        assertEquals(localize(R.string.premiumPack), RemoveAdsManager().text)
        main.binding.removeAdsContainer.container.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PremiumPackDialog)
        App.user.superVip = "yes"
        // superVip takes precedence even while premium is still yes: the widget turns into the
        // gold shop.
        assertEquals(localize(R.string.gold), RemoveAdsManager().text)
        main.binding.removeAdsContainer.container.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is InAppDialog)
    }

    @Test
    fun goldRainCaughtGoldIsCreditedByTheFinalDialog() {
        // Building the activity first shows a WhatsNewDialog, which must be dismissed before the
        // rain is started.
        val rain = Robolectric.buildActivity(GoldDropActivity::class.java).setup().get()
        val rules = ShadowDialog.getLatestDialog() as WhatsNewDialog
        // Robolectric ends an animation on its first frame: coins are caught before the looper runs.
        rules.dismiss()
        rain.rainView.start()
        // start adds 10 coin views. Each click catches one coin and adds GOLD_PER_BAR to the
        // static goldWon.
        assertEquals(10, rain.rainView.childCount)
        rain.rainView.getChildAt(0).performClick()
        rain.rainView.getChildAt(1).performClick()
        assertEquals(2 * GoldDropActivity.GOLD_PER_BAR, GoldDropActivity.goldWon)
        val before = App.user.goldBars
        // After 4 s the final dialog is up.
        idle(4000)
        val final = ShadowDialog.getLatestDialog() as GoldRainFinalDialog
        idle(8000)
        // By 12 s the caught gold is already in the balance, although no button has been pressed.
        assertEquals(before + 2 * GoldDropActivity.GOLD_PER_BAR, App.user.goldBars)
        final.findViewById<View>(R.id.closeButton).performClick()
        idle(500)
        // Closing sets goldWon back to 0 and finishes the activity, so the next rain starts from
        // nothing.
        assertEquals(0L, GoldDropActivity.goldWon)
        assertTrue(rain.isFinishing)
    }

    @Test
    fun challengeLossScreenClosesAndReplaysOnceAfterAVideo() {
        // Even with a replay video allowed, the close button finishes the loss screen.
        DailyChallengeManager.canWatchVideo = true
        val closing = Robolectric.buildActivity(DailyBonusFailActivity::class.java).setup().get()
        closing.binding.closeButton.performClick()
        assertTrue(closing.isFinishing)

        val fail = Robolectric.buildActivity(DailyBonusFailActivity::class.java).setup().get()
        // prefs_videos_watched counts started videos. It must rise by exactly one after two taps.
        val videos = PreferencesManager.getSavedValueLongNoEnc(0L, "prefs_videos_watched")
        // a second tap while the first video's replay is on its way starts no other video
        repeat(2) { fail.binding.watchVideoButton.rootView.performClick() }
        assertEquals(videos + 1, PreferencesManager.getSavedValueLongNoEnc(0L, "prefs_videos_watched"))
        // After 1.1 s the replay has been used, so canWatchVideo is false.
        idle(1100)
        assertFalse(DailyChallengeManager.canWatchVideo)
        // The test polls in real time, up to 100 sleeps of 20 ms (2 s), until isBonus turns true
        // for the replayed challenge.
        for (i in 0 until 100) if (!GameManager.isBonus) Thread.sleep(20)
        assertTrue(GameManager.isBonus)
        val again = Robolectric.buildActivity(DailyBonusFailActivity::class.java).setup().get()
        // A new loss screen hides the video button once canWatchVideo is false, which allows one
        // replay per challenge.
        assertEquals(View.GONE, again.binding.watchVideoButton.rootView.visibility)
    }

    @Test
    fun goldRainAndScratchWidgetsCountDownTheirWindowThenOpenAgain() {
        val keys = listOf("prefs_user_db_gold_rain_v1.3", "prefs_user_db_scratch_v1.0")
        // Both windows end 4 h minus 1 s from now, so each label must read 03:59 followed by two
        // seconds digits.
        keys.forEach { PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis() + 14400000L - 1000L, it) }
        val main = main()
        val widgets = listOf(main.binding.goldRainContainer, main.binding.dailyScratchContainer)
        widgets.forEach { assertTrue(it.label.text.matches(Regex("03:59:[0-5]\\d"))) }
        // the window ends: the next tick of each widget offers it again and a tap opens it
        keys.forEach { PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis() - 1L, it) }
        idle(1100)
        // Each label shows its feature's name again instead of a countdown.
        assertEquals(listOf(R.string.goldRain, R.string.dailyScratch).map { localize(it) }, widgets.map { it.label.text.toString() })
        // Each widget is tapped in turn, and each must start its own screen.
        for ((widget, screen) in widgets.zip(listOf(GoldDropActivity::class.java, DailyScratcherActivity::class.java))) {
            widget.container.performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun dailySpecialOffersTheDaysPackAfterThreeGamesOncePerDayUntilMidnight() {
        val key = "prefs_promo_promo_pack_next_show"
        // Storing 0 under the next-show key allows the special today. With only 2 games played,
        // opening home shows no DailySpecialDialog.
        PreferencesManager.saveValueLongNoEnc(0L, key)
        MainActivity.numberOfGames = 2
        val home = home()
        assertFalse(shownDialog is DailySpecialDialog)
        MainActivity.numberOfGames = 3
        // Reaching 3 games and resuming shows the special.
        home.again()
        val special = shownDialog as DailySpecialDialog
        val midnight = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.getMidnight()
        // The next-show time is set to the coming midnight, which blocks the offer for the rest of
        // the day.
        assertEquals(midnight, PreferencesManager.getSavedValueLongNoEnc(0L, key))
        // GOLD_5 (double gold) on even days of the year, GOLD_8 (half price) on odd ones
        val even = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 2 == 0
        assertEquals(if (even) "2X" else "50%", (special.binding.rewardAmountTextView as TextView).text.toString())
        // The countdown reads h:m:s until midnight. Converted to ms, it must lie within 2 s below
        // the exact time left; for example, 05:00:00 gives (5*60+0)*60*1000 = 18,000,000 ms.
        val left = (special.binding.rewardRiveAnimationView as TextView).text.split(":").map { it.toLong() }
        assertTrue(((left[0] * 60 + left[1]) * 60 + left[2]) * 1000 in (midnight - System.currentTimeMillis() - 2000)..(midnight - System.currentTimeMillis()))
        special.dismiss()
        // Two more resumes show nothing, because the next-show time is still ahead.
        home.again()
        home.again()
        assertNull(shownDialog)
    }

    @Test
    fun weeklyVipPrizeShowsItsAmountOnceAndThankYouClosesIt() {
        // A saved reward amount of 750 makes the home screen open the WeeklyVipPrizeDialog.
        PreferencesManager.saveValue(750L, "prefs_super_vip_reward_amount")
        App.user.name = "Ana"
        val home = home()
        val prize = shownDialog as WeeklyVipPrizeDialog
        assertEquals("750", (prize.binding.popupMessageTextView as TextView).text.toString())
        // each text in its own label: the amount, the message, the user's name
        assertEquals(listOf("750", localize(R.string.hereVipGift), "Ana"),
            listOf(R.id.rewardAmountTextView, R.id.popupMessageTextView, R.id.usernameTextView).map { prize.findViewById<TextView>(it).text.toString() })
        // Showing the prize resets the stored amount to 0, so the prize is offered only once.
        assertEquals(0L, (PreferencesManager.getSavedValue(0L, "prefs_super_vip_reward_amount") as Number).toLong())
        idle(1000)
        // The wait before the tap lets the dialog finish opening. popupButton1, the thank-you
        // button, closes it.
        prize.findViewById<View>(R.id.popupButton1).performClick()
        idle(1000)
        assertFalse(prize.isShowing)
        home.again()
        // With the amount now 0, a later resume shows no prize.
        assertNull(shownDialog)
    }

    /** Taps the daily challenge widget on a home screen with a one-question database and opens the game it starts. */
    private fun challengeGame(): Pair<MainActivity, GameActivity> {
        // The question database is rebuilt with a single question whose answers include the text
        // 'right', which answer() looks for.
        App.recreateDB(true)
        App.DB().openHelper.writableDatabase.execSQL(
            "INSERT INTO question VALUES (1,1,'trivial_History',1,'','',1,1,1,'All','','right','w1','w2','w3','','2024-01-01',NULL,0,0,0)")
        // Turns off the question download, and stores 0 under the challenge key so the widget is
        // available.
        PreferencesManager.saveValueBooleanNoEnc("prefs_need_download_db", false)
        PreferencesManager.saveValueLongNoEnc(0L, "prefs_user_db_challenge_v1.3")
        val main = main()
        main.binding.dailyChallengeContainer.container.performClick()
        // The game starts only after background work. The test polls up to 250 times, idling and
        // sleeping 20 ms each time (about 5 s), until an activity start is recorded.
        for (i in 0 until 250) if (shadowOf(main).peekNextStartedActivity() == null) { idle(); Thread.sleep(20) }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(GameActivity::class.java.name, intent.component!!.className)
        // Starting the challenge sets bonus mode, allows one replay video and starts the wait for
        // the next challenge.
        assertTrue(GameManager.isBonus && DailyChallengeManager.canWatchVideo)
        assertTrue(DailyChallengeManager.nextDailyBonus() > 0L)
        // The recorded intent builds GameActivity. idle(2000) lets its first question show.
        return main to Robolectric.buildActivity(GameActivity::class.java, intent).setup().get().also { idle(2000) }
    }

    /**
     * Clicks the first of the four answer buttons whose text is, or is not, 'right', then idles 2
     * s for the answer's delays.
     */
    private fun answer(game: GameActivity, right: Boolean) = game.currentFragment!!.binding
        .run { listOf(answerButtonA, answerButtonB, answerButtonC, answerButtonD) }
        .first { (it.answerTextView.text == "right") == right }.rootView.performClick().also { idle(2000) }

    /**
     * Sums the owned lifelines over every type a reward can give, so any lifeline reward shows as
     * +1.
     */
    private fun lifelines() = Lifeline.possibleRewards.sumOf { LifelineManager.numberOfLifelinesForType(it) }

    @Test
    fun dailyChallengeWonFromItsWidgetGrantsGoldAndALifelineOnceAndTheVideoDoublesThem() {
        val (_, game) = challengeGame()
        assertEquals(1, GameManager.totalNumberOfQuestions())
        // In the challenge, lifeline slot 3 cannot be clicked.
        assertFalse((game.binding.lifeline3Container as ItemLifelineBinding).lifelineContainer.isClickable)
        val gold = App.user.goldBars
        val owned = lifelines()
        answer(game, true)
        val win = ShadowDialog.getLatestDialog() as DailyChallengeWinDialog
        // 3 s after the win, the gold and one lifeline have been credited.
        idle(3000)
        assertEquals(gold + win.goldWon, App.user.goldBars)
        assertEquals(owned + 1, lifelines())
        idle(3000)
        // Another 3 s adds nothing, so the reward is paid only once.
        assertEquals(gold + win.goldWon, App.user.goldBars)
        // the video doubles both rewards, then the dialog closes the game screen
        win.findViewById<View>(R.id.watchVideoButton).performClick()
        idle(5000)
        assertEquals(gold + 2 * win.goldWon, App.user.goldBars)
        // After the video, both the gold and the lifeline count are doubled.
        assertEquals(owned + 2, lifelines())
        assertTrue(game.isFinishing)
    }

    @Test
    fun dailyChallengeWinClosesAfterItsVideoIsLeftBeforeTheReward() {
        val (_, game) = challengeGame()
        answer(game, true)
        val win = ShadowDialog.getLatestDialog() as DailyChallengeWinDialog
        idle(6000)
        // the video is tapped, its ad shows and is closed before its reward
        win.isUserInteractionOn = false
        // The ad's show and hide callbacks are called with no reward in between. The close button
        // must still finish the game.
        win.onRewardedAdShow()
        win.onRewardedAdHide()
        win.findViewById<View>(R.id.closeButton).performClick()
        idle(1000)
        assertTrue(game.isFinishing)
    }

    @Test
    fun dailyChallengeLostOnItsQuestionOpensTheLossScreenWithoutRewards() {
        val (_, game) = challengeGame()
        val gold = App.user.goldBars
        val owned = lifelines()
        answer(game, false)
        // A wrong answer opens DailyBonusFailActivity and finishes the game, leaving gold and
        // lifelines unchanged.
        assertEquals(DailyBonusFailActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        assertTrue(game.isFinishing)
        assertEquals(gold, App.user.goldBars)
        assertEquals(owned, lifelines())
    }

    /**
     * Reads the nine ScratchCardLayout cells from the binding through reflection, using the field
     * names dailyScratch1Container to dailyScratch9Container.
     */
    private fun cells(a: DailyScratcherActivity) = (1..9).map { ReflectionHelpers.getField<ScratchCardLayout>(a.binding, "dailyScratch${it}Container") }

    @Test
    fun scratchingTheWinningTripleGrantsItsRewardAndAVideoGivesOneMoreCard() {
        val scratch = Robolectric.buildActivity(DailyScratcherActivity::class.java).setup().get()
        // gameReward is the board's winning reward. winners holds the indices of the three cells
        // that show it.
        val reward = scratch.gameReward
        val winners = (0 until 9).filter { scratch.currentRewards[it] == reward }
        // Each cell's private listener is read so a scratch can be completed without touch events.
        val listeners = cells(scratch).map { ReflectionHelpers.getField<ScratchCardLayout.ScratchListener>(it, "listener") }
        // The balance to watch is the count of the reward's lifeline type, or gold bars when the
        // reward has no lifeline.
        fun owned() = reward.lifeline?.let { LifelineManager.numberOfLifelinesForType(it) } ?: App.user.goldBars
        val before = owned()
        (0 until 9).filter { it !in winners }.forEach { listeners[it].onScratchComplete() }
        listeners[winners[0]].onScratchComplete()
        listeners[winners[1]].onScratchComplete()
        // All six losing cells and two winners are scratched, and nothing has been paid yet.
        assertEquals(before, owned())
        listeners[winners[2]].onScratchComplete()
        // The third winner pays reward.amount once, and all three winning cells glow.
        assertEquals(before + reward.amount, owned())
        assertTrue(winners.all { scratch.glowForIndex(it)!!.visibility == View.VISIBLE })
        idle(2000)
        // After 2 s the video button is visible.
        assertEquals(View.VISIBLE, scratch.binding.watchVideoButton.rootView.visibility)

        scratch.binding.watchVideoButton.rootView.performClick()
        idle(2000)
        // Watching the video gives a new card: didWatchVideo is set, didWin is cleared and no cell
        // is revealed.
        assertTrue(scratch.didWatchVideo)
        assertFalse(scratch.didWin)
        assertTrue(scratch.revealedRewards.none { it })
    }

    @Test
    fun scratchBoardHoldsOneWinningTripleDrawnByTheOdds() {
        val scratch = Robolectric.buildActivity(DailyScratcherActivity::class.java).setup().get()
        var gold = 0
        // calculateRewards draws a new board each time. Every draw must hold nine cells, exactly
        // three of gameReward and at most two of any other reward, so there is a single triple.
        repeat(1000) {
            scratch.calculateRewards()
            assertEquals(9, scratch.currentRewards.size)
            val counts = scratch.currentRewards.groupingBy { it }.eachCount()
            assertEquals(3, counts[scratch.gameReward])
            assertTrue(counts.filterKeys { it != scratch.gameReward }.values.all { it <= 2 })
            if (scratch.gameReward == DailyScratchRewards.GOLD) gold++
        }
        // GOLD must win between 330 and 470 times in 1000 draws, a range centred on 400, which is
        // about 40 percent.
        assertTrue(gold in 330..470)
    }
}
