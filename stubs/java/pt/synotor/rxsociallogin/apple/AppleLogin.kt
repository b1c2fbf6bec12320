// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.apple

import pt.synotor.rxsociallogin.SocialLogin
import pt.synotor.rxsociallogin.intenal.model.PlatformType

class AppleLogin : SocialLogin(PlatformType.APPLE)
