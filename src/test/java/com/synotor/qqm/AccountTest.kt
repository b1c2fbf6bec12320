/*
 * Robolectric tests of the account flows: sign-up, log-out from the own profile, Apple and Google
 * sign-in, login errors, login, and the debug screen loading another user. A GameServer is started
 * lazily once and shared through the companion. setUp points GlobalAPI at it before each test, and
 * tearDown clears the user, the profile flag and PopUp's static state. Async work is awaited with
 * waitFor, which drains the main looper between checks, and popUpMessage reads the text of the
 * current pop-up.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.creactive.qqm.pl.R
import androidx.recyclerview.widget.RecyclerView
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncUserTask
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
import android.widget.TextView
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() {
        // Runs before each test, so a test that changes baseUrl affects only itself.
        GlobalAPI.baseUrl = server.url
    }

    @After
    fun tearDown() {
        // Static state outlives a test within the process, so it is reset here.
        App._user = null
        ProfileActivity.isSelf = false
        PopUp.pw = null
        PopUp.isOpen = false
    }

    @Test
    fun signUpTurnsTheGuestIntoANamedAccount() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // Guest progress set before sign-up; the checks below expect it to survive the conversion.
        App.user.level = 7
        App.user.addGold(300L, "test")
        val gold = App.user.goldBars
        fill(activity, R.id.nameEditText to "Ana", R.id.usernameEditText to "ana@mail.test", R.id.passwordEditText to "secret")
        activity.findViewById<View>(R.id.signUpButton).performClick()
        // The activity finishing marks the end of the async sign-up.
        waitFor { activity.isFinishing }
        assertTrue(PreferencesManager.hasLogin())
        assertFalse(App.user.isGuest())
        assertEquals("Ana", App.user.name)
        assertEquals(7L, App.user.level.toLong())
        assertEquals(gold, App.user.goldBars)
    }

    @Test
    fun logoutFromTheOwnProfileConfirmedBringsBackAGuest() {
        // The network call runs off the main thread and is joined, so the account exists before
        // the profile opens.
        thread { SyncUserTask.finishSync(UserAPI.api().signUp("Out", "out@mail.test", "pw")) }.join()
        ProfileActivity.isSelf = true
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Lets the RecyclerView lay out so that row 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle()
        val header = (activity.binding.profileRecyclerView as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        header.findViewById<View>(R.id.loginButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Button 1 of the pop-up opened by the log-out tap confirms the log-out.
        PopUp.pw!!.findViewById<View>(R.id.popupButton1)!!.performClick()
        waitFor { activity.isFinishing }
        assertFalse(PreferencesManager.hasLogin())
        assertTrue(App.user.isGuest())
    }

    @Test
    fun appleSignUpConvertsTheGuest() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.appleButton).performClick()
        waitFor { activity.isFinishing }
        assertEquals("apple", App.user.authType)
        assertTrue(PreferencesManager.hasLogin())
    }

    @Test
    fun googleLoginSignsIn() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.googleButton).performClick()
        waitFor { activity.isFinishing }
        assertEquals("google", App.user.authType)
        assertTrue(PreferencesManager.hasLogin())
    }

    @Test
    fun anEmptyFieldOrAWrongPasswordShowsItsError() {
        // Called directly on the test thread to create the account the login is checked against.
        UserAPI.api().signUp("Eva", "eva@mail.test", "right")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fill(activity, R.id.usernameEditText to "eva@mail.test", R.id.passwordEditText to "")
        activity.findViewById<View>(R.id.loginButton).performClick()
        // popUpMessage drains the looper, so the empty-field check needs no waitFor.
        assertEquals(activity.getString(R.string.fillAllFields), popUpMessage())
        // Forced, so lockHide cannot keep the first message open.
        PopUp.hide(true)
        fill(activity, R.id.passwordEditText to "wrong")
        activity.findViewById<View>(R.id.loginButton).performClick()
        // User interaction coming back on marks the end of the failed request.
        waitFor { activity.userInteractionOn }
        assertEquals(activity.getString(R.string.generalError), popUpMessage())
        assertFalse(activity.isFinishing)
        assertFalse(PreferencesManager.hasLogin())
    }

    @Test
    fun loginLoadsTheServersAccount() {
        val account = UserAPI.api().signUp("Rui", "rui@mail.test", "pw1")!!.data!!
        // Local gold is set so the test can see it replaced by the server's 0 after login.
        App.user.goldBars = 500
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fill(activity, R.id.usernameEditText to "rui@mail.test", R.id.passwordEditText to "pw1")
        activity.findViewById<View>(R.id.loginButton).performClick()
        waitFor { activity.isFinishing }
        assertEquals(account.id, PreferencesManager.getUserId())
        assertEquals("Rui", App.user.name)
        assertEquals(0L, App.user.goldBars)
    }

    @Test
    fun theDebugScreenLoadsAnotherUsersAccount() {
        GlobalAPI.baseUrl = StandIn.server.url
        // Creates a user with one history entry of 250 and reads its server id.
        val eva = StandIn.post("users/sync", """{"user":{"userName":"Eva","premium":"yes"},"history":[{"change":"250"}]}""")
            .getAsJsonObject("data").get("id").asLong
        val intent = Intent(RuntimeEnvironment.getApplication(), DebugActivity::class.java)
        // Fails early if the activity cannot be resolved from the intent.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        val activity = Robolectric.buildActivity(DebugActivity::class.java, intent).setup().get()
        // Numeric ids are used as they stand; view 132 is clicked here and read as text below.
        activity.findViewById<EditText>(133).setText(eva.toString())
        activity.findViewById<View>(132).performClick()
        // The clicked view's label changing serves as the signal that the load has ended.
        waitFor { activity.findViewById<TextView>(132).text == "Stop simulation" }
        assertEquals(listOf(eva.toString(), "250"), listOf(133, 8).map { activity.findViewById<EditText>(it).text.toString() })
        assertTrue(activity.findViewById<CheckBox>(105).isChecked)
        assertEquals("Eva", App.user.name)
        assertEquals(eva, PreferencesManager.getUserId())
    }

    private fun fill(activity: Activity, vararg fields: Pair<Int, String>) {
        for ((id, text) in fields) activity.findViewById<EditText>(id).setText(text)
    }

    companion object {
        /**
         * Started on first use and shared by every test in the class.
         */
        val server: GameServer by lazy { GameServer().start() }
    }
}

internal fun popUpMessage(): String {
    shadowOf(Looper.getMainLooper()).idle()
    // Throws if no pop-up is open.
    return PopUp.pw!!.findViewById<TextView>(R.id.popupMessageTextView)!!.text.toString()
}

internal fun waitFor(what: String = "", condition: () -> Boolean) {
    // 15-second limit; each round drains the main looper so that posted callbacks run, then sleeps
    // 20 ms.
    val end = System.currentTimeMillis() + 15000
    while (!condition()) {
        // Checked only after the condition is false, so a condition that is already true never
        // times out.
        assertTrue("timed out $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
