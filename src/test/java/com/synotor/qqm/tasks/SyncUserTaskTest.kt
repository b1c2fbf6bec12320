/*
 * Robolectric tests of SyncUserTask against a local GameServer that the companion starts on first
 * use and that all tests here share. The first test fills one row of each local history, runs
 * SyncUserTask.sync, then reads the request the server recorded and the state left by its answer.
 * The second test checks what the user's extra data and purchases put in the request. The third
 * hands finishSync a SyncObject parsed from a JSON string. GlobalAPI.baseUrl must point at the
 * server before a sync, and tearDown clears the server's failure so that a forced error does not
 * reach the next test.
 */
package com.synotor.qqm.tasks

import com.google.gson.Gson
import com.synotor.qqm.managers.FavouriteCategoryManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.models.Game
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.db.models.QuestionRating
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.Purchases
import com.synotor.qqm.supers.App
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.nodes.sync.SyncObject
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.today
import java.util.Calendar
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
class SyncUserTaskTest {

    @After
    fun tearDown() {
        server.failure = null
    }

    @Test
    fun syncSendsTheLocalHistoryAndStoresTheServersAnswer() {
        GlobalAPI.baseUrl = server.url
        App.recreateDB(true)
        // Category 1, subcategory 11, db 'quiz_Main'; the stats update on it gives the one
        // questionStats row the request must carry.
        App.DB().openHelper.writableDatabase.execSQL("INSERT INTO question VALUES (1,1,'quiz_Main',1,'','',1,11,1,'All','x','a','b','c','d','','2024-01-01','Global',0,0,0)")
        App.DB().updateQuestionStats(App.DB().questionDao().getQuestion(1)!!, Question.QuestionResult.CORRECT_ANSWER, false)
        App.user.addGold(50L, "test")
        // One row each for orders, games, lifelines and ratings, with addGold above giving the
        // history row, so each of the six arrays sent should hold exactly one entry.
        App.UserDB().orderDao().insert(Order().apply { sku = "gold1"; orderId = "GPA.1" })
        App.UserDB().gameDao().insert(Game().apply { status = "ended"; data = "{}" })
        LifelineManager.addLifeline(Lifeline.POLL, 1L, "test")
        App.UserDB().questionRatingDao().insert(QuestionRating().apply { questionId = 1; innerQuestionId = 1; rating = 4 })

        var result: Pair<Boolean, Int>? = null
        // The callback gets a success flag and a code; storing them as a pair lets one
        // assertEquals check both.
        SyncUserTask.sync { ok, code -> result = ok to code }
        assertEquals(true to ErrorCode.SUCCESS.value(), result)
        val sent = server.syncs.last()
        assertEquals(List(6) { 1 }, listOf("games", "history", "lifelines", "orders", "questionStats", "questionRatings").map { sent.getAsJsonArray(it).size() })
        // The rating 4 inserted above must arrive as an int in the first questionRatings entry.
        assertEquals(4, sent.getAsJsonArray("questionRatings")[0].asJsonObject.get("rating").asInt)
        // the server's account: its id, the gold the history brought, today's goals; the sent rows are gone
        assertTrue(PreferencesManager.getUserId() > 1000)
        assertEquals(50L, App.user.goldBars)
        // The gold history is empty after the answer, although goldBars stays at 50.
        assertTrue(App.UserDB().goldHistoryDao().getAll().isEmpty())
        assertTrue(App.UserDB().dailyGoalDao().findForDate(Calendar.getInstance().today()) != null)

        // With the server forced to fail, the same call reports false with GENERAL_ERROR.
        server.failure = GameServer.Failure.GENERAL_ERROR
        SyncUserTask.sync { ok, code -> result = ok to code }
        assertEquals(false to ErrorCode.GENERAL_ERROR.value(), result)
    }

    @Test
    fun syncSendsTheUsersExtraAndPurchases() {
        Purchases.reset()
        // A store purchase of gold1 is handed in before the sync, so the user node must carry one
        // inApps entry.
        Purchases.handIn(Purchases.purchase("gold1"))
        GlobalAPI.baseUrl = server.url
        App.user.cards.add(101)
        App.user.subcategories.add(21)
        LifelineManager.setValueForId(2, 3L)
        App.user.achievementsClaimed.add(4)
        SyncUserTask.sync { _, _ -> }
        val sent = server.syncs.last()
        // extraInfo is a JSON string inside the JSON body and is parsed a second time. The
        // expected line joins the cards [101], the subcategory list [21], the lifeline count 3 set
        // for id 2 and the claimed achievements [4], each printed by the JSON library's toString.
        val extra = JSONObject(sent.get("extraInfo").asString)
        assertEquals("[101] [21] 3 [4]", listOf(extra.getJSONArray("c"), extra.getJSONObject("p").getJSONArray("s"),
            extra.getJSONObject("i").getLong("l2"), extra.getJSONArray("ac")).joinToString(" "))
        assertEquals(1, sent.getAsJsonObject("user").getAsJsonArray("inApps").size())
        // Clears the handed-in purchase so that later tests start without it.
        Purchases.reset()
    }

    @Test
    fun mergeKeepsTheHigherLevelAndAppliesStatsAndExtras() {
        App.user.level = 5
        val sync = Gson().fromJson("""{"errorCode":0,"data":{"id":77,"level":3,"goldBars":120,"achievements":[4],
            "stats":[{"categoryId":-2,"score":900,"extra":"{\"ts\":12345678901,\"mw\":2}"},{"categoryId":3,"totalGames":4}],
            "extra":"{\"p\":{\"s\":[21]},\"u\":{\"t\":[2]},\"fc\":{\"3\":1},\"i\":{\"l2\":7},\"f\":[5,6],\"ac\":[4],\"c\":[101],\"ina\":\"yes\"}"}}""",
            SyncObject::class.java)
        // The server sends level 3 but the local level 5 is kept; gold 120 and id 77 come from the
        // answer, and the code returned is SUCCESS_NEW_ACCOUNT.
        assertEquals(ErrorCode.SUCCESS_NEW_ACCOUNT.value(), SyncUserTask.finishSync(sync))
        val user = App.user
        assertEquals(listOf(5L, 120L, 77L), listOf(user.level, user.goldBars, PreferencesManager.getUserId()))
        // The stats entry with categoryId -2 sets the overall score to 900, and its own extra
        // string gives timeBestScore 12345678901 and totalMultiplayerWins 2; the entry with
        // categoryId 3 gives that category 4 games.
        assertEquals(listOf(900L, 12345678901L, 2L), listOf(user.stats.score, user.stats.timeBestScore, user.stats.totalMultiplayerWins))
        assertEquals(4L, user.getStat(3).totalGames)
        assertTrue(user.subcategories.contains(21))
        // The extra's u.t list [2] leaves two themes locked, fc sets favourite category 3 to 1,
        // and i.l2 7 is saved under prefs_lifeline_count_2.
        assertEquals(2, ThemeManager.getLockedThemes().size)
        assertEquals(1, FavouriteCategoryManager.categories.get(3))
        assertEquals(7L, PreferencesManager.getSavedValue(0L, "prefs_lifeline_count_2"))
        assertEquals(listOf(5L, 6L), user.friends.toList())
        assertEquals(listOf(4), user.achievementsClaimed.toList())
        assertEquals(listOf(101), user.cards.toList())
    }

    companion object {
        /**
         * Started once, on first access, and shared by every test in the class; no test here stops
         * it.
         */
        val server: GameServer by lazy { GameServer().start() }
    }
}
