package com.synotor.qqm.managers

import android.app.Activity
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.db.DBManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.hide
import com.synotor.qqm.utils.Constants
import com.synotor.wmanalytics.WMAnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pt.synotor.walkmebase.managers.PreferencesManager

/**
 * Starts the game - Init and Save Game will happen in it, then the user is loaded or the callback is called
 */
internal suspend fun GameManager.initAfterLoad(activity: Activity, isBonus: Boolean, changeScreen: Boolean, isReview: Boolean, callback: () -> Unit) {
    //start

    isPlaying = true
    hasLoadedAd = false
    this.isBonus = isBonus

    //need to see if this is first game left before saving game
    if (isReview || isBonus || (selectedGameMode != GameMode.TIME && selectedGameMode != GameMode.CLASSIC)) {
        isFirstGame = false
    } else {
        isFirstGame = PreferencesManager.getSavedValueBooleanNoEnc("prefs_user_is_first_game", true)
        if (isFirstGame) {
            ftueDifficultyOrder.clear()
            // The stored flag is cleared as soon as it is read as true, so only one game ever gets
            // the first-game path.
            PreferencesManager.saveValueBooleanNoEnc("prefs_user_is_first_game", false)
        }
    }

    // If innerInit fails, the database is dropped and rebuilt on Main and init runs again from the
    // start (once: the drop asks for a new download). The return skips saving and everything after
    // it for this failed pass.
    if (!innerInit(false)) {
        // With the questions still to come (a first start, or after the wipe below) there is nothing to
        // rebuild: the loading popup closes and the home screen's download brings them.
        if (PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true)) {
            withContext(Dispatchers.Main) { hide() }
            return
        }
        // recreate the database and start over
        withContext(Dispatchers.Main){
            DBManager.deleteDatabase(false)
            App.recreateDB(true)
            init(activity, isBonus, changeScreen, isReview, callback)
        }
        return
    }

    saveGame()

    if (!isReview && Constants.CHEATS_ACTIVATED && Constants.CHEATS_ONE_ANSWER_TO_WIN && !isBonus) {
        for (k in 1..14) {
            val question = currentQuestion!!
            endQuestion(currentQuestionIndex, scoreForIndex(currentQuestionIndex + 1), question.realCategory, question.correctAnswer, question)
        }
    }

    if (!isReview) {
        PreferencesManager.saveValueLongNoEnc(App.user.currentLevel.toLong(), "user_prefs_settings_game_previous_level")
    }

    if (!isReview) {
        // analytics game start event only if not Review Question
        val eventCategory = when (selectedGameMode) {
            GameMode.CLASSIC -> "Classic"
            GameMode.TIME -> "TimeTrial"
            GameMode.MULTIPLAYER_AND_THEMES -> "Categories"
            GameMode.MULTIPLAYER -> "Multiplayer"
            GameMode.SUB_CATEGORY -> "SubCategory"
            GameMode.WEEKLY_CHALLENGE -> "QuizOfTheDay"
            GameMode.QUICK_QUIZ -> "QuickQuiz"
            else -> "Not Set"
        }

        if (!isBonus) {
            AnalyticsWrapper.sendEvent("Play", eventCategory, "")
        }
    }

    //new analytics level start
    var isLoadingUser = false
    if (!isReview && changeScreen) {
        if (!isBonus) {
            WMAnalyticsManager.logLevelStart(
                selectedGameMode.toString(),
                PreferencesManager.getTotalGamesPlayed(),
                PreferencesManager.getDaysSinceInstall(),
                activity.localClassName,
                -1,
                mapOf(
                    "category" to selectedGameCategory.toString(),
                    "text" to (if (PreferencesManager.canUseTextQuestions()) "yes" else "no"),
                    "images" to (if (PreferencesManager.canUseImageQuestions()) "yes" else "no"),
                    "sound" to (if (PreferencesManager.canUseSongQuestions()) "yes" else "no")))
        }

        // loadUser receives the callback, so isLoadingUser stops the callback at the end from
        // running a second time.
        withContext(Dispatchers.Main) {
            loadUser(activity, callback)
        }
        isLoadingUser = true
    }

    if (isReview) {
        if (hasGame) {
            var i = 0
            for (question in currentGame.questionsArray) {
                if (currentGame.myAnswers.size > i) {
                    val myAnswerIndex = currentGame.myAnswers[i]

                    // A stored answer index of 0 counts as correct and -1 as unanswered (empty
                    // text). Questions past the end of myAnswers are recorded as wrong with empty
                    // text, so answers and userAnswers stay one-to-one with questionsArray.
                    answers.add(myAnswerIndex == 0)
                    userAnswers.add(
                        if (myAnswerIndex == -1) ""
                        else question.answerForMultiPlayerIndex(myAnswerIndex)
                    )
                } else {
                    answers.add(false)
                    userAnswers.add("")
                }
                i++
            }
        }
    }

    if (!isLoadingUser) {
        callback()
    }
}
