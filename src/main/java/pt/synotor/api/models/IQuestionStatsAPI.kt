/*
 * A mutable statistics record: question ids and database, a first-game flag, four answer counters
 * and a version.
 */
package pt.synotor.api.models

interface IQuestionStatsAPI {
    var innerQuestionId: Long
    var questionId: Long
    var questionDB: String
    var isFirstGame: Boolean
    var correctAnswer: Long
    var wrongAnswer1: Long
    var wrongAnswer2: Long
    var wrongAnswer3: Long
    var version: Long
}
