/*
 * An immutable login request body: the auth type and id plus the profile, premium flags,
 * achievements, level and purchases. Only level and subscription may be null.
 */
package pt.synotor.api.nodes.login

class LoginUserPost(
        val userId: Long,
        val name: String,
        val username: String,
        val password: String,
        val authType: String,
        val authId: String,
        val profilePicture: String,
        val country: String,
        val premium: String,
        val isSuperVip: String,
        val achievements: List<Int>,
        val level: Long?,
        val inApps: List<Any>,
        val subscription: Any?
)
