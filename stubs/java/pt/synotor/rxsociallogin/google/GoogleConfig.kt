// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.google

class GoogleConfig {
    var clientTokenId: String = ""
}
