package com.synotor.qqm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.synotor.qqm.databinding.ItemCollectionBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import gameserver.GameServer
import com.parse.Parse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import parseserver.ParseServer
import pt.synotor.api.apis.GlobalAPI

@RunWith(RobolectricTestRunner::class)
class MultiplayerTest {

    @Before
    fun signedInWithQuestions() {
        GlobalAPI.baseUrl = gameServer.url
        parse.clear()
        // a normal permission: granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // Parse made its saveEventually queue at start, before the grant: it makes it again
        eventuallyQueueReset
        App.recreateDB(true)
        GameManager.DIFFICULTIES.forEachIndexed { i, diff ->
            App.DB().openHelper.writableDatabase.execSQL("INSERT INTO question VALUES (?,?,'trivial_Geography',?,'','',1,1,1,'All','','a','b','c','d','','2024-01-01',null,0,0,0)",
                arrayOf<Any?>(i + 1, i + 1, diff))
        }
        App.user.apply { id = 7; name = "Me"; guest = "no" }
    }

    @After
    fun reset() {
        App._user = null
        GameMode.MULTIPLAYER.extra = -1L
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T : Activity> open(started: Intent?, type: Class<T>): T {
        assertEquals(type.name, started?.component?.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    @Test
    fun randomGameIsCreatedOnParseAndTheVersusScreenFollows() {
        val hub = Robolectric.buildActivity(MPSelectModeActivity::class.java).setup().get()
        (hub.binding.closeButton as ItemCollectionBinding).rootView.performClick()
        val categories = open(shadowOf(hub).nextStartedActivity, CategoriesActivity::class.java)
        categories.findViewById<android.view.ViewGroup>(com.creactive.qqm.pl.R.id.categoriesContainer).getChildAt(0).performClick()
        waitFor("the versus screen") { shadowOf(categories).peekNextStartedActivity() != null }
        open(shadowOf(categories).nextStartedActivity, MPVersusActivity::class.java)
        waitFor("my side saved") { parse.find("UserGame").isNotEmpty() }
        val mine = parse.find("UserGame", "userId" to 7).single()
        assertEquals("random", mine.get("type").asString)
        assertEquals(parse.find("Game").single().get("objectId").asString, mine.get("gameId").asString)
    }

    companion object {
        val gameServer: GameServer by lazy { GameServer().start() }
        val parse: ParseServer by lazy { ParseServer().start() }
        val eventuallyQueueReset by lazy { Parse::class.java.getDeclaredField("eventuallyQueue").apply { isAccessible = true }.set(null, null) }
    }
}
