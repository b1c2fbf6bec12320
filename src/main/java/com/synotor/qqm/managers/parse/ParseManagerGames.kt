package com.synotor.qqm.managers.parse

import android.content.Context
import com.creactive.qqm.pl.R
import com.parse.Parse
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import kotlin.concurrent.read
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.managers.PreferencesManager

// ParseManager's multiplayer games (they need the game classes, so they live beside them).

/** Connects the Parse SDK to the multiplayer server the settings name (parseServerUrl, parseAppId). */
fun ParseManager.init(context: Context) {
    ParseObject.registerSubclass(UserGame::class.java)
    ParseObject.registerSubclass(ParseGame::class.java)
    Parse.initialize(Parse.Configuration.Builder(context).applicationId(context.getString(R.string.parseAppId))
        .server(context.getString(R.string.parseServerUrl)).build())
}

/** My side of the game [gameId] (e.g. from a challenge notification), or null. */
fun ParseManager.getGame(gameId: String, callback: (UserGame?) -> Unit) {
    ParseQuery.getQuery(UserGame::class.java).whereEqualTo("gameId", gameId).whereEqualTo("userId", App.user.id)
        .getFirstInBackground { game, _ -> callback(game) }
}

/** My games, most recently changed first. */
fun ParseManager.myGames(callback: (List<UserGame>?) -> Unit) {
    ParseQuery.getQuery(UserGame::class.java).whereEqualTo("userId", App.user.id).orderByDescending("updatedAt")
        .setLimit(100).findInBackground { games, e -> callback(if (e == null) games else null) }
}

/** My History object against [userId]. */
fun ParseManager.historyForUser(userId: Long, callback: (ParseObject?, ParseException?) -> Unit) {
    ParseQuery.getQuery<ParseObject>("History").whereEqualTo("userId", App.user.id).whereEqualTo("opponentId", userId)
        .getFirstInBackground { result, error -> callback(result, error) }
}

/** My history against [userId]: (SUCCESS, history) or (GENERAL_ERROR, null). */
@JvmName("historyForUserResult")
fun ParseManager.historyForUser(userId: Long, callback: (Int, History?) -> Unit) {
    historyForUser(userId) { result: ParseObject?, _: ParseException? ->
        if (result == null) callback(ErrorCode.GENERAL_ERROR.value(), null) else callback(ErrorCode.SUCCESS.value(), ParseHistory(result))
    }
}

/**
 * Starts a game against [userId] (-1: a random opponent) on the selected category, off the main thread: joins a
 * random game someone already played when there is one, else makes a new one with new questions. [callback]
 * gets (SUCCESS, my side of the game) or (an error code, null), off the main thread.
 */
fun ParseManager.challengeUser(userId: Long, callback: (Int, UserGame?) -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val me = userJSON(App.user)
            val open = if (userId != -1L) null else ParseQuery.getQuery(UserGame::class.java).whereEqualTo("type", "random")
                .whereEqualTo("status", "waiting").whereEqualTo("opponentId", -1L).whereNotEqualTo("userId", App.user.id).find().firstOrNull()
            if (open != null) {
                val game = open.opponentSide(me, open.getJSONObject("me")).apply {
                    this.userId = App.user.id
                    opponentId = open.userId
                    status = "playing"
                    opponentScore = open.myScore
                    put("opponentAnswers", open.getJSONArray("myAnswers") ?: JSONArray())
                }
                open.opponentId = App.user.id
                open.put("opponent", me)
                open.save()
                game.save()
                callback(ErrorCode.SUCCESS.value(), game)
                return@launch
            }
            val category = PreferencesManager.selectedGameCategory
            val ids = ArrayList<Long>()
            for (diff in GameManager.DIFFICULTIES) {
                val q = App.dbLock.read {
                    App.DB().question(ids, diff, category, PreferencesManager.languageShort, PreferencesManager.canUseTextQuestions(),
                        PreferencesManager.canUseImageQuestions(), PreferencesManager.canUseSongQuestions(), false)
                } ?: break
                ids.add(q.id)
            }
            if (ids.size < GameManager.DIFFICULTIES.size) return@launch callback(ErrorCode.GENERAL_ERROR.value(), null)
            val opponent = if (userId == -1L) null else UserAPI.api().loadUser(userId)
            val parseGame = ParseGame().apply {
                player1 = App.user.id
                player2 = userId
                type = if (userId == -1L) "random" else "challenge"
                questions = JSONArray(ids)
            }
            val game = UserGame().apply {
                this.userId = App.user.id
                opponentId = userId
                type = parseGame.type
                status = "playing"
                amPlayer1 = true
                isNew = false
                categories = JSONArray(List(ids.size) { category })
                put("questions", parseGame.questions)
                put("me", me)
                put("opponent", JSONObject().put("id", userId).put("name", opponent?.name ?: "").put("authPicture", opponent?.authPicture ?: "")
                    .put("photo", opponent?.photo ?: "{}").put("premium", opponent?.isPremium ?: "no").put("superVip", opponent?.isSuperVip ?: "no"))
            }
            parseGame.save()
            game.onParseGameSaved(parseGame)
            callback(ErrorCode.SUCCESS.value(), game)
        } catch (e: Exception) {
            e.printStackTrace()
            callback(ErrorCode.GENERAL_ERROR.value(), null)
        }
    }
}
