// Stand-in for the game's REST server (the nodes "users" and "questions" that pt.synotor.api calls).
// A JDK HTTP server on 127.0.0.1 that answers every path of UserAPI and QuestionAPI from the request
// body's "data" and its in-memory state: accounts by id, e-mail/password and social id, gold, scores,
// follows, the games, answers and extraInfo the app syncs (answered back as the account's stats, with the
// multiplayer results that both players' games give, and its extra), today's daily goals and quiz-of-the-day
// scores. It serves the questions database and placeholder media of QuestionsDatabase. Start it with main
// (port argument, default 8080) or with GameServer().start() in-process; point GlobalAPI.baseUrl at its url.
package gameserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.concurrent.Executors

class GameServer(port: Int = 0) {

    /** What every answer turns into while set: errorCode MAINTENANCE or GENERAL_ERROR, or HTTP 204 with no body. */
    enum class Failure { MAINTENANCE, GENERAL_ERROR, NO_BODY }

    @Volatile
    var failure: Failure? = null

    /** The "data" of every questions/report request, in arrival order. */
    val reports = ArrayList<JsonObject>()

    /** The "data" of every users/sync-order request, in arrival order. */
    val orders = ArrayList<JsonObject>()

    /** The "data" of every users/sync request, in arrival order. */
    val syncs = ArrayList<JsonObject>()

    class Account(val id: Long) {
        var name = ""
        var email = ""
        var password = ""
        var authType = "simple"
        var authId = ""
        var authPicture = ""
        var photo = "{}"
        var country = ""
        var premium = "no"
        var superVip = "no"
        var guest = true
        var level = 1L
        var gold = 0L
        var achievements: List<Int> = listOf()
        val follows = LinkedHashSet<Long>()
        /** Score by ranking type, as the user last posted it. */
        val scores = HashMap<Int, Long>()
        var goalRefreshes = 0L
        /** The games the app reported (their data), by their time: a game sent again counts once. */
        val games = LinkedHashMap<Long, JsonObject>()
        /** Per category, the questions answered and those answered right, from the question stats the app sent. */
        val answers = HashMap<Long, LongArray>()
        /** The extraInfo the app last sent. */
        var extraInfo = JsonObject()
    }

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val accounts = LinkedHashMap<Long, Account>()
    private var nextId = 1001L
    /** Quiz-of-the-day points by day id, then user id. */
    private val quizScores = HashMap<Long, HashMap<Long, Long>>()
    private val preparedZips = HashMap<String, List<String>>()

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): GameServer {
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "game-server").apply { isDaemon = true } }
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val data = (if (body.isBlank()) null else JsonParser.parseString(body).asJsonObject.get("data"))
                    ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val path = ex.requestURI.path.trim('/')
            val fail = failure
            val answer: Any? = when {
                fail == Failure.NO_BODY -> null
                fail != null -> mapOf("errorCode" to if (fail == Failure.MAINTENANCE) MAINTENANCE else GENERAL_ERROR)
                else -> synchronized(this) { answer(path, data) }
            }
            when (answer) {
                null -> ex.sendResponseHeaders(if (fail == Failure.NO_BODY) 204 else 404, -1)
                is ByteArray -> send(ex, answer, "application/octet-stream")
                else -> send(ex, gson.toJson(answer).toByteArray(), "application/json")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ex.sendResponseHeaders(500, -1)
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The answer of one path: a map sent as JSON, bytes sent as they are, or null for 404. */
    private fun answer(path: String, d: JsonObject): Any? {
        val user = d.obj("user")
        return when (path) {
            // the debug tool loads the account as it is kept
            "users/simulate-user" -> accounts[user.long("userId")]?.let { syncAnswer(it, false) } ?: error(INVALID_DATA)
            "users/sync" -> {
                syncs.add(d)
                val a = accounts[user.long("userId")] ?: newAccount()
                if (user.str("operation") == "edit") {
                    a.name = user.str("name")
                    a.photo = user.str("photo")
                    user.get("email")?.takeIf { !it.isJsonNull }?.let { a.email = it.asString }
                    user.get("password")?.takeIf { !it.isJsonNull }?.let { a.password = it.asString }
                } else {
                    a.name = user.str("userName")
                    a.photo = user.str("photo")
                    progress(a, user, d)
                }
                updateUser(a, user)
                syncAnswer(a, false)
            }
            "users/create-account" -> {
                if (accounts.values.any { it.email == user.str("username") }) error(INVALID_DATA)
                else newAccount().let { a ->
                    a.name = user.str("name"); a.email = user.str("username"); a.password = user.str("password"); a.guest = false
                    updateUser(a, user)
                    syncAnswer(a, true)
                }
            }
            "users/login" -> {
                if (user.str("authType") == "simple") {
                    accounts.values.firstOrNull { it.email == user.str("username") && it.password == user.str("password") }
                            ?.let { syncAnswer(it, false) } ?: error(INVALID_DATA)
                } else {
                    val found = accounts.values.firstOrNull { it.authType == user.str("authType") && it.authId == user.str("authId") }
                    val a = found ?: newAccount()
                    socialUser(a, user)
                    syncAnswer(a, found == null)
                }
            }
            "users/convert-account", "users/convert-account-social" -> {
                val a = accounts[user.long("userId")] ?: newAccount()
                if (accounts.values.any { it !== a && it.email == user.str("username") }) error(INVALID_DATA)
                else {
                    if (path.endsWith("social")) socialUser(a, user)
                    else { a.name = user.str("name"); a.email = user.str("username"); a.password = user.str("password"); a.guest = false }
                    progress(a, user, d) // the guest's level and gold go with the request, as in a sync
                    syncAnswer(a, false)
                }
            }
            "users/sync-order" -> { orders.add(d); mapOf("errorCode" to SUCCESS, "vipEndDate" to 0) }
            "users/delete-account" -> if (accounts.remove(d.long("userId")) != null) ok() else error(INVALID_DATA)
            "users/recover-password" -> if (accounts.values.any { it.email == d.str("email") }) ok() else error(INVALID_DATA)
            "users/follow-user" -> {
                val a = accounts[d.long("userId")] ?: return error(INVALID_DATA)
                if (d.get("follow").asBoolean) a.follows.add(d.long("userToFollow")) else a.follows.remove(d.long("userToFollow"))
                mapOf("errorCode" to SUCCESS, "data" to mapOf("friends" to a.follows))
            }
            "users/get-follows" -> {
                val a = accounts[d.long("userId")] ?: return error(INVALID_DATA)
                // best total score first, positioned among the follows
                val follows = a.follows.mapNotNull { accounts[it] }.sortedByDescending { it.scores[0] ?: 0L }
                mapOf("errorCode" to SUCCESS, "data" to mapOf("friends" to follows.mapIndexed { i, f -> simpleUser(f, i + 1L) }))
            }
            "users/search-user" -> {
                val query = d.str("query").lowercase()
                val found = accounts.values.filter { it.id != d.long("userId") && it.name.lowercase().contains(query) }
                mapOf("errorCode" to SUCCESS, "data" to mapOf("users" to found.map { simpleUser(it, 1) }))
            }
            "users/load-user" -> accounts[d.long("userId")]?.let { mapOf("errorCode" to SUCCESS, "data" to simpleUser(it, 1)) }
                    ?: error(INVALID_DATA)
            "users/ranking" -> {
                val type = d.long("rankingType").toInt()
                if (type == 3) {
                    val best = accounts.values.filter { it.scores.containsKey(1) }.sortedByDescending { it.scores[1] }.take(3)
                    mapOf("errorCode" to SUCCESS, "data" to mapOf("users" to best.mapIndexed { i, a -> simpleUser(a, i + 1L, 1) }))
                } else {
                    accounts[d.long("userId")]?.scores?.put(type, d.long("score"))
                    val scores = accounts.values.filter { it.scores.containsKey(type) }.associate { it.id to it.scores[type]!! }
                    rankingAnswer(scores, d.long("userId"), d.long("page").toInt(), type)
                }
            }
            "users/quiz-of-day", "users/quiz-of-day-score" -> {
                val date = d.str("date").ifEmpty { LocalDate.now().toString() }
                val day = if (path.endsWith("score")) d.long("dayId") else LocalDate.parse(date).toEpochDay()
                if (path.endsWith("score")) quizScores.getOrPut(day) { HashMap() }[d.long("userId")] = d.long("points")
                mapOf("errorCode" to SUCCESS, "data" to mapOf("id" to day, "date" to date,
                        "questions" to QuestionsDatabase.questions.take(10).map { it[0].toLong() }, "points" to quizScores[day]?.get(d.long("userId"))))
            }
            "users/quiz-of-day-ranking" -> {
                val day = LocalDate.now().toEpochDay() - if (d.long("rankingType") == 11L) 1 else 0
                rankingAnswer(quizScores[day] ?: mapOf(), d.long("userId"), d.long("page").toInt(), null)
            }
            "users/quiz-of-day-suggestion" -> ok()
            "users/refresh-daily-goal", "users/sync-daily-goals" -> {
                val a = accounts[d.long("userId")] ?: return error(INVALID_DATA)
                if (path == "users/refresh-daily-goal") a.goalRefreshes++
                mapOf("errorCode" to SUCCESS, "data" to mapOf("dailyGoals" to listOf(dailyGoal(a))))
            }
            "questions/update-database" -> QuestionsDatabase.file().readBytes()
            "questions/version" -> mapOf("errorCode" to SUCCESS, "version" to QuestionsDatabase.VERSION)
            "questions/download-resources" -> QuestionsDatabase.zip(d.array("urls").map { it.asString.substringAfterLast('/') })
            "questions/request-resources" -> {
                val name = "resources-${preparedZips.size + 1}.zip"
                preparedZips[name] = d.array("urls").map { it.asString.substringAfterLast('/') }
                mapOf("errorCode" to SUCCESS, "data" to mapOf("fileName" to name, "size" to QuestionsDatabase.zip(preparedZips[name]!!).size))
            }
            "questions/download-resources-zip" -> preparedZips[d.str("fileName")]?.let { QuestionsDatabase.zip(it) }
            "questions/question-stats", "questions/review" -> ok()
            "questions/report" -> { reports.add(d); ok() }
            else -> null
        }
    }

    /** The level (only raised), the gold changes, games, answers and extraInfo the request carries. */
    private fun progress(a: Account, user: JsonObject, d: JsonObject) {
        a.level = maxOf(a.level, user.long("level"))
        for (row in d.array("games").map { it.asJsonObject }) {
            val data = row.str("data").takeIf { it.startsWith("{") } ?: "{}"
            a.games.putIfAbsent(row.long("timestamp"), JsonParser.parseString(data).asJsonObject)
        }
        for (row in d.array("questionStats").map { it.asJsonObject }) {
            val counts = a.answers.getOrPut(row.long("category")) { LongArray(2) }
            counts[0] += row.long("serverViews")
            counts[1] += row.long("correctAnswer")
        }
        d.str("extraInfo").takeIf { it.startsWith("{") }?.let { a.extraInfo = JsonParser.parseString(it).asJsonObject }
        // Each gold history row carries its change as text or number, or as {"old":…,"new":…} text.
        a.gold += d.array("history").sumOf { row ->
            val change = (row.asJsonObject.get("change") ?: row.asJsonObject.get("data"))?.asString
            change?.toLongOrNull() ?: change?.takeIf { it.startsWith("{") }?.let { JsonParser.parseString(it).asJsonObject }
                    ?.let { it.long("new") - it.long("old") } ?: 0L
        }
    }

    private fun newAccount(): Account = Account(nextId++).also { accounts[it.id] = it }

    private fun updateUser(a: Account, user: JsonObject) {
        user.str("country").takeIf { it.isNotEmpty() }?.let { a.country = it }
        user.str("premium").takeIf { it.isNotEmpty() }?.let { a.premium = it }
        user.str("isSuperVip").takeIf { it.isNotEmpty() }?.let { a.superVip = it }
        user.array("achievements").takeIf { it.isNotEmpty() }?.let { list -> a.achievements = list.map { it.asInt } }
    }

    private fun socialUser(a: Account, user: JsonObject) {
        a.name = user.str("name"); a.email = user.str("username"); a.guest = false
        a.authType = user.str("authType"); a.authId = user.str("authId"); a.authPicture = user.str("profilePicture")
        updateUser(a, user)
    }

    /**
     * The SyncObject shape: the account's stats, overall (categoryId -2: its games, all answers, multiplayer
     * results) and per category (answers); extra is the app's extraInfo with the server's friends ("f"), the
     * special subcategories it opens to everyone added to the unlocked ones ("p.s") and, for an account made by
     * this request, "ina".
     */
    private fun syncAnswer(a: Account, newAccount: Boolean): Map<String, Any?> {
        val extra = a.extraInfo.deepCopy()
        extra.add("f", gson.toJsonTree(a.follows))
        if (newAccount) extra.addProperty("ina", "yes")
        val progress = extra.get("p")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { extra.add("p", it) }
        val open = progress.get("s")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { progress.add("s", it) }
        QuestionsDatabase.OPEN_SUBCATEGORIES.filter { sub -> open.none { it.asInt == sub } }.forEach { open.add(it) }
        val scores = a.games.values.map { it.long("score") }
        val results = multiplayerResults(a)
        val overallExtra = mapOf("lf" to a.games.values.count { it.array("answers").firstOrNull()?.asBoolean == false },
                "mw" to results.count { it > 0 }, "ml" to results.count { it < 0 }, "md" to results.count { it == 0 })
        val overall = mapOf("categoryId" to -2, "score" to scores.sum(), "totalGames" to scores.size, "bestGameScore" to (scores.maxOrNull() ?: 0L),
                "totalGamesPerfect" to scores.count { it >= TOP_SCORE }, "totalQuestions" to a.answers.values.sumOf { it[0] },
                "totalQuestionsCorrect" to a.answers.values.sumOf { it[1] }, "extra" to gson.toJson(overallExtra))
        val categories = a.answers.map { (category, n) -> mapOf("categoryId" to category, "totalQuestions" to n[0], "totalQuestionsCorrect" to n[1]) }
        return mapOf("errorCode" to SUCCESS, "version" to QuestionsDatabase.VERSION, "dalyGoals" to listOf(dailyGoal(a)),
                "data" to mapOf("id" to a.id, "name" to a.name, "authType" to a.authType, "authPicture" to a.authPicture,
                        "isPremium" to a.premium, "isSuperVip" to a.superVip, "photo" to a.photo, "country" to a.country,
                        "isGuest" to if (a.guest) "yes" else "no", "league" to 0, "vipEndDate" to 0, "level" to a.level,
                        "goldBars" to a.gold, "stats" to listOf(overall) + categories, "extra" to extra.toString(), "achievements" to a.achievements))
    }

    /**
     * The results of an account's multiplayer games (> 0 won, 0 draw, < 0 lost): each game (by its "gameId")
     * whose other player's app reported its side too, the two scores compared.
     */
    private fun multiplayerResults(a: Account): List<Int> {
        val others = accounts.values.filter { it !== a }.flatMap { it.games.values }.filter { it.str("gameId").isNotEmpty() }
        return a.games.values.filter { it.str("mode") == "MULTIPLAYER" && it.str("gameId").isNotEmpty() }.mapNotNull { mine ->
            others.firstOrNull { it.str("gameId") == mine.str("gameId") }?.let { mine.long("score").compareTo(it.long("score")) }
        }
    }

    /** Ranking pages of 20, best score first, and the requester's own row. */
    private fun rankingAnswer(scores: Map<Long, Long>, userId: Long, page: Int, type: Int?): Map<String, Any?> {
        val ordered = scores.entries.sortedByDescending { it.value }.map { it.key }
        val users = ordered.withIndex().drop(page * 20).take(20).mapNotNull { (i, id) ->
            accounts[id]?.let { simpleUser(it, i + 1L, type, scores[id]) }
        }
        val self = mapOf("id" to userId, "position" to ordered.indexOf(userId) + 1, "score" to (scores[userId] ?: 0L),
                "name" to accounts[userId]?.name)
        return mapOf("errorCode" to SUCCESS, "data" to mapOf("users" to users, "self" to self))
    }

    /** RankingSimpleUser's JSON keys. */
    private fun simpleUser(a: Account, position: Long, type: Int? = 0, score: Long? = null): Map<String, Any?> = mapOf(
            "i" to a.id, "p" to position, "sc" to (score ?: a.scores[type ?: 0] ?: 0L), "n" to a.name, "ph" to a.photo,
            "c" to a.country, "ip" to a.premium, "isv" to a.superVip, "at" to a.authType, "ap" to a.authPicture, "a" to a.achievements)

    /** Today's goals of a user and the goal types they name; a refresh moves them to the next goal types. */
    private fun dailyGoal(a: Account): Map<String, Any> {
        val goal = HashMap<String, Any>()
        goal["id"] = LocalDate.now().toEpochDay() * 100 + a.goalRefreshes
        goal["date"] = LocalDate.now().toString()
        goal["isUser"] = 0
        val types = (1..3).map { n -> ((a.goalRefreshes + n - 1) % GOAL_TYPES.size).toInt() }
        goal["types"] = types.map { i ->
            GOAL_TYPES[i].let { (image, stringKey, extraValue) -> mapOf("id" to i + 1, "image" to image, "stringKey" to stringKey, "extraValue" to extraValue) }
        }
        for (n in 1..3) {
            goal["goal${n}Id"] = types[n - 1] + 1
            goal["goal${n}Amount"] = n * 3
            goal["goal${n}RewardAmount"] = n * 10
            goal["goal${n}RewardLifelineId"] = n
            goal["goal${n}RewardLifelineAmount"] = 1
            goal["goal${n}ExtraValue"] = ""
        }
        return goal
    }

    private fun ok() = mapOf("errorCode" to SUCCESS)

    private fun error(code: Int) = mapOf("errorCode" to code)

    private fun JsonObject.obj(name: String): JsonObject = get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun JsonObject.long(name: String): Long = get(name)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L

    private fun JsonObject.array(name: String): List<JsonElement> = get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: listOf()

    companion object {
        /** The errorCode numbers of pt.synotor.api.enums.ErrorCode. */
        const val SUCCESS = 0
        const val GENERAL_ERROR = -1
        const val INVALID_DATA = -2
        const val MAINTENANCE = -99

        /** The top of the game's points ladder (GameManager.SCORES): a game that reaches it is perfect. */
        const val TOP_SCORE = 1000000L

        /**
         * The daily goal types, ids 1..: image (a drawable of the app), stringKey (a string of the app) and
         * extraValue, the measure of a game that the goal counts ("" a game).
         */
        val GOAL_TYPES = listOf(
            Triple("img_game_mode_classic", "dailyGoalPlayGames", ""),
            Triple("icn_correct_answer", "dailyGoalCorrectAnswers", "correctAnswers"),
            Triple("icn_5050", "dailyGoalUseLifelines", "lifelines"))

        @JvmStatic
        fun main(args: Array<String>) {
            val server = GameServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Game server stand-in at ${server.url}")
            Thread.currentThread().join()
        }
    }
}
