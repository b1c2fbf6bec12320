/*
 * Shares one game server among the API tests and builds a fresh TestProvider for each of them,
 * registered with GlobalAPI. Tests change the provider's userId and extraInfo to act as a given
 * user. They read its syncs count to see whether a request completed a sync.
 */
package pt.synotor.api.apis

import gameserver.GameServer
import pt.synotor.api.interfaces.APIProviderQuestions
import pt.synotor.api.interfaces.APIProviderUserExtended
import pt.synotor.api.models.IOrder
import pt.synotor.api.models.IQuestionAPI
import pt.synotor.api.models.IQuestionStatsAPI

/** The game server stand-in shared by the API tests, and a provider that plays the app. */
object StandIn {
    /**
     * Lazy, so the server is started on first access and the same running instance is reused by
     * every later caller.
     */
    val server: GameServer by lazy { GameServer().start() }

    /** A fresh guest provider, with the API pointed at the stand-in. */
    fun provider(): TestProvider {
        GlobalAPI.baseUrl = server.url
        // failure and the maintenance flag are global, so a value a previous test set would
        // otherwise carry into the next one.
        server.failure = null
        GlobalAPI.setOnMaintenance(false)
        // The provider is registered before it is returned, so a test only needs to keep the
        // return value.
        return TestProvider().also { GlobalAPI.apiProvider = it }
    }
}

/**
 * The app fields have fixed answers, and userId starts at 0 with userName Guest until a test
 * assigns an account. completedSync does nothing but count calls in syncs, which is how tests tell
 * a completed sync from a refused one.
 */
class TestProvider : APIProviderUserExtended, APIProviderQuestions {
    var syncs = 0
    override var userId = 0L
    override var userName = "Guest"
    override val gameDate = ""
    override val apiKey = "test"
    override val apiLanguage = "en"
    override val appName = "quiz"
    override val appPackage = "com.creactive.qqm.pl"
    override val appVersion = "1.0"
    override val photo = "{}"
    override val country = "PT"
    override val region = "PT"
    override val premium = "no"
    override val isSuperVip = "no"
    override val isDebug = false
    override val hasRoot = false
    override val cheatPost: String? = null
    override val syncAll = true
    override fun completedSync() { syncs++ }
    override val achievements: List<Int>? = null
    override val level: Long? = null
    override val inApps: List<Any>? = null
    override val subscription: Any? = null
    override val games: List<Any>? = null
    override val history: List<Any>? = null
    override val lifelines: List<Any>? = null
    override val orders: List<IOrder>? = null
    override val eventProgress: List<Any>? = null
    override var extraInfo: String? = null
    override fun questionStats(): List<IQuestionStatsAPI> = listOf()
    override fun questionRatings(): List<Any> = listOf()
    override fun getQuestion(id: Long): IQuestionAPI? = null
}
