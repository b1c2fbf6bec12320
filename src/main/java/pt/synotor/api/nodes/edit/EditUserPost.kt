/*
 * An immutable request body for a user edit: an operation name plus profile fields. email,
 * password, level and subscription may be null.
 */
package pt.synotor.api.nodes.edit

class EditUserPost(
        val operation: String,
        val userId: Long,
        val name: String,
        val photo: String,
        val email: String?,
        val password: String?,
        val country: String,
        val premium: String,
        val isSuperVip: String,
        val achievements: List<Int>,
        val level: Long?,
        val inApps: List<Any>,
        val subscription: Any?
)
