package com.synotor.qqm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.parse.Parse
import com.parse.ParseQuery
import com.synotor.qqm.databinding.ItemCollectionBinding
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.databinding.PopupPauseBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.ContinueWithoutAdsDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import parseserver.ParseServer
import pt.synotor.walkmebase.localize
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.TimeZone
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MultiplayerTest {

    @Before
    fun signedInWithQuestions() {
        // The first use of parse starts the server. Clearing it removes the objects of earlier
        // tests, so the find(...).single() checks below see only what this test made.
        parse.clear()
        // a normal permission: granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // Parse made its saveEventually queue at start, before the grant: it makes it again
        eventuallyQueueReset
        // Every test starts with a fresh database. The loop inserts one question per entry of
        // GameManager.DIFFICULTIES, with id and second column both i + 1 and the difficulty in the
        // third placeholder; for example, the first difficulty gets question 1.
        App.recreateDB(true)
        GameManager.DIFFICULTIES.forEachIndexed { i, diff ->
            App.DB().openHelper.writableDatabase.execSQL("INSERT INTO question VALUES (?,?,'trivial_Geography',?,'','',1,1,1,'All','','a','b','c','d','','2024-01-01',null,0,0,0)",
                arrayOf<Any?>(i + 1, i + 1, diff))
        }
        // The logged-in account's id becomes App.user.id, which game() writes as userId and as the
        // "me" id.
        StandIn.logIn("Me")
    }

    @After
    fun reset() {
        // These fields are static and live for the whole test run, so the user, the chosen
        // opponent and the games the screens read are cleared after each test.
        App._user = null
        GameMode.MULTIPLAYER.extra = -1L
        MPFinalActivity.game = null
        MPSummaryActivity.game = null
        // viewing a game leaves GameManager in review mode
        GameManager.isReview = false
    }

    /**
     * Polls condition, and checks it before any idling, so a condition that already holds returns
     * at once. Each round moves the Robolectric main looper 200 ms ahead, so posted callbacks and
     * timers run. It then sleeps 20 ms of real time so the server's threads can answer. After 15 s
     * of wall time, check fails with the name of what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    /**
     * Fails if the started intent is null or names another class. It then builds and sets up the
     * activity with that same intent, so its extras reach the new screen.
     */
    private fun <T : Activity> open(started: Intent?, type: Class<T>): T {
        assertEquals(type.name, started?.component?.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /**
     * Only peeks, so a later nextStartedActivity still returns this intent.
     */
    private fun started(from: Activity): String? = shadowOf(from).peekNextStartedActivity()?.component?.className

    /** My side of a game against [opponentId] put on the stand-in Parse server, as the app reads it back. */
    private fun game(status: String, my: Int, opp: Int, opponentId: Long = 8, vararg more: Pair<String, Any>): UserGame {
        // The opponent id sets the game id and the opponent's name: with the default 8 they are
        // "g8" and "Rival 8". The questions [1,2,3] are ids inserted by signedInWithQuestions.
        val json = JsonParser.parseString("""{"userId":${App.user.id},"opponentId":$opponentId,"gameId":"g$opponentId","status":"$status",
            "type":"challenge","myScore":$my,"opponentScore":$opp,"amPlayer1":true,"isNew":true,"categories":[],"questions":[1,2,3],
            "me":{"id":${App.user.id},"name":"Me"},"opponent":{"id":$opponentId,"name":"Rival $opponentId"}}""").asJsonObject
        // JsonObject.add replaces a key that is already there, so an extra pair such as "type" to
        // "random" overrides the default "challenge".
        more.forEach { (k, v) -> json.add(k, Gson().toJsonTree(v)) }
        // The value returned by create is passed to get as the object id, so the UserGame comes
        // back through the app's own ParseQuery path.
        return ParseQuery.getQuery(UserGame::class.java).get(parse.create("UserGame", json))
    }

    /**
     * Holds the controllers of the result screens opened by final, so each new one can tear down
     * the previous one.
     */
    private val screens = ArrayList<ActivityController<*>>()

    /** The result screen of [game]; the one before it closes (the app shows one at a time). */
    private fun final(game: UserGame): MPFinalActivity {
        // Runs the lifecycle in order, so the earlier screen's callbacks no longer touch the label
        // or the gold while the next screen is checked.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        // The screen takes its game from this static field, so it must be set before setup.
        MPFinalActivity.game = game
        return Robolectric.buildActivity(MPFinalActivity::class.java).setup().also { screens.add(it) }.get()
    }

    /**
     * result gives the binding included under lifeline3Container, and label reads its
     * currentPointsLabelTextView. The tests compare that text with the localized waiting, victory,
     * draw, defeat or cancelled strings.
     */
    private fun result(binding: com.synotor.qqm.databinding.ActivityGameBinding) = binding.lifeline3Container as PopupPauseBinding
    private fun label(screen: MPFinalActivity) = result(screen.binding).currentPointsLabelTextView.text.toString()

    @Test
    fun randomGameOnTheServersQuestionsIsCreatedOnParseAndTheVersusScreenFollows() {
        // The server side serves the questions, so the app can build a random game from them.
        StandIn.serverQuestions()
        val hub = Robolectric.buildActivity(MPSelectModeActivity::class.java).setup().get()
        (hub.binding.closeButton as ItemCollectionBinding).rootView.performClick()
        val categories = open(shadowOf(hub).nextStartedActivity, CategoriesActivity::class.java)
        // History
        categories.findViewById<ViewGroup>(R.id.categoriesContainer).getChildAt(2).performClick()
        // Waits on a peek, not a take, so open below can still consume the intent.
        waitFor("the versus screen") { shadowOf(categories).peekNextStartedActivity() != null }
        open(shadowOf(categories).nextStartedActivity, MPVersusActivity::class.java)
        // All 15 questions come from the chosen category, whose number is 3.
        assertEquals(List(15) { 3 }, GameManager.currentGame.questionsArray.map { it.category })
        // My side is saved in the background, so the test waits until the server holds a UserGame.
        waitFor("my side saved") { parse.find("UserGame").isNotEmpty() }
        val mine = parse.find("UserGame", "userId" to App.user.id).single()
        assertEquals("random", mine.get("type").asString)
        // My side points at the one Game object by its objectId.
        assertEquals(parse.find("Game").single().get("objectId").asString, mine.get("gameId").asString)
    }

    @Test
    fun aGameBothPlayersSyncedComesBackAsMyWinAndTheirLoss() {
        // the rival played first and their app synced their side
        val rival = StandIn.account("Rival")
        StandIn.post("users/sync", """{"user":{"userId":$rival},"games":[{"timestamp":1,"data":"{\"mode\":\"MULTIPLAYER\",\"score\":200,\"gameId\":\"g$rival\"}"}]}""")
        // my side, played to its end and synced
        var started = false
        // The callback reports whether the game was set up. The opponent is the rival's account,
        // with their 200 points already known.
        GameManager.initWithGame(Robolectric.buildActivity(Activity::class.java).setup().get(), game("playing", 0, 200, rival), "", false) { started = it }
        waitFor("the game set up") { started }
        // 600 against the rival's 200 ends as my win.
        GameManager.score = 600
        GameManager.endTheGame(false)
        // Runs the sync on its own thread and joins it, so the statistics are final before the
        // asserts.
        thread { SyncUserTask.sync(null) }.join()
        assertEquals(1L, App.user.stats.totalMultiplayerWins)
        // A sync that sends no games gives back the rival's stored stats. Their "extra" JSON is
        // parsed to read its "ml" counter.
        val theirs = StandIn.post("users/sync", """{"user":{"userId":$rival}}""").getAsJsonObject("data").getAsJsonArray("stats")[0].asJsonObject
        assertEquals(1, JsonParser.parseString(theirs.get("extra").asString).asJsonObject.get("ml").asInt)
    }

    @Test
    fun searchedPlayerIsChallengedOnTheChosenCategory() {
        // The name contains "searched", so the search typed below matches this account.
        val rival = StandIn.account("Searched Rival")
        val list = Robolectric.buildActivity(MPPlayerListActivity::class.java).setup().get()
        val search = list.findViewById<EditText>(R.id.searchEditText).apply { setText("searched") }
        val rows = list.findViewById<RecyclerView>(R.id.listRecyclerView)
        // searched again until found: the list of those I follow (empty) may come back after the first search
        waitFor("the player found") { rows.childCount == 1 || search.onEditorAction(EditorInfo.IME_ACTION_SEARCH).let { false } }
        rows.getChildAt(0).performClick()
        val categories = open(shadowOf(list).nextStartedActivity, CategoriesActivity::class.java)
        categories.findViewById<ViewGroup>(R.id.categoriesContainer).getChildAt(0).performClick()
        waitFor("the challenge saved") { parse.find("UserGame").isNotEmpty() }
        val mine = parse.find("UserGame").single()
        // The challenge is saved with the searched account as opponent.
        assertEquals(listOf("challenge", rival.toString()), listOf(mine.get("type").asString, mine.get("opponentId").asString))
    }

    @Test
    fun resultScreenWaitsForTheOpponentThenCreditsTheWinOnce() {
        val gold = App.user.goldBars
        // The expected credit is 40 for the win plus the level's gold for 600 points. The draw
        // case in resultAndGoldPerOutcome puts that level gold at 4, so won is 44.
        val won = 40 + GameManager.goldWonForLevel(GameManager.levelForScore(600))
        val screen = final(game("waiting", 600, 0))
        waitFor("the waiting label") { label(screen) == localize(R.string.waitingForOpponent) }
        // Changes the stored object in place under the server's lock, as the opponent's finished
        // game would. The screen then sees the ended status and 200 against my 600.
        synchronized(parse) { parse.classes["UserGame"]!![0].apply { addProperty("status", "ended"); addProperty("opponentScore", 200) } }
        waitFor("the win") { label(screen) == localize(R.string.victory) }
        assertEquals(gold + won, App.user.goldBars)
        // The credit is also written back to my UserGame as didReceiveGold.
        waitFor("gold marked received") { parse.find("UserGame", "didReceiveGold" to true).isNotEmpty() }
        // seen again, on the result screen or in the summary: no more gold
        val again = ParseQuery.getQuery(UserGame::class.java).get(MPFinalActivity.game!!.objectId)
        val seen = final(again)
        waitFor("the win again") { label(seen) == localize(R.string.victory) }
        // Closes the result screen before the summary opens on the same game.
        screens.forEach { it.pause().stop().destroy() }
        MPSummaryActivity.game = again
        Robolectric.buildActivity(MPSummaryActivity::class.java).setup()
        StandIn.idle()
        // Neither the second result screen nor the summary pays again.
        assertEquals(gold + won, App.user.goldBars)
    }

    @Test
    fun randomGameWaitsOnTheOpenersSideAndIsJudgedAtOnceOnTheJoiners() {
        val gold = App.user.goldBars
        // The opener's side has no opponent yet (-1) and is still waiting.
        val opener = final(game("waiting", 600, 0, -1, "type" to "random"))
        waitFor("the waiting label") { label(opener) == localize(R.string.waitingForOpponent) }
        // while waiting, only the level's gold
        assertEquals(gold + GameManager.goldWonForLevel(GameManager.levelForScore(600)), App.user.goldBars)
        // The joiner already has the opener's 300 points and answers, so 600 is judged a victory
        // without waiting.
        val joiner = final(game("playing", 600, 300, 8, "type" to "random", "opponentAnswers" to listOf(0, 0, 1)))
        waitFor("the win") { label(joiner) == localize(R.string.victory) }
    }

    @Test
    fun resultAndGoldPerOutcome() {
        // Each case pairs a game with its expected label and gold: a 600–600 draw pays 4, a 0–300
        // defeat pays 0, and a cancelled challenge at 600 pays 4.
        for ((outcome, expected) in listOf(game("ended", 600, 600) to (R.string.draw to 4), game("ended", 0, 300) to (R.string.defeat to 0),
            game("cancelled", 600, 0) to (R.string.challengeCancelled to 4))) {
            val gold = App.user.goldBars
            val screen = final(outcome)
            waitFor("the result") { label(screen) == localize(expected.first) }
            assertEquals(gold + expected.second, App.user.goldBars)
            // The reward-video button is visible only when some gold was won.
            assertEquals(expected.second > 0, (screen.binding.timerProgressBar as ItemWatchVideoBinding).rootView.visibility == View.VISIBLE)
        }
    }

    @Test
    fun noAdsPopupShowsOnceThenTheChainGoesOn() {
        val screen = final(game("ended", 600, 200))
        waitFor("the no-ads popup") { ShadowDialog.getLatestDialog() is ContinueWithoutAdsDialog }
        // The sync count from before the popup closes, so a new sync can be told apart.
        val syncs = StandIn.server.syncs.size
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeButton).performClick()
        // achievements (none unlocked here), then the sync
        waitFor("the sync") { screen.didShowAchievements && StandIn.server.syncs.size > syncs && !SyncUserTask.isSyncing }
        // Closing the popup must not bring it back later in the chain.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is ContinueWithoutAdsDialog })
    }

    @Test
    fun doubleRewardVideoCreditsTheGoldAgain() {
        val gold = App.user.goldBars
        val screen = final(game("ended", 600, 200))
        val video = (screen.binding.timerProgressBar as ItemWatchVideoBinding).rootView
        // Clicking before the listener is set would do nothing.
        waitFor("the reward button") { shadowOf(video).onClickListener != null }
        video.performClick()
        // A 600–200 win pays 44 (40 + 4), and the video credits it again: gold + 88.
        waitFor("the doubled gold") { App.user.goldBars == gold + 2 * 44 }
        // The doubled reward can be claimed once, and play stays open.
        assertTrue(!video.isEnabled)
        assertTrue(screen.canPlayAgain)
    }

    @Test
    fun summaryDoubleRewardVideoAtLevel15CreditsTheGoldAndFreesPlay() {
        val rival = StandIn.account("Rival")
        // A score of 1000000 puts me at level 15.
        MPSummaryActivity.game = game("ended", 1000000, 200, rival)
        val summary = Robolectric.buildActivity(MPSummaryActivity::class.java).setup().get()
        // The double is offered only after the won gold is credited.
        waitFor("the won gold flown") { MPSummaryActivity.game!!.didReceiveGold }
        summary.findViewById<View>(R.id.watchVideoButton).performClick()
        // read from the gold history: the sync that follows sets the server's total
        waitFor("the doubled gold") { App.UserDB().goldHistoryDao().getAll().map { JSONObject(it.data) }
            .any { it.getString("promoCode") == "FINAL SCREEN: DOUBLE GOLD" && it.getLong("new") - it.getLong("old") == 70L } }
        summary.findViewById<View>(R.id.playAgainButton).performClick()
        // Play again starts a new game at once.
        waitFor("the new game") { started(summary) == GameActivity::class.java.name }
    }

    @Test
    fun waitingSummaryStopsCountingDownWhenClosed() {
        MPSummaryActivity.game = game("waiting", 300, 0)
        // Keeps the controller so the screen can be destroyed below.
        val summary = Robolectric.buildActivity(MPSummaryActivity::class.java).setup()
        val left = summary.get().findViewById<TextView>(R.id.opponentPointsTextView)
        waitFor("the time left") { left.text.contains(localize(R.string.days)) }
        summary.pause().stop().destroy()
        // Each round moves the looper 100 ms and sleeps 100 ms of real time, so wait(2000) runs 20
        // rounds.
        fun wait(ms: Long) = repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        wait(2000) // the tick already on its way
        val shown = left.text.toString()
        // Once the screen is gone, the countdown text must stay the same.
        wait(2500)
        assertEquals(shown, left.text.toString())
    }

    @Test
    fun playAgainChallengesTheOpponent() {
        val rival = StandIn.account("Rival")
        val screen = final(game("ended", 600, 200, rival))
        waitFor("the result") { screen.canPlayAgain }
        (screen.binding.lifeline2Container as View).performClick()
        waitFor("the new game") { started(screen) == GameActivity::class.java.name }
        // The earlier game is "ended", so the only "playing" UserGame is the rematch.
        val rematch = parse.find("UserGame", "status" to "playing").single()
        assertEquals(listOf("challenge", rival.toString()), listOf(rematch.get("type").asString, rematch.get("opponentId").asString))
    }

    @Test
    fun viewTheGameAndEitherProfile() {
        val screen = final(game("ended", 600, 200))
        screen.binding.questionInnerFragmentContainer.performClick()
        waitFor("the review") { started(screen) == ReviewGameActivity::class.java.name }
        // Takes the review intent off the queue, so started() next sees the profile.
        shadowOf(screen).nextStartedActivity
        ((result(screen.binding).popupButton2 as ItemTopBarBinding).rootView as View).performClick()
        assertEquals(ProfileActivity::class.java.name, started(screen))
        assertEquals(listOf(App.user.id, true), listOf(ProfileActivity.user?.id, ProfileActivity.isSelf))
        ((result(screen.binding).settingsDivider as ItemTopBarBinding).rootView as View).performClick()
        // The opponent's profile opens with the default opponent id 8, and not as my own.
        assertEquals(listOf(8L, false), listOf(ProfileActivity.user?.id, ProfileActivity.isSelf))
    }

    @Test
    fun activeGamesAreListedAndOpenTheirSummaryWithTheTimeLeft() {
        // The ISO-8601 UTC form in which createdAt is stored.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        game("ended", 600, 200, 8)
        game("waiting", 300, 0, 9)
        // Index 1 is the opponent-9 waiting game. Its creation is moved 156 hours (6 days 12
        // hours) back, which leaves it under 12 hours.
        synchronized(parse) { parse.classes["UserGame"]!![1].addProperty("createdAt", iso.format(System.currentTimeMillis() - (6 * 24 + 12) * 3600_000L)) }
        // This game belongs to user 99, so it must not appear in my list.
        parse.create("UserGame", JsonParser.parseString("""{"userId":99,"opponentId":8,"status":"ended"}""").asJsonObject)
        val list = Robolectric.buildActivity(MPGameListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.listRecyclerView)
        waitFor("my two games") { rows.childCount == 2 }
        // Rows start with the opponent's name; the waiting one ends with the waiting label.
        val waiting = (0 until 2).map { rows.getChildAt(it) as TextView }.single { it.text.startsWith("Rival 9") }
        assertTrue(waiting.text.endsWith(localize(R.string.waitingForOpponent)))
        waiting.performClick()
        val summary = open(shadowOf(list).nextStartedActivity, MPSummaryActivity::class.java)
        val left = summary.findViewById<TextView>(R.id.opponentPointsTextView)
        // The 156 hours already gone leave 0 days and 11 h plus minutes in the countdown.
        waitFor("the time left") { left.text.startsWith("0 ${localize(R.string.days)} 11:") }
    }

    companion object {
        /**
         * Started on first use and kept for the whole run, so every test shares one server.
         */
        val parse: ParseServer by lazy { ParseServer().start() }
        val eventuallyQueueReset by lazy { Parse::class.java.getDeclaredField("eventuallyQueue").apply { isAccessible = true }.set(null, null) }
    }
}
