package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.synotor.qqm.supers.App
import pt.synotor.api.models.IQuestionStatsAPI

@Entity(tableName = "questionStats", indices = [Index("innerQuestionId")])
class QuestionStats : IQuestionStatsAPI {
    override var innerQuestionId: Long = 0

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    override var questionId: Long = 0

    @get:Ignore
    override var questionDB:String
        get() {
            // Each read queries the database on the calling thread. The result is empty when no
            // question row exists, and writes are discarded.
            val dbQuestion = App.DB().questionDao().getQuestion(innerQuestionId)
            return dbQuestion?.db ?: ""
        }
        set(value) {}

    override var isFirstGame = false
    var difficulty: Long = 0
    var category: Long = 0
    var subcategory: Long = 0

    // How often each answer was picked (correct and the three wrong ones)
    override var correctAnswer: Long = 0
    override var wrongAnswer1: Long = 0
    override var wrongAnswer2: Long = 0
    override var wrongAnswer3: Long = 0
    var views: Long = 0
    var serverViews: Long = 0
    override var version: Long = 0
}
