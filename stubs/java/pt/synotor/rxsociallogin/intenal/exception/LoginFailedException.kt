// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.intenal.exception

class LoginFailedException(message: String, cause: Throwable? = null) : Exception(message, cause)
