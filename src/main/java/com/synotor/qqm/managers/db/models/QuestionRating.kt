/*
 * Room entity storing one user's rating of a question, identified by both questionId and
 * innerQuestionId.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "questionRating")
class QuestionRating {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var questionId: Long = 0
    var innerQuestionId: Long = 0
    var userId: Long = 0
    var rating: Long = 0
}
