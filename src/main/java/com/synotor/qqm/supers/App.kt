package com.synotor.qqm.supers

import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.room.Room
import androidx.work.Configuration
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.DB
import com.synotor.qqm.managers.db.DBManager
import com.synotor.qqm.managers.db.UserDB
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.init
import com.synotor.wmads.WMAdManager
import com.synotor.wmanalytics.WMAnalyticsManager
import com.synotor.wmanalytics.trackers.WMGAITracker
import com.synotor.wmanalytics.trackers.WMGameAnalyticsTracker
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.locks.ReentrantReadWriteLock
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.interfaces.APIProviderQuestions
import pt.synotor.api.interfaces.APIProviderUserExtended
import pt.synotor.api.models.IOrder
import pt.synotor.api.models.IQuestionAPI
import pt.synotor.api.models.IQuestionStatsAPI
import pt.synotor.rxsociallogin.ConfigDSLBuilder
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.today

/**
 * The application: opens the preferences, databases, analytics, ads, sign-in, Parse and billing at
 * start, and answers the API's questions about the user and the local history ([GlobalAPI.apiProvider]).
 */
class App : BaseApp(), APIProviderUserExtended, APIProviderQuestions, Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        if (PreferencesManager.getSavedValueLongNoEnc(-1L, "UserPrefsKeyInstallDay") == -1L) {
            PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis(), "UserPrefsKeyInstallDay")
        }
        GlobalAPI.apiProvider = this
        DB()
        UserDB()
        WMAnalyticsManager.addTracker(WMGAITracker.init(this))
        WMAnalyticsManager.addTracker(WMGameAnalyticsTracker())
        WMAdManager.isPremium = PreferencesManager.isPremium()
        AppLambda0(0).invoke(socialLoginConfig)
        ParseManager.init(this)
        InAppManager.init(this, GoldInApp.entries.map { it.sku } + listOf(
            getString(R.string.inAppNoAdsSku), getString(R.string.inAppNoLifelinePackSku), getString(R.string.inAppPremiumPackSku),
            getString(R.string.inAppStarterPackSku), getString(R.string.inAppNewPremiumSku)))
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override val gameDate: String get() = Calendar.getInstance().today()
    override val apiKey: String get() = getString(R.string.apiKey)
    override val apiLanguage: String get() = PreferencesManager.getApiLanguage()
    override val appName: String get() = getString(R.string.app_name)
    override val appPackage: String get() = packageName
    override val appVersion: String get() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    override val userId: Long get() = Companion.user.id
    override val userName: String get() = Companion.user.name
    override val photo: String get() = Companion.user.photo.toString()
    override val country: String get() = PreferencesManager.getOriginalLocale()
    override val region: String get() = PreferencesManager.getRegion()
    override val premium: String get() = Companion.user.premium
    override val isSuperVip: String get() = Companion.user.superVip
    /** A debuggable build (the debug tool's simulate-user is sent only then). */
    override val isDebug: Boolean get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    override val hasRoot: Boolean get() = Build.TAGS?.contains("test-keys") == true
    override val cheatPost: String? get() = null
    override val syncAll: Boolean get() = PreferencesManager.getSavedValueBooleanNoEnc("prefs_sync_all", true)

    override fun completedSync() {
        PreferencesManager.saveValueBooleanNoEnc("prefs_sync_all", false)
        isFirstAppOpen = false
    }

    override val achievements: List<Int>? get() = Companion.user.achievements
    override val level: Long? get() = Companion.user.currentLevel.toLong()
    override val inApps: List<Any>? get() = InAppManager.getPurchases().filterNotNull()
    override val subscription: Any? get() = InAppManager.getSubscription()
    override val games: List<Any>? get() = UserDB().gameDao().getAllLimited()
    override val history: List<Any>? get() = UserDB().goldHistoryDao().getAll()
    override val lifelines: List<Any>? get() = UserDB().lifelineHistoryDao().getAll()
    override val orders: List<IOrder>? get() = UserDB().orderDao().getAll()
    override val eventProgress: List<Any>? get() = null

    /**
     * The user's own state, in the shape the sync's answer carries it back (SyncUserTask.finishSync): unlocked
     * subcategories (p.s) and themes (u.t), collection items (c), favourite categories (fc), lifeline counts (i.l1..l6)
     * and claimed achievements (ac).
     */
    override val extraInfo: String?
        get() = JSONObject()
            .put("p", JSONObject().put("s", JSONArray(Companion.user.subcategories)))
            .put("u", JSONObject().put("t", JSONArray(ThemeManager.unlockedThemes)))
            .put("c", JSONArray(Companion.user.cards))
            .put("fc", JSONObject(PreferencesManager.getSavedValue("{}", "prefs_favourite_categories") as String))
            .put("i", JSONObject().apply { for (i in 1..6) put("l$i", PreferencesManager.getSavedValue(0L, "prefs_lifeline_count_$i")) })
            .put("ac", JSONArray(Companion.user.achievementsClaimed))
            .toString()

    override fun questionStats(): List<IQuestionStatsAPI> = DB().questionStatsDao().getServerViewed()
    override fun questionRatings(): List<Any> = UserDB().questionRatingDao().getAll()
    override fun getQuestion(id: Long): IQuestionAPI? = DB().questionDao().getQuestion(id)

    companion object {
        /** A game screen is up (GameActivity until the game ends). */
        var inGame = false

        /** The social sign-in set-up (Facebook, Google, Apple), filled at start. */
        val socialLoginConfig = ConfigDSLBuilder()

        /** Guards the questions database while a game reads it and while it is replaced. */
        val dbLock = ReentrantReadWriteLock()

        /** The questions database could not be opened (it was replaced by an empty one). */
        var isDBCorrupt = false

        /** True until the first sync of this run. */
        var isFirstAppOpen = true

        private var _db: DB? = null
        private var _userDB: UserDB? = null

        /** The questions database (empty until the first download). */
        @Synchronized
        fun DB(): DB = _db ?: openDB().also { _db = it }

        /** The user's own database. */
        @Synchronized
        fun UserDB(): UserDB = _userDB ?: Room.databaseBuilder(BaseApp.context, UserDB::class.java, "user.db")
            .allowMainThreadQueries().build().also { _userDB = it }

        /** Opens the questions database again (after a download); force starts from an empty one. */
        @Synchronized
        fun recreateDB(force: Boolean = false) {
            _db?.close()
            _db = null
            if (force) BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
            DB()
        }

        private fun openDB(): DB {
            val db = Room.databaseBuilder(BaseApp.context, DB::class.java, DBManager.QUESTIONS_DB_NAME).allowMainThreadQueries().build()
            return try {
                db.questionDao().getAllCount()
                db
            } catch (e: Exception) {
                // an unreadable file or a schema Room rejects: start over with an empty database
                e.printStackTrace()
                isDBCorrupt = true
                db.close()
                BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
                Room.databaseBuilder(BaseApp.context, DB::class.java, DBManager.QUESTIONS_DB_NAME).allowMainThreadQueries().build()
            }
        }

        /** The loaded user; set to null to have [user] built again. */
        var _user: User? = null

        val user: User
            get() = _user ?: (UserDB().userDao().getUser(PreferencesManager.getUserId()) ?: User()).also { _user = it }
    }
}
