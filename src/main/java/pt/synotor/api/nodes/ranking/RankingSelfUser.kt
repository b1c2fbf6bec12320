package pt.synotor.api.nodes.ranking

/** The user's own place in a ranking. */
class RankingSelfUser {
    var id: Long? = null
    var position: Long? = null
    var score: Long? = null
    var name: String? = null
}
