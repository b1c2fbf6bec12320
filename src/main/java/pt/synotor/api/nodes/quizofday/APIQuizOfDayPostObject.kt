/*
 * Request bodies for the quiz of the day: fetching one day, sending a suggestion and syncing a
 * score, plus the stats record. The score sync carries answers, scores and times as lists, while
 * APIQuizOfTheDayStats holds them as Strings.
 */
package pt.synotor.api.nodes.quizofday

class APIQuizOfDayPostObject(val language: String, val userId: Long, val date: String, val stats: APIQuizOfTheDayStats?)

class APIQuizOfDaySuggestionPostObject(val language: String, val userId: Long, val suggestion: String)

class APIQuizOfDaySyncScorePostObject(
        val language: String,
        val userId: Long,
        val dayId: Long,
        val date: String,
        val points: Long,
        val correct: Int,
        val total: Int,
        val answers: List<Int>,
        val scores: List<Long>,
        val times: List<Long>
)

/** The user's result of a quiz of the day, as the quizOfTheDayStat table keeps it. */
class APIQuizOfTheDayStats {
    /**
     * Every field has a non-null default, so a new instance is complete before any field is
     * filled.
     */
    var userId: Long = 0
    var date: String = ""
    var score: Long = 0
    var totalQuestions: Int = 0
    var totalCorrectQuestions: Int = 0
    var answers: String = ""
    var scores: String = ""
    var times: String = ""
    var status: String = ""
}
