/*
 * Drives MainActivity under Robolectric against a local GameServer and checks the home screen: the
 * header and badges, the buttons and the screens they start, the daily widgets, intent extras and
 * the chain of pop-up dialogs. Static flags on MainActivity, App and the managers outlive an
 * activity, so reset() clears them before each test and resetGame() clears them after it. Tests
 * drive the lifecycle through an ActivityController and idle the main looper to run posted work.
 * They poll with until() for work on other threads, such as downloads, to finish. Started screens
 * are read from the shadow's queue of started intents, and each read removes the intent it
 * returns.
 */
package com.synotor.qqm

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import com.creactive.qqm.pl.R
import com.google.gson.JsonObject
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.dailymanagers.DailyBonusManager
import com.synotor.qqm.managers.dailymanagers.DailyChallengeManager
import com.synotor.qqm.managers.parse.ChallengeManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.LoginTask
import com.synotor.qqm.ui.popups.DailySpecialDialog
import com.synotor.qqm.ui.popups.GameModeDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.PremiumVideoDialog
import com.synotor.qqm.ui.popups.RemoveAdsDialog
import com.synotor.qqm.ui.popups.UpdateCompleteDialog
import com.synotor.qqm.ui.popups.WeeklyVipPrizeDialog
import com.synotor.qqm.ui.popups.WelcomeDialog
import com.synotor.wmads.utils.WMAdsPreferences
import gameserver.GameServer
import java.time.Duration
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.today

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Points every API call at the shared server and returns the static state the home screen
     * reads to that of a fresh launch. Without this, values set by one test would change which
     * dialogs or screens the next test sees.
     */
    @Before
    fun reset() {
        GlobalAPI.baseUrl = server.url
        App._user = null
        MainActivity.isNewUser = false
        MainActivity.showWelcomeBack = false
        MainActivity.isDownloading = false
        MainActivity.didRequestPermission = false
        MainActivity.numberOfGames = 0
        MainActivity._update = null
        PremiumVideoDialog.isOpen = false
        // a welcome dialog left open by an earlier test holds the chain (its flag clears only with its out animation)
        WelcomeDialog::class.java.getDeclaredField("isOpen").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * Clears the flags that tests set by playing the daily challenge or by changing the user, so
     * the next test does not start with this test's user or bonus state.
     */
    @After
    fun resetGame() {
        GameManager.isBonus = false
        DailyChallengeManager.canWatchVideo = false
        App._user = null
    }

    /**
     * Creates, starts, resumes and shows the activity with the optional intent. It then runs
     * whatever the first pass posted to the main looper, such as the first pop-up.
     */
    private fun open(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls cond every 20 ms for at most 20 seconds. After each sleep it idles the main looper, so
     * results posted back from background threads are delivered. It fails with the given label
     * once the deadline passes.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Pops the next started intent from the shadow's queue and loads its target class, or returns
     * null when nothing was started. Each call consumes one intent, so a null after an action
     * means that action started no screen.
     */
    private fun Activity.next(): Class<*>? = shadowOf(this).nextStartedActivity?.component?.className?.let { Class.forName(it) }

    /**
     * Only a dialog that is still showing counts, so this is null after dismiss() or when a pass
     * opens nothing.
     */
    private val latestDialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun firstStartDownloadsTheQuestionsDbChecksResourcesAndWelcomesTheNewUser() {
        // With this flag set, the first pass shows the WelcomeDialog while the questions database
        // downloads in the background.
        MainActivity.isNewUser = true
        val main = open()
        assertTrue(latestDialog is WelcomeDialog)
        until("questions db") { !PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true) }
        // the new questions' media are checked on the next visit of the home screen (DBManager.downloadDatabase)
        until("download and first check ended") { !MainActivity.isDownloading && !LoginTask.isRunning }
        // The pause and resume is the next visit of the home screen; the test then waits for that
        // check's completion flag.
        main.pause().resume()
        until("resources") { PreferencesManager.getSavedValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", false) }
        assertFalse(MainActivity.isDownloading)
    }

    @Test
    fun headerShowsNameGoldAndLevelWithPercentToTheNext() {
        // Worked level: 55000 points lie 25000 into the 50000-point span of level 3, which shows
        // as 50%. The 1234 gold bars are shown with grouped thousands.
        App.user.stats.score = 55000
        App.user.stats.totalGames = 0
        App.user.goldBars = 1234
        val main = open().get()
        assertEquals("You", main.binding.userNameTextView.text.toString())
        assertEquals("1,234", main.binding.userGoldTextView.text.toString())
        // level 3 runs from 30000 to 80000 points
        assertEquals("Level 3 (50%)", main.binding.userLevelTextView.text.toString())
    }

    @Test
    fun userBoxOpensTheProfileAndTheGoldTheGoldStore() {
        val main = open().get()
        // The user box opens the player's own profile, which the static ProfileActivity.isSelf
        // reports. The gold box opens the store pop-up instead of a screen.
        main.binding.userContainer.performClick()
        assertEquals(ProfileActivity::class.java, main.next())
        assertTrue(ProfileActivity.isSelf)
        main.binding.userGoldContainer.performClick()
        assertTrue(latestDialog is InAppDialog)
    }

    @Test
    fun playChoicesOpenCategoriesOrStartTheGame() {
        val main = open().get()
        until("questions db") { !PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true) }
        // The mode dialog's callback is called directly. CATEGORIES starts the category screen at
        // once. QUICK starts the game only after asynchronous work, hence the poll, and it saves
        // the chosen mode.
        main.binding.playButton.performClick()
        val dialog = latestDialog as GameModeDialog
        dialog.callback(GameMode.CATEGORIES)
        assertEquals(CategoriesActivity::class.java, main.next())
        dialog.callback(GameMode.QUICK)
        until("game screen") { main.next() == GameActivity::class.java }
        assertEquals(GameMode.QUICK, PreferencesManager.selectedGameMode)
    }

    @Test
    fun multiplayerSendsAGuestToLoginAndASignedInUserToModeSelection() {
        val main = open().get()
        // The default user is sent to login. Once guest is "no", doButtonMultiplayer passes its
        // game id on to the mode selection with isChallengeCompleted set.
        main.binding.multiplayerButton.performClick()
        assertEquals(LoginActivity::class.java, main.next())
        App.user.guest = "no"
        main.doButtonMultiplayer("g1")
        val started = shadowOf(main).nextStartedActivity
        assertEquals(MPSelectModeActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("isChallengeCompleted", false))
        assertEquals("g1", started.getStringExtra("gameId"))
    }

    @Test
    fun bottomBarButtonsOpenTheirScreens() {
        val main = open().get()
        val b = main.binding
        // Each pair is a bottom-bar button and the screen its click must start. Because next()
        // consumes each intent, one button's screen can't satisfy the check for the next button.
        for ((button, screen) in listOf(b.rankingButtonContainer to RankingActivity::class.java,
                b.profileButtonContainer to ProfileActivity::class.java, b.collectionsButtonContainer to CollectionsActivity::class.java,
                b.storeButtonContainer to StoreActivity::class.java, b.settingsButtonContainer to SettingsActivity::class.java)) {
            button.container.performClick()
            assertEquals(screen, main.next())
        }
    }

    @Test
    fun popUpChainShowsOneDialogPerPassByPriority() {
        // A saved super VIP reward amount makes the second pass show the weekly VIP prize after
        // the welcome.
        PreferencesManager.saveValue(500L, "prefs_super_vip_reward_amount")
        MainActivity.isNewUser = true
        val controller = open()
        assertTrue(latestDialog is WelcomeDialog)
        latestDialog!!.dismiss()
        // Each pause and resume is one pass of the chain, and each pass opens at most one dialog.
        // The order seen here is welcome, VIP prize, daily special, then nothing.
        controller.pause().resume().also { idle() }
        assertTrue(latestDialog is WeeklyVipPrizeDialog)
        latestDialog!!.dismiss()
        // a promo (3 games: the daily special), then none on the next pass
        MainActivity.numberOfGames = 3
        controller.pause().resume().also { idle() }
        assertTrue(latestDialog is DailySpecialDialog)
        latestDialog!!.dismiss()
        controller.pause().resume().also { idle() }
        assertNull(latestDialog)
    }

    @Test
    fun shortcutAndNotificationIntentsOpenTheirScreenOnce() {
        // The shortcut extra starts the ranking screen on the first pass only; the empty next()
        // after a resume shows the extra is not acted on twice. A later notification intent,
        // delivered as a new intent, starts the daily bonus screen flagged as coming from a
        // notification.
        val controller = open(Intent().putExtra("wm_shortcut_manager_ranking", true))
        val main = controller.get()
        assertEquals(RankingActivity::class.java, main.next())
        controller.pause().resume().also { idle() }
        assertNull(main.next())
        controller.newIntent(Intent().putExtra("notification_daily_bonus", true)).also { idle() }
        val bonus = shadowOf(main).nextStartedActivity
        assertEquals(DailyBonusActivity::class.java.name, bonus.component!!.className)
        assertTrue(bonus.getBooleanExtra("isNotification", false))
    }

    @Test
    fun dailyWidgetsTickPauseAndResumeWithTheScreenAndOpenTheirFeatures() {
        // A bonus due one minute from now makes the daily bonus widget show a running countdown.
        PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis() + 60000L, "prefs_user_db_bonus_v1.3")
        val controller = open()
        val main = controller.get()
        val b = main.binding
        until("questions db") { !PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true) }
        val bonus = ReflectionHelpers.getField<DailyBonusManager>(main, "dailyBonusManager")
        assertTrue(bonus.isTimerRunning)
        val first = b.dailyBonusContainer.label.text.toString()
        // Real time must pass for the countdown text to change. The test therefore sleeps a little
        // over a second, then advances the looper's clock by one second to run the tick.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNotEquals(first, b.dailyBonusContainer.label.text.toString())
        assertEquals(localize(R.string.goldRain), b.goldRainContainer.label.text.toString())
        // Pausing stops the bonus timer and clears the icon's tag. Resuming starts the timer again
        // and sets the tag, so the tag follows the timer.
        controller.pause()
        assertTrue(bonus.isPaused)
        assertFalse(bonus.isTimerRunning)
        assertNull(b.dailyBonusContainer.icon.tag)
        controller.resume().also { idle() }
        assertFalse(bonus.isPaused)
        assertTrue(bonus.isTimerRunning)
        assertNotNull(b.dailyBonusContainer.icon.tag)

        // The bonus is not yet due, so its click starts nothing. Gold rain, scratch card and
        // challenge are available and start their screens. The challenge starts asynchronously and
        // as a bonus game.
        b.dailyBonusContainer.container.performClick()
        assertNull(main.next())
        b.goldRainContainer.container.performClick()
        assertEquals(GoldDropActivity::class.java, main.next())
        b.dailyScratchContainer.container.performClick()
        assertEquals(DailyScratcherActivity::class.java, main.next())
        b.dailyChallengeContainer.container.performClick()
        until("the challenge game") { main.next() == GameActivity::class.java }
        assertTrue(GameManager.isBonus)
        // each waits for its next period now
        b.goldRainContainer.container.performClick()
        b.dailyScratchContainer.container.performClick()
        b.dailyChallengeContainer.container.performClick()
        idle()
        assertNull(main.next())
    }

    @Test
    fun bottomBarBadgesShowUnclaimedAchievementsAndTodaysGoldVideos() {
        // One achievement that is not yet claimed shows the profile badge. The store badge shows 3
        // while no gold videos are recorded for today.
        App.user.achievements.add(1)
        val main = open().get()
        val b = main.binding
        assertEquals(View.VISIBLE, b.profileButtonContainer.badge.visibility)
        assertEquals(View.VISIBLE, b.storeButtonContainer.badge.visibility)
        assertEquals("3", b.storeButtonContainer.badge.text.toString())
        App.user.achievementsClaimed.add(1)
        // The counter key is built from today(), so recording 3 views today hides the store badge
        // on refresh. Claiming the achievement hides the profile badge in the same way.
        PreferencesManager.saveValueLongNoEnc(3L, "prefs_gold_videos_" + Calendar.getInstance().today())
        main.refreshView()
        assertEquals(View.INVISIBLE, b.profileButtonContainer.badge.visibility)
        assertEquals(View.INVISIBLE, b.storeButtonContainer.badge.visibility)
    }

    @Test
    fun popUpChainWelcomesBackThenGivesTheUpdateBonusThenAsksForNotifications() {
        // Welcome back is shown once, because the flag is cleared as the dialog opens.
        MainActivity.showWelcomeBack = true
        // the version that ran before this one
        PreferencesManager.saveValueLongNoEnc(0L, "prefs_app_update_last_version_code")
        // With four games counted, the third pass shows the notifications prompt, a
        // PremiumVideoDialog, after the update dialog.
        MainActivity.numberOfGames = 4
        val controller = open()
        val main = controller.get()
        assertTrue(latestDialog is WelcomeDialog)
        assertFalse(MainActivity.showWelcomeBack)
        latestDialog!!.dismiss()
        controller.pause().resume().also { idle() }
        assertTrue(latestDialog is UpdateCompleteDialog)
        latestDialog!!.dismiss()
        controller.pause().resume().also { idle() }
        val prompt = latestDialog as PremiumVideoDialog
        // The prompt's first button requests POST_NOTIFICATIONS after a delay, which the
        // three-second idle covers, and records that the request was made.
        prompt.findViewById<View>(R.id.popupButton1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions)
        assertTrue(MainActivity.didRequestPermission)
    }

    @Test
    fun aDueContentCheckDownloadsTheNewerQuestionsDb() {
        // The questions database is marked as present, so only the content check can fetch a newer
        // one. Its next-check time is kept per language and is set one second in the past, which
        // makes the check due on open.
        PreferencesManager.saveValueBooleanNoEnc("prefs_need_download_db", false)
        val key = "user_prefs_next_update_v4.3__v2_" + PreferencesManager.languageShort
        PreferencesManager.saveValue(System.currentTimeMillis() - 1000L, key)
        open()
        until("the newer questions db") { PreferencesManager.getOnlineVersion() == 1 }
        // Once the check has run, its next time lies in the future.
        assertTrue((PreferencesManager.getSavedValue(0L, key) as Number).toLong() > System.currentTimeMillis())
    }

    @Test
    fun removeAdsPromoComesFirstWhenItsRulesHoldThenOncePerDay() {
        // Ten games played and five fullscreen ads counted meet the remove-ads promo's rules, so
        // it comes before the daily special that three games would show.
        PreferencesManager.saveValueLongNoEnc(10L, "UserPrefsKeyGamesPlayed")
        repeat(5) { WMAdsPreferences.incrementAdCount(BaseApp.context, "fullscreen") }
        MainActivity.numberOfGames = 3
        val controller = open()
        assertTrue(latestDialog is RemoveAdsDialog)
        latestDialog!!.dismiss()
        // The next pass shows nothing and the pass after it shows the daily special, so the promo
        // does not come back on the same day.
        controller.pause().resume().also { idle() }
        assertNull(latestDialog)
        controller.pause().resume().also { idle() }
        assertTrue(latestDialog is DailySpecialDialog)
    }

    @Test
    fun challengeIntentQueuesTheGameOnceAndCompletedChallengeOrMessageOpenMultiplayer() {
        // Starts from an empty data store and grants ACCESS_NETWORK_STATE before any multiplayer
        // call runs.
        MultiplayerTest.parse.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        MultiplayerTest.eventuallyQueueReset
        App.user.apply { id = 7; guest = "no" }
        // A sent UserGame for user 7 lets the isChallenge intent find game g9 and queue it.
        MultiplayerTest.parse.create("UserGame", JsonObject().apply { addProperty("gameId", "g9"); addProperty("userId", 7); addProperty("status", "sent") })
        val controller = open(Intent().putExtra("isChallenge", true).putExtra("gameId", "g9"))
        val main = controller.get()
        // The last-received timestamp turns positive once the challenge is queued, which marks the
        // end of the asynchronous handling.
        until("the challenge queued") { (PreferencesManager.getSavedValue(0L, "user_prefs_last_challenge_received") as Number).toLong() > 0L }
        assertEquals("g9", ChallengeManager.nextGame()?.gameId)
        // The following pass takes the queued game, so the queue is empty after the short wait.
        controller.pause().resume().also { idle() }
        Thread.sleep(500)
        idle()
        assertNull(ChallengeManager.nextGame())

        // Both a completed-challenge intent and a message intent open the multiplayer hub. Only
        // the one carrying a game id sets isChallengeCompleted, and the resume that follows starts
        // nothing more.
        for (intent in listOf(Intent().putExtra("isChallengeCompleted", true).putExtra("gameId", "g9"), Intent().putExtra("isMessage", true))) {
            controller.newIntent(intent).also { idle() }
            val started = shadowOf(main).nextStartedActivity
            assertEquals(MPSelectModeActivity::class.java.name, started.component!!.className)
            assertEquals(intent.hasExtra("gameId"), started.getBooleanExtra("isChallengeCompleted", false))
            controller.pause().resume().also { idle() }
            assertNull(main.next())
        }
    }

    companion object {
        /**
         * The server starts on first use and is kept for the rest of the run;
         * MultiplayerHistoryChatTest points its API calls at the same instance.
         */
        val server: GameServer by lazy { GameServer().start() }
    }
}
