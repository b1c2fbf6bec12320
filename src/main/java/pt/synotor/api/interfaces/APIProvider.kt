package pt.synotor.api.interfaces

/**
 * What the API needs from the app for every request. The app implements it and sets
 * GlobalAPI.apiProvider at start.
 */
interface APIProvider {
    val gameDate: String
    val apiKey: String
    val apiLanguage: String
    val appName: String
    val appPackage: String
    val appVersion: String
}
