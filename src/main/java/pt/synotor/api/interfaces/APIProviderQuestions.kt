package pt.synotor.api.interfaces

import pt.synotor.api.models.IQuestionAPI
import pt.synotor.api.models.IQuestionStatsAPI

/**
 * The local question statistics and ratings sent to the server.
 */
interface APIProviderQuestions {
    fun questionStats(): List<IQuestionStatsAPI>
    fun questionRatings(): List<Any>
    fun getQuestion(id: Long): IQuestionAPI?
}
