/*
 * The request and answer of a user search. The answer's errorCode, data and users may each be
 * null.
 */
package pt.synotor.api.nodes.search

import pt.synotor.api.nodes.ranking.RankingSimpleUser

class SearchUserPostObject(val language: String, val userId: Long, val query: String)

class SearchUserObject {
    var errorCode: Int? = null
    var data: Data? = null

    class Data {
        var users: List<RankingSimpleUser>? = null
    }
}
