/*
 * Request bodies that send question statistics and ratings, and a response carrying only an error
 * code.
 */
package pt.synotor.api.nodes.stats

import pt.synotor.api.models.IQuestionAPI
import pt.synotor.api.models.IQuestionStatsAPI

class QuestionStatsLikesPostObject(val language: String, val stats: List<IQuestionStatsAPI>, val ratings: List<Any>, @Transient val getQuestion: (Long) -> IQuestionAPI?)

class QuestionReviewPostObject(val language: String, val ratings: List<Any>, @Transient val getQuestion: (Long) -> IQuestionAPI?)

class QuestionStatsObject {
    var errorCode: Int? = null
}
