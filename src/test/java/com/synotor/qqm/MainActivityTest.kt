package com.synotor.qqm

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.popups.DailySpecialDialog
import com.synotor.qqm.ui.popups.GameModeDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.WeeklyVipPrizeDialog
import com.synotor.qqm.ui.popups.WelcomeDialog
import gameserver.GameServer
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
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.managers.PreferencesManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun reset() {
        GlobalAPI.baseUrl = server.url
        App._user = null
        MainActivity.isNewUser = false
        MainActivity.showWelcomeBack = false
        MainActivity.isDownloading = false
        MainActivity.didRequestPermission = false
        MainActivity.numberOfGames = 0
        // a welcome dialog left open by an earlier test holds the chain (its flag clears only with its out animation)
        WelcomeDialog::class.java.getDeclaredField("isOpen").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun open(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    private fun Activity.next(): Class<*>? = shadowOf(this).nextStartedActivity?.component?.className?.let { Class.forName(it) }

    private val latestDialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun firstStartDownloadsTheQuestionsDbChecksResourcesAndWelcomesTheNewUser() {
        MainActivity.isNewUser = true
        open()
        assertTrue(latestDialog is WelcomeDialog)
        until("questions db") { !PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true) }
        until("resources") { PreferencesManager.getSavedValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", false) }
        assertFalse(MainActivity.isDownloading)
    }

    @Test
    fun headerShowsNameGoldAndLevelWithPercentToTheNext() {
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
        for ((button, screen) in listOf(b.rankingButtonContainer to RankingActivity::class.java,
                b.profileButtonContainer to ProfileActivity::class.java, b.collectionsButtonContainer to CollectionsActivity::class.java,
                b.storeButtonContainer to StoreActivity::class.java, b.settingsButtonContainer to SettingsActivity::class.java)) {
            button.container.performClick()
            assertEquals(screen, main.next())
        }
    }

    @Test
    fun popUpChainShowsOneDialogPerPassByPriority() {
        PreferencesManager.saveValue(500L, "prefs_super_vip_reward_amount")
        MainActivity.isNewUser = true
        val controller = open()
        assertTrue(latestDialog is WelcomeDialog)
        latestDialog!!.dismiss()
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

    companion object {
        val server: GameServer by lazy { GameServer().start() }
    }
}
