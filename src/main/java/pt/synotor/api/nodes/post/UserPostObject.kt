/*
 * An immutable user request body with profile, flags, achievements, a guest flag and purchases.
 * Only level and subscription may be null.
 */
package pt.synotor.api.nodes.post

class UserPostObject(
        val userId: Long,
        val userName: String,
        val photo: String,
        val country: String,
        val premium: String,
        val isSuperVip: String,
        val achievements: List<Int>,
        val level: Long?,
        val guest: Boolean,
        val inApps: List<Any>,
        val subscription: Any?
)
