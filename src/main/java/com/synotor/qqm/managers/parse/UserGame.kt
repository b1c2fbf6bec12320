package com.synotor.qqm.managers.parse

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import kotlin.concurrent.read
import org.json.JSONArray
import org.json.JSONObject

/**
 * One player's side of a multiplayer game (Parse class "UserGame"): status "playing" (my turn), "sent" (a
 * challenge received), "waiting" (I played, the opponent has not), "ended" or "cancelled"; type "random" or
 * "challenge". Both sides point at the shared [ParseGame] through gameId.
 */
@ParseClassName("UserGame")
class UserGame : ParseObject() {
    var userId: Long
        get() = getLong("userId")
        set(value) = put("userId", value)
    var opponentId: Long
        get() = getLong("opponentId")
        set(value) = put("opponentId", value)
    var myScore: Int
        get() = getInt("myScore")
        set(value) = put("myScore", value)
    var opponentScore: Int
        get() = getInt("opponentScore")
        set(value) = put("opponentScore", value)
    var status: String
        get() = getString("status") ?: ""
        set(value) = put("status", value)
    var type: String
        get() = getString("type") ?: ""
        set(value) = put("type", value)
    var didReceiveGold: Boolean
        get() = getBoolean("didReceiveGold")
        set(value) = put("didReceiveGold", value)
    var isNew: Boolean
        get() = getBoolean("isNew")
        set(value) = put("isNew", value)
    var amPlayer1: Boolean
        get() = getBoolean("amPlayer1")
        set(value) = put("amPlayer1", value)
    var categories: JSONArray
        get() = getJSONArray("categories") ?: JSONArray()
        set(value) = put("categories", value)
    val gameId: String get() = getString("gameId") ?: ""
    fun setGameId(gameId: String) = put("gameId", gameId)

    /** The players as the game stored them ("me"/"opponent": id, name, level, picture, photo, VIP flags). */
    val me: User by lazy { userFrom(getJSONObject("me")) }
    val opponent: User by lazy { userFrom(getJSONObject("opponent")) }

    val questionIds: List<Long> get() = (getJSONArray("questions") ?: JSONArray()).let { a -> List(a.length()) { a.getLong(it) } }
    private var _questionsArray: List<Question>? = null
    val questionsArray: List<Question>
        get() = _questionsArray ?: App.dbLock.read { questionIds.mapNotNull { App.DB().questionDao().getQuestion(it) } }
            .also { if (it.isNotEmpty()) _questionsArray = it }

    /** Per question: 0 = correct, -1 = unanswered, else the wrong answer given. */
    val myAnswers: List<Int> get() = (getJSONArray("myAnswers") ?: JSONArray()).let { a -> List(a.length()) { a.optInt(it, -1) } }
    val opponentAnswers: List<Any?> get() = (getJSONArray("opponentAnswers") ?: JSONArray()).let { a -> List(a.length()) { a.opt(it) } }

    fun receivedGold() {
        didReceiveGold = true
        saveEventually()
    }

    fun didSeeGame() {
        if (!isNew) return
        isNew = false
        saveEventually()
    }

    /** Called with the shared game once it is saved: links this side to it. */
    fun onParseGameSaved(parseGame: ParseGame?) {
        // A null ParseGame sets an empty game id rather than skipping the save.
        try {
            setGameId(parseGame?.objectId ?: "")
            saveEventually()
        } catch (e: Exception) {
        }
    }

    /**
     * Stores this player's result (blocking, off the main thread). The first to finish waits and, in a challenge,
     * hands the opponent their side of the game ("sent"); the second ends both sides and adds the game to both
     * players' history.
     */
    fun saveResult(score: Int, answers: List<Int>) {
        myScore = score
        put("myAnswers", JSONArray(answers))
        val other = ParseQuery.getQuery(UserGame::class.java).whereEqualTo("gameId", gameId)
            .whereNotEqualTo("userId", userId).find().firstOrNull()
        if (other == null) {
            status = "waiting"
            if (type != "random") opponentSide(getJSONObject("opponent"), getJSONObject("me")).apply {
                userId = this@UserGame.opponentId
                opponentId = this@UserGame.userId
                status = "sent"
                opponentScore = score
                put("opponentAnswers", JSONArray(answers))
            }.save()
        } else {
            status = "ended"
            other.opponentScore = score
            other.put("opponentAnswers", JSONArray(answers))
            other.status = "ended"
            other.isNew = true
            other.save()
            History.addGame(getJSONObject("me"), getJSONObject("opponent"), score, other.myScore, answers, other.myAnswers)
            History.addGame(getJSONObject("opponent"), getJSONObject("me"), other.myScore, score, other.myAnswers, answers)
        }
        save()
    }

    /** A new side of this game for the other player, with the players swapped. */
    fun opponentSide(me: JSONObject?, opponent: JSONObject?) = UserGame().also {
        it.setGameId(gameId)
        it.type = type
        it.categories = categories
        it.put("questions", getJSONArray("questions") ?: JSONArray())
        it.put("me", me ?: JSONObject())
        it.put("opponent", opponent ?: JSONObject())
        it.isNew = true
        it.amPlayer1 = !amPlayer1
    }
}
