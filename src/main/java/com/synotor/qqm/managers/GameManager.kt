package com.synotor.qqm.managers

import android.app.Activity
import android.util.SparseIntArray
import com.synotor.qqm.GameActivity
import com.synotor.qqm.MainActivity
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.managers.db.models.Game
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.hide
import com.synotor.qqm.ui.popups.NoInternetDialog
import java.lang.ref.WeakReference
import kotlin.concurrent.read
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.hasInternetConnection

/**
 * The game being played: its questions (four parallel lists kept aligned by index), the answers,
 * score, gold, lifelines used and play time. It is saved to the preferences after every change
 * ([saveGame]) and read back by [innerInit] (true) when the process was restarted mid-game.
 */
object GameManager {
    private const val SAVED_GAME = "user_prefs_saved_game_v1"

    /** Points at each level of the ladder; index = number of correct answers. */
    private val SCORES = longArrayOf(0, 100, 200, 300, 500, 1000, 2000, 4000, 8000, 16000, 32000, 64000, 125000, 250000, 500000, 1000000)

    /** Difficulties of the 15 questions of a game. */
    val DIFFICULTIES = listOf(1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3)

    var isInited = false
    var isPlaying = false
    var hasLoadedAd = false
    var isBonus = false
    var isFirstGame = false
    var isReview = false
    var canWatchVideo = true
    var watchedRewardVideo = false
    var didQuit = false
    var didUseHeartLifeline = false
    var isHeartLifelineActive = false
    var has5050Lifeline = false
    var hasAudienceLifeline = false
    var hasHeartLifeline = false
    var hasPhoneLifeline = false
    var hasSwitchLifeline = false
    var lives = 0
    var numberOfVideosWatched = 0
    var score = 0
    var coinsEarned = 0
    var coinsSpent = 0
    var currentQuestionIndex = 0
    var statsTimer = 0L

    val questions: MutableList<Long> = ArrayList()
    val questionsRealIds: MutableList<Long> = ArrayList()
    val questionCategories: MutableList<Int> = ArrayList()
    val questionsDbs: MutableList<String> = ArrayList()
    val difficulties: MutableList<Int> = ArrayList()
    val answers: MutableList<Boolean> = ArrayList()
    val userAnswers: MutableList<String> = ArrayList()
    val usedLifelines: MutableList<Int> = ArrayList()

    /** First game: how many questions of each difficulty were served (see GameActivity.changeQuestion). */
    val ftueDifficultyOrder = SparseIntArray()

    /** Told when the lifeline counts change. */
    var lifelineChangedObserver: WeakReference<() -> Unit>? = null

    /** The multiplayer game being played or reviewed. */
    lateinit var currentGame: UserGame
    val hasGame: Boolean get() = ::currentGame.isInitialized

    private var timeStarted = 0L
    private var timePaused = 0L

    val selectedGameMode: GameMode get() = PreferencesManager.selectedGameMode
    val selectedGameCategory: Int get() = PreferencesManager.selectedGameCategory

    /** The category questions are drawn from: the chosen one in the category modes, else -1 (all). */
    @get:JvmName("currentCategoryValue")
    val currentCategory: Int
        get() = if (selectedGameMode == GameMode.CATEGORIES || selectedGameMode == GameMode.SUBCATEGORY) selectedGameCategory else -1

    fun getCurrentCategory(): Int = currentCategory

    /** The question at [currentQuestionIndex]; the multiplayer game's own one when there is a game. */
    val currentQuestion: Question?
        get() {
            if (!isInited) innerInit(true)
            val index = currentQuestionIndex.coerceAtMost(totalNumberOfQuestions() - 1)
            if (index < 0) return null
            if (selectedGameMode == GameMode.MULTIPLAYER && hasGame) return currentGame.questionsArray.getOrNull(index)
            return App.dbLock.read { App.DB().questionDao().getQuestion(questions[index]) }
        }

    fun totalNumberOfQuestions(): Int = when {
        selectedGameMode == GameMode.MULTIPLAYER && hasGame -> currentGame.questionsArray.size
        else -> questions.size
    }

    private fun numberOfQuestionsForMode(): Int = when {
        isBonus -> 1
        selectedGameMode == GameMode.QUICK -> 5
        else -> DIFFICULTIES.size
    }

    fun scoreForIndex(index: Int): Int = SCORES[index.coerceIn(0, SCORES.size - 1)].toInt()

    /** The ladder level a score reaches (0..15). */
    fun levelForScore(score: Int): Int = SCORES.indexOfLast { it <= score }.coerceAtLeast(0)

    /** Gold won for reaching [level]: one bar per level. */
    fun goldWonForLevel(level: Int): Int = level.coerceIn(0, SCORES.size - 1)

    /** The category a question counts for: the theme's (7-9) for themed questions. */
    fun innerCategory(category: Int, db: String): Int = when (db) {
        "themedQuiz_Trivial_Music" -> 7
        "themedQuiz_Trivial_Movies" -> 8
        "themedQuiz_Trivial_Football" -> 9
        else -> category
    }

    /** The answer the user gave to question [i] ("" when none). */
    fun getQuestionAnswerAt(i: Int): String = userAnswers.getOrNull(i) ?: ""

    /**
     * Starts a game: without internet (and with ads) the loading popup closes and the no-internet popup
     * offers a retry, which runs [callback] once the game is set up; else the questions are picked off
     * the main thread ([initAfterLoad]), then GameActivity opens when [changeScreen] is set and [callback] runs.
     */
    fun init(activity: Activity, isBonus: Boolean, changeScreen: Boolean, isReview: Boolean = false, callback: () -> Unit) {
        if (!hasInternetConnection() && PreferencesManager.canShowAds) {
            NoInternetDialog(activity, GameManagerNoInternetHandler(activity, isBonus, changeScreen, isReview, callback)).showDialog(activity)
            hide()
            return
        }
        reset()
        this.isReview = isReview
        CoroutineScope(Dispatchers.IO).launch { initAfterLoad(activity, isBonus, changeScreen, isReview, callback) }
    }

    /** Starts (or, with [isReview], shows again) the multiplayer [game] with its own questions. */
    fun initWithGame(activity: Activity, game: UserGame, source: String, isReview: Boolean, callback: (Boolean) -> Unit) {
        reset()
        currentGame = game
        PreferencesManager.selectedGameMode = GameMode.MULTIPLAYER
        this.isReview = isReview
        for (q in game.questionsArray) {
            questions.add(q.id)
            questionsRealIds.add(q.originalId)
            questionCategories.add(innerCategory(q.category, q.db))
            questionsDbs.add(q.db)
            difficulties.add(q.difficulty)
        }
        CoroutineScope(Dispatchers.IO).launch {
            initAfterLoad(activity, false, false, isReview) {}
            withContext(Dispatchers.Main) { callback(game.questionsArray.isNotEmpty()) }
        }
    }

    private fun reset() {
        isInited = false
        isPlaying = false
        isReview = false
        canWatchVideo = true
        watchedRewardVideo = false
        didQuit = false
        didUseHeartLifeline = false
        isHeartLifelineActive = false
        has5050Lifeline = false
        hasAudienceLifeline = false
        hasHeartLifeline = false
        hasPhoneLifeline = false
        hasSwitchLifeline = false
        lives = 0
        numberOfVideosWatched = 0
        score = 0
        coinsEarned = 0
        coinsSpent = 0
        currentQuestionIndex = 0
        timeStarted = 0L
        timePaused = 0L
        questions.clear()
        questionsRealIds.clear()
        questionCategories.clear()
        questionsDbs.clear()
        difficulties.clear()
        answers.clear()
        userAnswers.clear()
        usedLifelines.clear()
    }

    /**
     * [restore] true: reads the saved game back (the process was restarted). False: picks the
     * game's questions (unless the multiplayer game brought them). False when no question could be read.
     */
    fun innerInit(restore: Boolean): Boolean {
        if (restore) {
            isInited = loadGame()
            return isInited
        }
        statsTimer = System.currentTimeMillis()
        if (questions.isEmpty()) {
            val lang = PreferencesManager.languageShort
            try {
                for (i in 0 until numberOfQuestionsForMode()) {
                    val diff = DIFFICULTIES[i * DIFFICULTIES.size / numberOfQuestionsForMode()]
                    val q = App.dbLock.read {
                        App.DB().question(questions, diff, currentCategory, lang, PreferencesManager.canUseTextQuestions(),
                            PreferencesManager.canUseImageQuestions() && !BaseApp.isRunningLowOnMemory,
                            PreferencesManager.canUseSongQuestions() && !BaseApp.isRunningLowOnMemory,
                            selectedGameMode == GameMode.SUBCATEGORY)
                    } ?: return false
                    questions.add(q.id)
                    questionsRealIds.add(q.originalId)
                    questionCategories.add(innerCategory(q.category, q.db))
                    questionsDbs.add(q.db)
                    difficulties.add(diff)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        isInited = true
        return true
    }

    /** Opens the game screen, then runs [callback]. */
    fun loadUser(activity: Activity, callback: () -> Unit) {
        activity.startActivity(GameActivity::class.java)
        callback()
    }

    /**
     * Records the answer to question [index]: a right one moves up the ladder to [score]. Counts it
     * in the user's stats of [category] and in the question's stats.
     */
    fun endQuestion(index: Int, score: Int, category: Int, answer: String, q: Question) {
        val correct = answer == q.correctAnswer
        answers.add(correct)
        userAnswers.add(answer)
        if (correct) {
            this.score = score
            currentQuestionIndex = index + 1
        }
        if (!isReview) {
            for (stat in listOf(App.user.getStat(category), App.user.stats)) {
                stat.totalQuestions++
                if (correct) stat.totalQuestionsCorrect++
                stat.update()
            }
            val result = when (q.getIndexForAnswerOriginal(answer)) {
                0 -> Question.QuestionResult.CORRECT_ANSWER
                1 -> Question.QuestionResult.WRONG_ANSWER_1
                2 -> Question.QuestionResult.WRONG_ANSWER_2
                3 -> Question.QuestionResult.WRONG_ANSWER_3
                else -> Question.QuestionResult.NO_ANSWER
            }
            App.dbLock.read { App.DB().updateQuestionStats(q, result, isFirstGame) }
        }
        saveGame()
    }

    /** A lifeline of slot [slot] was used (0 extra life, 1 change, 2 audience, 3 correct answer, 4 50/50). */
    fun usedLifeline(slot: Int) {
        usedLifelines.add(slot)
        when (slot) {
            1 -> hasSwitchLifeline = true
            2 -> hasAudienceLifeline = true
            3 -> hasPhoneLifeline = true
            4 -> has5050Lifeline = true
        }
        saveGame()
    }

    /** Closes the game: stats of the game, a game record for the next sync, and no saved game left. */
    fun endTheGame(showedAd: Boolean) {
        if (!isPlaying) return
        isPlaying = false
        if (!isReview) MainActivity.numberOfGames++
        if (selectedGameMode == GameMode.MULTIPLAYER && hasGame && !isReview) {
            val game = currentGame
            val myAnswers = userAnswers.mapIndexed { i, a -> game.questionsArray.getOrNull(i)?.getIndexForAnswerOriginal(a) ?: -1 }
            CoroutineScope(Dispatchers.IO).launch { game.saveResult(score, myAnswers) }
        }
        if (!isReview && !isBonus) {
            val stat = App.user.stats
            stat.totalGames++
            stat.score += score
            if (score > stat.bestGameScore) stat.bestGameScore = score
            if (levelForScore(score) == SCORES.size - 1) stat.totalGamesPerfect++
            if (answers.isNotEmpty() && !answers.first()) stat.totalLostFirstQuestion++
            stat.update()
            DailyGoal.addGameProgress(mapOf("correctAnswers" to answers.count { it }.toLong(), "lifelines" to usedLifelines.size.toLong()))
            App.UserDB().gameDao().insert(Game().apply {
                timestamp = System.currentTimeMillis()
                userId = App.user.id
                status = "ended"
                data = JSONObject().put("mode", selectedGameMode.name).put("score", score).put("answers", JSONArray(answers))
                    .put("lifelines", JSONArray(usedLifelines)).put("coinsEarned", coinsEarned).put("coinsSpent", coinsSpent)
                    .put("didQuit", didQuit).put("showedAd", showedAd)
                    // a multiplayer game's id: the server pairs both players' records for the result
                    .put("gameId", if (selectedGameMode == GameMode.MULTIPLAYER && hasGame) currentGame.gameId else null).toString()
            })
        }
        PreferencesManager.saveValue("", SAVED_GAME)
    }

    fun gameTimeStarted() {
        timeStarted = System.currentTimeMillis()
        timePaused = 0L
    }

    fun gameTimePaused() {
        if (timePaused == 0L) timePaused = System.currentTimeMillis()
    }

    fun gameTimeRestart() {
        if (timePaused != 0L) timeStarted += System.currentTimeMillis() - timePaused
        timePaused = 0L
    }

    fun gameTimeElapsed(): Long =
        if (timeStarted == 0L) 0L else (if (timePaused != 0L) timePaused else System.currentTimeMillis()) - timeStarted

    fun saveGame() {
        val json = JSONObject()
            .put("isPlaying", isPlaying).put("isBonus", isBonus).put("isFirstGame", isFirstGame).put("isReview", isReview)
            .put("hasLoadedAd", hasLoadedAd).put("canWatchVideo", canWatchVideo).put("watchedRewardVideo", watchedRewardVideo)
            .put("didQuit", didQuit).put("didUseHeartLifeline", didUseHeartLifeline).put("has5050", has5050Lifeline)
            .put("hasAudience", hasAudienceLifeline).put("hasHeart", hasHeartLifeline).put("hasPhone", hasPhoneLifeline)
            .put("hasSwitch", hasSwitchLifeline).put("lives", lives).put("videos", numberOfVideosWatched).put("score", score)
            .put("coinsEarned", coinsEarned).put("coinsSpent", coinsSpent).put("index", currentQuestionIndex)
            .put("statsTimer", statsTimer).put("timeStarted", timeStarted).put("timePaused", timePaused)
            .put("questions", JSONArray(questions)).put("realIds", JSONArray(questionsRealIds))
            .put("categories", JSONArray(questionCategories)).put("dbs", JSONArray(questionsDbs))
            .put("difficulties", JSONArray(difficulties)).put("answers", JSONArray(answers))
            .put("userAnswers", JSONArray(userAnswers)).put("lifelines", JSONArray(usedLifelines))
        PreferencesManager.saveValue(json.toString(), SAVED_GAME)
    }

    private fun loadGame(): Boolean {
        val saved = PreferencesManager.getSavedValue("", SAVED_GAME) as String
        if (saved.isEmpty()) return false
        return try {
            val json = JSONObject(saved)
            reset()
            isPlaying = json.getBoolean("isPlaying"); isBonus = json.getBoolean("isBonus")
            isFirstGame = json.getBoolean("isFirstGame"); isReview = json.getBoolean("isReview")
            hasLoadedAd = json.getBoolean("hasLoadedAd"); canWatchVideo = json.getBoolean("canWatchVideo")
            watchedRewardVideo = json.getBoolean("watchedRewardVideo"); didQuit = json.getBoolean("didQuit")
            didUseHeartLifeline = json.getBoolean("didUseHeartLifeline"); has5050Lifeline = json.getBoolean("has5050")
            hasAudienceLifeline = json.getBoolean("hasAudience"); hasHeartLifeline = json.getBoolean("hasHeart")
            hasPhoneLifeline = json.getBoolean("hasPhone"); hasSwitchLifeline = json.getBoolean("hasSwitch")
            lives = json.getInt("lives"); numberOfVideosWatched = json.getInt("videos"); score = json.getInt("score")
            coinsEarned = json.getInt("coinsEarned"); coinsSpent = json.getInt("coinsSpent")
            currentQuestionIndex = json.getInt("index"); statsTimer = json.getLong("statsTimer")
            timeStarted = json.getLong("timeStarted"); timePaused = json.getLong("timePaused")
            fun <T> list(key: String, to: MutableList<T>, read: JSONArray.(Int) -> T) {
                val a = json.getJSONArray(key)
                for (i in 0 until a.length()) to.add(a.read(i))
            }
            list("questions", questions) { getLong(it) }
            list("realIds", questionsRealIds) { getLong(it) }
            list("categories", questionCategories) { getInt(it) }
            list("dbs", questionsDbs) { getString(it) }
            list("difficulties", difficulties) { getInt(it) }
            list("answers", answers) { getBoolean(it) }
            list("userAnswers", userAnswers) { getString(it) }
            list("lifelines", usedLifelines) { getInt(it) }
            questions.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
