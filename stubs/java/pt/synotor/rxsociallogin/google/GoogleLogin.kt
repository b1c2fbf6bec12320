// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.google

import pt.synotor.rxsociallogin.SocialLogin
import pt.synotor.rxsociallogin.intenal.model.PlatformType

class GoogleLogin : SocialLogin(PlatformType.GOOGLE)
