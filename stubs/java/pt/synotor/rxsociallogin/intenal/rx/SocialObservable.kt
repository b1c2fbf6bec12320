// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.intenal.rx

import pt.synotor.rxsociallogin.intenal.model.LoginResultItem

class SocialObservable {
    /** Told once how a sign-in ended: with an account, or with an error. */
    interface Listener {
        fun onResult(item: LoginResultItem?, error: Throwable?)
    }
}
