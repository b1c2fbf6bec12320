/*
 * Holds the sign-up details of a new account, sent as the user node inside SyncDataPostObject.
 */
package pt.synotor.api.nodes.signup

class SignUpUserPost(
        val name: String,
        val username: String,
        val password: String,
        val country: String,
        val premium: String,
        val isSuperVip: String,
        val achievements: List<Int>,
        val level: Long?,
        val inApps: List<Any>,
        val subscription: Any?
)
