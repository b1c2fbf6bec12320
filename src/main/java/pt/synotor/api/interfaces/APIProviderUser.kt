package pt.synotor.api.interfaces

/**
 * The signed-in user, as sent with every user request. premium and isSuperVip are "yes"/"no".
 */
interface APIProviderUser : APIProvider {
    val userId: Long
    val userName: String
    val photo: String
    val country: String
    val region: String
    val premium: String
    val isSuperVip: String
    val isDebug: Boolean
    val hasRoot: Boolean
    val cheatPost: String?
    val syncAll: Boolean

    /** Called after the server accepted a sync, sign-up or login. */
    fun completedSync()
}
