package pt.synotor.api.nodes.loaduser

import pt.synotor.api.nodes.ranking.RankingSimpleUser

/** userId is the user to load. */
class LoadUserPostObject(val language: String, val userId: Long)

class LoadUserObject {
    var errorCode: Int? = null
    var data: RankingSimpleUser? = null
}
