// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin

import pt.synotor.rxsociallogin.intenal.model.PlatformType

/** The sign-in set-up: one config per platform. */
class ConfigDSLBuilder {
    val typeMap: MutableMap<PlatformType, Any> = mutableMapOf()
}
