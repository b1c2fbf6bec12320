package pt.synotor.api.interfaces

/**
 * A row of a ranking list.
 */
interface APIRankingItem {
    var listPosition: Int
    var section: Int
    val type: RANKING_TYPE

    enum class RANKING_TYPE {
        USER
    }
}
