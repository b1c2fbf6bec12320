package pt.synotor.api.nodes.ranking

/** score is the user's own score for the ranking; eventId only for event rankings. */
class RankingPostObject(val userId: Long, val rankingType: Int, val score: Long, val page: Int, val extra: String, val eventId: Long = 0)
