/*
 * Exercises SettingsActivity against the GameServer shared with AccountTest: the sound and
 * explanation switches, the support mail, account deletion and the language list. Each test opens
 * a fresh activity with open() and reads the outcome back from PreferencesManager, App.user, the
 * next started activity or the static PopUp fields. setUp points GlobalAPI at the server, and
 * tearDown clears the server's failure mode and the statics a test may have set. The language
 * tests cover the online, failing and offline paths of a language change.
 */
package com.synotor.qqm

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemSettingsRowBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncUserTask
import gameserver.GameServer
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
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.apis.UserAPI
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.PopUp
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * This is a getter, so the server is looked up from AccountTest on each use rather than held
     * here.
     */
    private val server get() = AccountTest.server

    @Before
    fun setUp() {
        GlobalAPI.baseUrl = server.url
    }

    @After
    fun tearDown() {
        // A failure mode left set would make every later request to the shared server fail.
        server.failure = null
        App._user = null
        PopUp.pw = null
        PopUp.isOpen = false
    }

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * The order matters: index 0 is music and index 3 is the explanation switch, as the preference
     * checks below read them.
     */
    private fun rows(activity: SettingsActivity) = listOf(R.id.musicContainer, R.id.soundContainer, R.id.vibrationContainer,
        R.id.explanationContainer).map { ItemSettingsRowBinding.bind(activity.findViewById(it)).settingSwitchView }

    @Test
    fun togglesAreKept() {
        // Uses three separate activities. The first reads the stored states, the second flips
        // every switch, and the third proves the flips were kept on a new screen.
        val before = rows(open()).map { it.isChecked }
        rows(open()).forEach { it.performClick() }
        assertEquals(before.map { !it }, rows(open()).map { it.isChecked })
        assertEquals(!before[0], PreferencesManager.canPlayMusic())
        assertEquals(!before[3], PreferencesManager.showExplanation)
    }

    @Test
    fun supportOpensAMailWithTheAccountDetails() {
        val activity = open()
        activity.findViewById<View>(R.id.supportButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The support button starts a chooser, and the mail itself travels inside it as
        // EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Name: " + App.user.name))
    }

    @Test
    fun deleteAccountConfirmedBringsBackAGuest() {
        // Signs up on its own thread and joins it, so the account is stored and logged in before
        // the screen opens.
        thread { SyncUserTask.finishSync(UserAPI.api().signUp("Del", "del@mail.test", "pw")) }.join()
        assertTrue(PreferencesManager.hasLogin())
        val activity = open()
        activity.findViewById<View>(R.id.deleteAccountButton).performClick()
        // Runs the main looper so that the confirm popup is shown and PopUp.pw is set;
        // popupButton1 then confirms the deletion.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        PopUp.pw!!.findViewById<View>(R.id.popupButton1)!!.performClick()
        waitFor { activity.isFinishing }
        assertFalse(PreferencesManager.hasLogin())
        // After the deletion App.user is a guest and the app goes back to MainActivity.
        assertTrue(App.user.isGuest())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun clickLanguage(activity: SettingsActivity) {
        val list = activity.findViewById<RecyclerView>(R.id.languageRecyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun theCurrentLanguageIsMarkedAndCannotBePickedAgain() {
        val list = open().findViewById<RecyclerView>(R.id.languageRecyclerView)
        val row = list.findViewHolderForAdapterPosition(0) as SettingsActivityRecyclerLanguageAdapter.ViewHolder
        // Row 0 holds the language in use: its key equals PreferencesManager.language, it is
        // disabled, and its image background has a colour other than transparent.
        assertEquals(PreferencesManager.language, row.item!!.key)
        assertFalse(row.itemView.isEnabled)
        assertTrue((row.itemBinding.languageImageView.background as GradientDrawable).color!!.defaultColor != Color.TRANSPARENT)
    }

    @Test
    fun languageChangeOnlineSyncsReschedulesAndRestarts() {
        val activity = open()
        clickLanguage(activity)
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // After the sync, the next-update value stored under the current short language code
        // becomes 1.
        assertEquals(1L, (PreferencesManager.getSavedValue(0L, "user_prefs_next_update_v4.3__v2_" + PreferencesManager.languageShort) as Number).toLong())
        // Waits up to 5 seconds for WorkManager's list under that tag. Exactly one unfinished work
        // item means the job was queued again without a duplicate.
        val idle = WorkManager.getInstance(activity).getWorkInfosByTag("prefs_user_last_game_open_v1.1").get(5, TimeUnit.SECONDS)
        assertEquals(1, idle.count { !it.state.isFinished })
    }

    @Test
    fun languageChangeWhoseSyncFailsShowsTheErrorAndStays() {
        // The server answers with a general error, so the sync fails and the screen stays open
        // showing the error popup.
        server.failure = GameServer.Failure.GENERAL_ERROR
        val activity = open()
        clickLanguage(activity)
        waitFor { PopUp.isOpen }
        assertEquals(activity.getString(R.string.generalError), popUpMessage())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun languageChangeOfflineLogsOutAndRestarts() {
        thread { SyncUserTask.finishSync(UserAPI.api().signUp("Off", "off@mail.test", "pw")) }.join()
        val activity = open()
        // With no active network the device looks offline before the click. No sync can run, so
        // the login is dropped and the app restarts.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        clickLanguage(activity)
        waitFor { activity.isFinishing }
        assertFalse(PreferencesManager.hasLogin())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
