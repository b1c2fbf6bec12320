/*
 * Tests the head-to-head history kept by History, the screen that shows it, and the chat, with
 * multiplayer data held in MultiplayerTest.parse. Before each test the store is emptied, the
 * network permission is granted and the user is signed in as id 7, "Me". After each test the user
 * is cleared, along with MPHistoryActivity.history, MPChatActivity.user and the multiplayer mode's
 * extra, so no test sees another's opponent. Records are written straight into the store as Gson
 * objects built from org.json. Screens are read by laying out their lists and reading each row's
 * text, polling until asynchronous loads show.
 */
package com.synotor.qqm

import android.Manifest
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.parse.History
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.historyForUser
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.views.DualGraphView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.synotor.api.apis.GlobalAPI

/** The head-to-head history and the chat, against the stand-in Parse server of [MultiplayerTest]. */
@RunWith(RobolectricTestRunner::class)
class MultiplayerHistoryChatTest {

    private val parse get() = MultiplayerTest.parse
    /**
     * The players as embedded in History and Message records: Ann is the opponent with id 8, and
     * Me matches the signed-in user.
     */
    private val ann = JSONObject().put("id", 8).put("name", "Ann")
    private val me = JSONObject().put("id", 7).put("name", "Me")

    @Before
    fun signedIn() {
        GlobalAPI.baseUrl = MainActivityTest.server.url
        parse.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        MultiplayerTest.eventuallyQueueReset
        App.user.apply { id = 7; name = "Me"; guest = "no" }
    }

    @After
    fun reset() {
        App._user = null
        GameMode.MULTIPLAYER.extra = -1L
        MPHistoryActivity.history = null
        MPChatActivity.user = null
    }

    /**
     * Converts org.json to Gson, the type the store's create() takes.
     */
    private fun json(o: JSONObject) = JsonParser.parseString(o.toString()).asJsonObject

    /**
     * A RecyclerView creates rows only during layout, so the list is measured and laid out in a
     * fixed 1000 by 2000 box. Only rows that fit become children, and each is read as a TextView.
     */
    private fun rows(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return List(list.childCount) { (list.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Worked totals: my answers hold three zeros and six other values, and Ann's hold six zeros
     * and three others, including -1. So 0 counts as correct and anything else, even -1, as wrong.
     * Scores sum to 800 and 1200, best scores are 500 and 700, and each side has one win, one draw
     * and one loss.
     */
    @Test
    fun historyTotalsCountEachGameOnceForEachSide() {
        // as UserGame.saveResult adds an ended game: once for each player, sides swapped
        fun game(myScore: Int, annScore: Int, myAnswers: List<Int>, annAnswers: List<Int>) {
            History.addGame(me, ann, myScore, annScore, myAnswers, annAnswers)
            History.addGame(ann, me, annScore, myScore, annAnswers, myAnswers)
        }
        game(500, 300, listOf(0, 0, 2), listOf(0, 1, -1))
        game(200, 200, listOf(0, 3, 1), listOf(0, 0, 1))
        game(100, 700, listOf(2, 1, 3), listOf(0, 0, 0))
        // Each side keeps exactly one History record, which every addGame updates instead of
        // adding a new one; single() fails on none or several.
        val mine = parse.find("History", "userId" to 7).single()
        val hers = parse.find("History", "userId" to 8).single()
        fun JsonObject.longs(vararg keys: String) = keys.map { get(it).asLong }
        val keys = arrayOf("myWins", "draws", "opponentWins", "totalGames", "myScore", "opponentScore", "myBestScore",
            "opponentBestScore", "myTotalCorrect", "opponentTotalCorrect", "myTotalWrong", "opponentTotalWrong")
        assertEquals(listOf(1L, 1, 1, 3, 800, 1200, 500, 700, 3, 6, 6, 3), mine.longs(*keys))
        assertEquals(listOf(1L, 1, 1, 3, 1200, 800, 700, 500, 6, 3, 3, 6), hers.longs(*keys))
        assertEquals(8L, mine.getAsJsonObject("opponent").get("id").asLong)
    }

    @Test
    fun headToHeadHistoryShowsTotalsAndGraphAndChallengesTheOpponent() {
        parse.create("History", json(JSONObject().put("userId", 7).put("opponentId", 8).put("me", me).put("opponent", ann)
            .put("myWins", 3).put("draws", 1).put("opponentWins", 0).put("totalGames", 4).put("myBestScore", 900)
            .put("myTotalCorrect", 30).put("opponentTotalWrong", 12)))
        var loaded: History? = null
        // The history is loaded by opponent id 8 and handed to the screen through its static field
        // before the screen is built.
        ParseManager.historyForUser(8L) { _: Int, history: History? -> loaded = history }
        waitFor("the history") { loaded != null }
        MPHistoryActivity.history = loaded
        val screen = Robolectric.buildActivity(MPHistoryActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val graph = screen.findViewById<DualGraphView>(R.id.winsDefeatGraphics)
        // Worked graph: of 4 games, 3 wins give 0.75, 1 draw gives 0.25 and no opponent wins give
        // 0.
        assertEquals(listOf(0.75f, 0.25f, 0f), listOf(graph._progress1, graph._progress2, graph._progress3))
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("4", "4", "30", "12"), listOf(text(R.id.totalGamesUser1TextView),
            text(R.id.totalGamesUser2TextView), text(R.id.correctAnswersUser1TextView), text(R.id.wrongAnswersUser2TextView)))
        // Play challenges the shown opponent: it opens categories with the multiplayer mode's
        // extra set to the opponent's id, 8.
        screen.findViewById<TextView>(R.id.playButton).performClick()
        assertEquals(CategoriesActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        assertEquals(8L, GameMode.MULTIPLAYER.extra)
    }

    @Test
    fun chatFromTheHubSendsAndReceivesMessages() {
        parse.create("Message", json(JSONObject().put("fromId", 8).put("toId", 7).put("from", ann).put("to", me).put("message", "Hi")))
        // The hub's animated background view is the control that opens the chat list here.
        val hub = Robolectric.buildActivity(MPSelectModeActivity::class.java).setup().get()
        (hub.binding.backgroundRiveAnimationView as android.view.View).performClick()
        val started = shadowOf(hub).nextStartedActivity
        assertEquals(MPChatListActivity::class.java.name, started?.component?.className)
        val chats = Robolectric.buildActivity(MPChatListActivity::class.java, started).setup().get()
        val chatList = chats.findViewById<RecyclerView>(R.id.listRecyclerView)
        // Rows read as the sender's name and the message text.
        waitFor("the conversation") { rows(chatList) == listOf("Ann: Hi") }
        chatList.getChildAt(0).performClick()
        val opened = shadowOf(chats).nextStartedActivity
        assertEquals(MPChatActivity::class.java.name, opened?.component?.className)
        val controller = Robolectric.buildActivity(MPChatActivity::class.java, opened).setup()
        val chat = controller.get()
        val messages = chat.findViewById<RecyclerView>(R.id.listRecyclerView)
        waitFor("Ann's message") { rows(messages) == listOf("Ann: Hi") }
        // Sending stores a Message from 7 to 8, which the poll on the store confirms.
        chat.findViewById<EditText>(R.id.messageEditText).setText("Hello")
        chat.findViewById<TextView>(R.id.sendButton).performClick()
        waitFor("my message saved") { parse.find("Message", "fromId" to 7).isNotEmpty() }
        assertEquals("Hello", parse.find("Message", "fromId" to 7, "toId" to 8).single().get("message").asString)
        Thread.sleep(10) // a later createdAt
        parse.create("Message", json(JSONObject().put("fromId", 8).put("toId", 7).put("from", ann).put("to", me).put("message", "Bye")))
        // A message created in the store after the screen opened still appears, so the chat keeps
        // fetching while it is open. Rows keep creation order and show the signed-in user as
        // "You".
        waitFor("her answer") { rows(messages).size == 3 }
        assertEquals(listOf("Ann: Hi", "You: Hello", "Ann: Bye"), rows(messages))
        // Ends the chat activity's lifecycle before the @After method clears MPChatActivity.user.
        controller.pause().stop().destroy()
    }
}
