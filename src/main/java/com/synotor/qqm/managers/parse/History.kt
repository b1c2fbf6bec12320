/*
 * Holds the head-to-head totals of two players and the static writers that record play. add logs a
 * gold change in the local table for the next sync. addGame finds or creates the Parse "History"
 * row for a user and opponent pair, adds one game's numbers to the stored totals and saves
 * synchronously, so it blocks its thread. The stored me and opponent JSON are overwritten with the
 * latest values on each game. ParseHistory reads such a row back into these fields.
 */
package com.synotor.qqm.managers.parse

import com.parse.ParseObject
import com.parse.ParseQuery
import com.synotor.qqm.managers.db.models.GoldHistory
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import java.util.UUID
import org.json.JSONObject

/** A player's history: the gold ledger and, against one opponent, the multiplayer games played (Parse class "History"). */
open class History {
    var me = User()
    var opponent = User()
    /**
     * When every game goes through addGame, myWins + draws + opponentWins equals totalGames,
     * because each game adds one to totalGames and to exactly one of the three.
     */
    var myWins = 0L
    var draws = 0L
    var opponentWins = 0L
    var myScore = 0L
    var opponentScore = 0L
    var myBestScore = 0L
    var opponentBestScore = 0L
    var totalGames = 0L
    var myTotalCorrect = 0L
    var opponentTotalCorrect = 0L
    var myTotalWrong = 0L
    var opponentTotalWrong = 0L

    companion object {
        /**
         * Records a change of the user's gold bars in the goldHistory table, which the next sync sends to
         * the server (the token tells repeated sends apart).
         */
        fun add(userId: Long, old: Long, new: Long, promoCode: String) {
            App.UserDB().goldHistoryDao().insert(GoldHistory().apply {
                this.userId = userId
                timestamp = System.currentTimeMillis()
                data = JSONObject().put("old", old).put("new", new).put("promoCode", promoCode).toString()
                token = UUID.randomUUID().toString()
            })
        }

        /** Adds one ended game to the History of [me] against [opponent] (blocking). Answers: 0 = correct. */
        fun addGame(me: JSONObject?, opponent: JSONObject?, myScore: Int, opponentScore: Int, myAnswers: List<Int>, opponentAnswers: List<Int>) {
            // Only a null object returns early; a JSON without "id" reads as 0 through optLong and
            // goes on with id 0.
            val userId = me?.optLong("id") ?: return
            val opponentId = opponent?.optLong("id") ?: return
            // find() blocks and the first match is used; with no match, a new unsaved object with
            // the pair is made, and the save at the end creates the row.
            val history = ParseQuery.getQuery<ParseObject>("History").whereEqualTo("userId", userId)
                .whereEqualTo("opponentId", opponentId).find().firstOrNull()
                ?: ParseObject("History").apply { put("userId", userId); put("opponentId", opponentId) }
            // This local helper shadows the companion's add; getLong reads 0 for a key not yet
            // set, so a new row starts from zero, e.g. myScore 120 on a row holding 300 stores
            // 420.
            fun add(key: String, amount: Number) = history.put(key, history.getLong(key) + amount.toLong())
            history.put("me", me)
            history.put("opponent", opponent)
            add("totalGames", 1)
            // The two scores decide the counter: 7 vs 5 adds to myWins, 5 vs 7 to opponentWins and
            // 6 vs 6 to draws.
            add(if (myScore > opponentScore) "myWins" else if (myScore < opponentScore) "opponentWins" else "draws", 1)
            add("myScore", myScore)
            add("opponentScore", opponentScore)
            // Best scores keep the maximum rather than a sum.
            history.put("myBestScore", maxOf(history.getLong("myBestScore"), myScore.toLong()))
            history.put("opponentBestScore", maxOf(history.getLong("opponentBestScore"), opponentScore.toLong()))
            // Answer code 0 counts as correct and every other code as wrong, so correct plus wrong
            // equals the list size; [0, 2, 0] adds 2 correct and 1 wrong.
            add("myTotalCorrect", myAnswers.count { it == 0 })
            add("myTotalWrong", myAnswers.count { it != 0 })
            add("opponentTotalCorrect", opponentAnswers.count { it == 0 })
            add("opponentTotalWrong", opponentAnswers.count { it != 0 })
            // save() blocks until the write ends and throws if it fails, which leaves the row
            // unchanged on the server.
            history.save()
        }
    }
}

/** A [History] read from its Parse object. */
class ParseHistory(result: ParseObject) : History() {
    /**
     * Counters missing from the object read as 0; me and opponent are rebuilt from their stored
     * JSON by userFrom.
     */
    init {
        me = userFrom(result.getJSONObject("me"))
        opponent = userFrom(result.getJSONObject("opponent"))
        myWins = result.getLong("myWins")
        draws = result.getLong("draws")
        opponentWins = result.getLong("opponentWins")
        myScore = result.getLong("myScore")
        opponentScore = result.getLong("opponentScore")
        myBestScore = result.getLong("myBestScore")
        opponentBestScore = result.getLong("opponentBestScore")
        totalGames = result.getLong("totalGames")
        myTotalCorrect = result.getLong("myTotalCorrect")
        opponentTotalCorrect = result.getLong("opponentTotalCorrect")
        myTotalWrong = result.getLong("myTotalWrong")
        opponentTotalWrong = result.getLong("opponentTotalWrong")
    }
}
