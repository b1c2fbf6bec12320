package pt.synotor.api.nodes.quizofday

import pt.synotor.api.nodes.ranking.RankingSelfUser
import pt.synotor.api.nodes.ranking.RankingSimpleUser

class APIQuizOfDayObject {
    var errorCode: Int? = null
    var data: APIQuizOfTheDayData? = null
}

/** The quiz of one day: its id, date and question ids, and the user's points if played. */
class APIQuizOfTheDayData {
    var id: Long? = null
    var date: String? = null
    var questions: List<Long>? = null
    var points: Long? = null
}

class APIQuizOfDayRankingObject {
    var errorCode: Int? = null
    var data: APIQuizOfDayRankingDataObject? = null
}

class APIQuizOfDayRankingDataObject {
    var users: List<RankingSimpleUser>? = null
    var self: RankingSelfUser? = null
}
