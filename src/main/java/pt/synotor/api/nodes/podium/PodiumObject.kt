package pt.synotor.api.nodes.podium

import pt.synotor.api.nodes.ranking.RankingSimpleUser

class PodiumPostObject(val rankingType: Int, val page: Int, val extra: String, val userId: Long)

class PodiumObject {
    var errorCode: Int? = null
    var data: PodiumData? = null
}

/** The first places of the last week, best first. */
class PodiumData {
    var users: List<RankingSimpleUser>? = null
}
