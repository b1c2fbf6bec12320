// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.intenal.model

/** The signed-in account: what the app's login code sends on to its server. */
data class LoginResultItem(
    val platform: PlatformType,
    val id: String,
    val name: String,
    val email: String,
    val profilePicture: String
)
