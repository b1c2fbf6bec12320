// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.intenal.model

enum class PlatformType { FACEBOOK, GOOGLE, APPLE }
