package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.synotor.qqm.supers.App

/** Counters of one user in one category; categoryId -2 is the aggregate of all categories. */
@Entity(tableName = "stat")
class Stat {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var categoryId: Int = 0
    var userId: Long = 0
    var score: Long = 0
    var time: Long = 0
    var timeBestScore: Long = 0
    var bestGameScore: Int = 0
    var bestQuestionScore: Int = 0
    var bestSerie: Int = 0
    var totalQuestions: Long = 0
    var totalQuestionsCorrect: Long = 0
    var totalGames: Long = 0
    var totalGamesPerfect: Long = 0
    var totalTimeGamesPerfect: Long = 0
    var totalPodiumFirstPlace: Long = 0
    var totalPodiumSecondPlace: Long = 0
    var totalPodiumThirdPlace: Long = 0
    var totalSuggestedQuestions: Long = 0
    var totalApprovedQuestions: Long = 0
    var totalRatedQuestions: Long = 0
    var totalRejectedQuestions: Long = 0
    var totalLostFirstQuestion: Long = 0
    var totalLostLastQuestion: Long = 0
    var totalMultiplayerWins: Long = 0
    var totalMultiplayerDraws: Long = 0
    var totalMultiplayerLosses: Long = 0

    // Per-category stats of another user, as the server sends them (not stored)
    @Ignore
    var questionStats: List<Stat>? = null

    /** Share of correct answers, 0 when no question was answered. */
    fun percentage(): Float = if (totalQuestions > 0) totalQuestionsCorrect.toFloat() / totalQuestions else 0f

    fun update() {
        App.UserDB().statDao().update(this)
    }
}
