// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.facebook

class FacebookConfig {
    var applicationId: String = ""
    var requireEmail: Boolean = false
    var requestOptions: ArrayList<String> = ArrayList()
    var imageEnum: FacebookImageEnum = FacebookImageEnum.Normal

    enum class FacebookImageEnum { Small, Normal, Large }
}
