// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin): no Google, Facebook or Apple account
// service is reachable here, so login() completes at once with a local account for its platform, which the app's
// login code sends on to its (stand-in) server as it would a real one.
package pt.synotor.rxsociallogin

import pt.synotor.rxsociallogin.intenal.model.LoginResultItem
import pt.synotor.rxsociallogin.intenal.model.PlatformType
import pt.synotor.rxsociallogin.intenal.rx.SocialObservable
import java.util.Locale

abstract class SocialLogin(val platform: PlatformType) {
    var responseListener: SocialObservable.Listener? = null

    fun login() {
        val name = platform.name.lowercase(Locale.US)
        callbackAsSuccess(LoginResultItem(platform, "local-$name-user", "Local $name user", "$name.user@localhost", ""))
    }

    fun callbackAsSuccess(item: LoginResultItem) {
        responseListener?.onResult(item, null)
    }
}
