/*
 * The server's answers for a follow change and for a follow list. Each has a nullable errorCode
 * and nullable data, so missing JSON fields stay null.
 */
package pt.synotor.api.nodes.follow

import pt.synotor.api.nodes.ranking.RankingSimpleUser

/** The ids the user follows after the change. */
class FollowUserObject {
    var errorCode: Int? = null
    var data: Data? = null

    class Data {
        var friends: List<Long>? = null
    }
}

class GetFollowsObject {
    var errorCode: Int? = null
    var data: Data? = null

    class Data {
        var friends: List<RankingSimpleUser>? = null
    }
}
