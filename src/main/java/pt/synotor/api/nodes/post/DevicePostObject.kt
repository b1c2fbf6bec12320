/*
 * Describes the app build and device for the server: package, version, platform, region, country
 * and debug and root flags. The companion build takes the same eight arguments in the same order
 * and only calls the constructor.
 */
package pt.synotor.api.nodes.post

class DevicePostObject(
        val appPackage: String,
        val appVersion: String,
        val platform: String,
        val region: String,
        val country: String,
        val isDebug: Boolean,
        val hasRoot: Boolean,
        val cheatPost: String?
) {
    companion object {
        fun build(appPackage: String, appVersion: String, platform: String, region: String, country: String, isDebug: Boolean, hasRoot: Boolean, cheatPost: String?): DevicePostObject =
                DevicePostObject(appPackage, appVersion, platform, region, country, isDebug, hasRoot, cheatPost)
    }
}
