package pt.synotor.api.nodes.sync

/**
 * The statistics of one category (categoryId -2 for all of them); extra is JSON text.
 */
class SyncStat {
    var categoryId: Long? = null
    var score: Long? = null
    var totalGamesPerfect: Long? = null
    var totalGames: Long? = null
    var bestGameScore: Long? = null
    var bestQuestionScore: Long? = null
    var bestSerie: Long? = null
    var totalQuestions: Long? = null
    var totalQuestionsCorrect: Long? = null
    var totalWeekPodiumFirstPlace: Long? = null
    var totalWeekPodiumSecondPlace: Long? = null
    var totalWeekPodiumThirdPlace: Long? = null
    var extra: String? = null
}
