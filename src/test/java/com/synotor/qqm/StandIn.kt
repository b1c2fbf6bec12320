package com.synotor.qqm

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import com.synotor.qqm.managers.db.DBManager
import gameserver.GameServer
import gameserver.QuestionsDatabase
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The stand-in game server of the profile, collections and ranking tests, and the user they play as. */
object StandIn {
    val server: GameServer by lazy { GameServer().start() }

    /** POSTs {"data": [data]} to the stand-in, as the app does, and returns its answer. */
    fun post(path: String, data: String): JsonObject {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"data":$data}""".toByteArray()) }
        return JsonParser.parseString(connection.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
    }

    /** A new account of the stand-in; its id. */
    fun account(name: String): Long = post("users/sync", """{"user":{"userName":"$name"}}""").getAsJsonObject("data").get("id").asLong

    /** App.user becomes a logged-in account of the stand-in with empty stats, synced just now. */
    fun logIn(name: String): User {
        GlobalAPI.baseUrl = server.url
        App._user = User().apply { id = account(name); this.name = name; guest = "no" }
        App.user.update()
        with(App.user.stats) { score = 0; totalGames = 0; totalQuestionsCorrect = 0; totalGamesPerfect = 0; totalMultiplayerWins = 0 }
        PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis(), "prefs_last_profile_sync")
        return App.user
    }

    /** The app's questions database becomes the stand-in's, as its download leaves it. */
    fun serverQuestions() {
        App.DB().close()
        BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
        QuestionsDatabase.file().copyTo(BaseApp.context.getDatabasePath(DBManager.QUESTIONS_DB_NAME))
        App.recreateDB()
    }

    /** Runs the main looper (animations included). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /** Runs the main looper until [done] (answers of the stand-in come on other threads). */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
}
