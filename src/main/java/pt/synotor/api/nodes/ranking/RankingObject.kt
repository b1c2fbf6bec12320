package pt.synotor.api.nodes.ranking

class RankingObject {
    var errorCode: Int? = null
    var data: RankingDataObject? = null
}

/** One page of a ranking and the user's own row. */
class RankingDataObject {
    var users: List<RankingSimpleUser>? = null
    var self: RankingSelfUser? = null
}
