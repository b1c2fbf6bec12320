/*
 * Supplies Room with the user database implementation, driven by one schema list. TABLES feeds
 * table creation, dropping and the schema check on open, while the fourteen DAOs are built lazily
 * on first request. There are fifteen tables but only fourteen DAOs: quizOfTheDayStat is created,
 * watched and cleared like the rest, yet nothing here reads or writes it. The invalidation
 * tracker, clearAllTables and TABLES each name the tables separately, so adding or renaming a
 * table means changing all three.
 */
package com.synotor.qqm.managers.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.synotor.qqm.managers.db.dao.UserDao
import com.synotor.qqm.managers.db.dao.UserDao_Impl
import com.synotor.qqm.managers.db.dao.StatDao
import com.synotor.qqm.managers.db.dao.StatDao_Impl
import com.synotor.qqm.managers.db.dao.GameDao
import com.synotor.qqm.managers.db.dao.GameDao_Impl
import com.synotor.qqm.managers.db.dao.GoldHistoryDao
import com.synotor.qqm.managers.db.dao.GoldHistoryDao_Impl
import com.synotor.qqm.managers.db.dao.LifelineHistoryDao
import com.synotor.qqm.managers.db.dao.LifelineHistoryDao_Impl
import com.synotor.qqm.managers.db.dao.OrderDao
import com.synotor.qqm.managers.db.dao.OrderDao_Impl
import com.synotor.qqm.managers.db.dao.PodiumDao
import com.synotor.qqm.managers.db.dao.PodiumDao_Impl
import com.synotor.qqm.managers.db.dao.QuestionRatingDao
import com.synotor.qqm.managers.db.dao.QuestionRatingDao_Impl
import com.synotor.qqm.managers.db.dao.DailyGoalDao
import com.synotor.qqm.managers.db.dao.DailyGoalDao_Impl
import com.synotor.qqm.managers.db.dao.DailyGoalProgressDao
import com.synotor.qqm.managers.db.dao.DailyGoalProgressDao_Impl
import com.synotor.qqm.managers.db.dao.DailyGoalTypeDao
import com.synotor.qqm.managers.db.dao.DailyGoalTypeDao_Impl
import com.synotor.qqm.managers.db.dao.AnalyticsDao
import com.synotor.qqm.managers.db.dao.AnalyticsDao_Impl
import com.synotor.qqm.managers.db.dao.InAppDao
import com.synotor.qqm.managers.db.dao.InAppDao_Impl
import com.synotor.qqm.managers.db.dao.SavedParseUserDao
import com.synotor.qqm.managers.db.dao.SavedParseUserDao_Impl
import kotlin.reflect.KClass

/**
 * Hand-written in the shape Room 2.7's compiler generates: the open delegate creates the tables as the
 * DAO SQL writes and reads them and checks an opened file against them.
 */
@Suppress("ClassName", "RedundantVisibilityModifier")
public class UserDB_Impl : UserDB() {
    /**
     * Each DAO is made on its accessor's first call and kept for the life of this object. Because
     * lazy is synchronized by default, two threads calling at once still share one instance, and a
     * DAO that is never requested is never built.
     */
    private val _userDao: Lazy<UserDao> = lazy { UserDao_Impl(this) }
    private val _statDao: Lazy<StatDao> = lazy { StatDao_Impl(this) }
    private val _gameDao: Lazy<GameDao> = lazy { GameDao_Impl(this) }
    private val _goldHistoryDao: Lazy<GoldHistoryDao> = lazy { GoldHistoryDao_Impl(this) }
    private val _lifelineHistoryDao: Lazy<LifelineHistoryDao> = lazy { LifelineHistoryDao_Impl(this) }
    private val _orderDao: Lazy<OrderDao> = lazy { OrderDao_Impl(this) }
    private val _podiumDao: Lazy<PodiumDao> = lazy { PodiumDao_Impl(this) }
    private val _questionRatingDao: Lazy<QuestionRatingDao> = lazy { QuestionRatingDao_Impl(this) }
    private val _dailyGoalDao: Lazy<DailyGoalDao> = lazy { DailyGoalDao_Impl(this) }
    private val _dailyGoalProgressDao: Lazy<DailyGoalProgressDao> = lazy { DailyGoalProgressDao_Impl(this) }
    private val _dailyGoalTypeDao: Lazy<DailyGoalTypeDao> = lazy { DailyGoalTypeDao_Impl(this) }
    private val _analyticsDao: Lazy<AnalyticsDao> = lazy { AnalyticsDao_Impl(this) }
    private val _inAppDao: Lazy<InAppDao> = lazy { InAppDao_Impl(this) }
    private val _savedParseUserDao: Lazy<SavedParseUserDao> = lazy { SavedParseUserDao_Impl(this) }

    /**
     * Room asks for this delegate when it opens the file. The version 1 and the identity hash,
     * passed twice as current and legacy, must agree with what createAllTables stores, and they do
     * because both read IDENTITY_HASH.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            public override fun createAllTables(connection: SQLiteConnection) {
                // All fifteen schemas are created in TABLES order, quizOfTheDayStat included,
                // before the master table is touched.
                TABLES.forEach { it.create(connection) }
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single row keyed 42, so running this over an existing
                // master table rewrites the hash instead of adding a row.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                // Drops the fifteen TABLES entries only; room_master_table survives, and the next
                // createAllTables overwrites its row.
                TABLES.forEach { it.drop(connection) }
            }

            // Nothing is inserted when a new file is made, so every table starts empty.
            public override fun onCreate(connection: SQLiteConnection) {}

            public override fun onOpen(connection: SQLiteConnection) {
                // Hooks the invalidation tracker into each connection Room opens, so writes to any
                // tracked table reach its observers.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes Room's FTS sync triggers ahead of any migration; the matching
                // post-migrate step below does nothing.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {}

            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                for (table in TABLES) {
                    // Stops at the first table whose validate gives a message and fails with that
                    // message, without checking later tables. E.g. if stat matches but game does
                    // not, Room gets game's message and never looks at goldHistory.
                    val _message = table.validate(connection) ?: continue
                    return RoomOpenDelegate.ValidationResult(false, _message)
                }
                // All fifteen tables returned null, quizOfTheDayStat included, so the file passes.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        // There are no FTS shadow tables and no views here, so both maps stay empty.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // The tracker watches these fifteen names, the same ones as TABLES; a name left out here
        // would get no change notifications.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user", "stat", "game", "goldHistory", "lifelineHistory", "order", "podium", "questionRating", "dailyGoal", "dailyGoalProgress", "dailyGoalType", "analytics", "inApp", "savedParseUser", "quizOfTheDayStat")
    }

    public override fun clearAllTables() {
        // The false argument tells Room there are no foreign keys to switch off. All rows of every
        // listed table are deleted, including quizOfTheDayStat.
        super.performClear(false, "user", "stat", "game", "goldHistory", "lifelineHistory", "order", "podium", "questionRating", "dailyGoal", "dailyGoalProgress", "dailyGoalType", "analytics", "inApp", "savedParseUser", "quizOfTheDayStat")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        // Every DAO maps to an empty list because Conv's converters are static members, so Room
        // needs no provided converter instance.
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap[UserDao::class] = emptyList()
        _typeConvertersMap[StatDao::class] = emptyList()
        _typeConvertersMap[GameDao::class] = emptyList()
        _typeConvertersMap[GoldHistoryDao::class] = emptyList()
        _typeConvertersMap[LifelineHistoryDao::class] = emptyList()
        _typeConvertersMap[OrderDao::class] = emptyList()
        _typeConvertersMap[PodiumDao::class] = emptyList()
        _typeConvertersMap[QuestionRatingDao::class] = emptyList()
        _typeConvertersMap[DailyGoalDao::class] = emptyList()
        _typeConvertersMap[DailyGoalProgressDao::class] = emptyList()
        _typeConvertersMap[DailyGoalTypeDao::class] = emptyList()
        _typeConvertersMap[AnalyticsDao::class] = emptyList()
        _typeConvertersMap[InAppDao::class] = emptyList()
        _typeConvertersMap[SavedParseUserDao::class] = emptyList()
        return _typeConvertersMap
    }

    /**
     * Version 1 has no auto-migrations, so no specs are required and none are created.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    /**
     * Each accessor hands out the single lazily built DAO for this database object.
     */
    public override fun userDao(): UserDao = _userDao.value
    public override fun statDao(): StatDao = _statDao.value
    public override fun gameDao(): GameDao = _gameDao.value
    public override fun goldHistoryDao(): GoldHistoryDao = _goldHistoryDao.value
    public override fun lifelineHistoryDao(): LifelineHistoryDao = _lifelineHistoryDao.value
    public override fun orderDao(): OrderDao = _orderDao.value
    public override fun podiumDao(): PodiumDao = _podiumDao.value
    public override fun questionRatingDao(): QuestionRatingDao = _questionRatingDao.value
    public override fun dailyGoalDao(): DailyGoalDao = _dailyGoalDao.value
    public override fun dailyGoalProgressDao(): DailyGoalProgressDao = _dailyGoalProgressDao.value
    public override fun dailyGoalTypeDao(): DailyGoalTypeDao = _dailyGoalTypeDao.value
    public override fun analyticsDao(): AnalyticsDao = _analyticsDao.value
    public override fun inAppDao(): InAppDao = _inAppDao.value
    public override fun savedParseUserDao(): SavedParseUserDao = _savedParseUserDao.value

    public companion object {
        /**
         * createAllTables stores this value in room_master_table, and the delegate receives it
         * too. Changing it makes Room reject a file stamped with the old value at its identity
         * check.
         */
        private const val IDENTITY_HASH: String = "3e9b7c1d5f2a4e8b0c6d9a1f7b3e5c24"

        /**
         * User.cards, which Conv writes as a JSON array of item ids, lives in the TEXT column
         * cards, e.g. [3,7] is stored as the text "[3,7]". dailyGoal keeps three goals per row in
         * its goal1 to goal3 columns, and dailyGoalProgress pairs each goal's amount with a
         * claimed column.
         */
        public val TABLES: List<TableSchema> = listOf(
            TableSchema("user", false, "id INTEGER, name TEXT, facebookId TEXT, authType TEXT, authPicture TEXT, authId TEXT, email TEXT, photo TEXT, level INTEGER, canSendQuestions TEXT, premium TEXT, superVip TEXT, boughtVipPack TEXT, boughtStarterPack TEXT, guest TEXT, notifications INTEGER, notificationsChat INTEGER, friends TEXT, vipEndDate INTEGER, league INTEGER, goldBars INTEGER, achievements TEXT, achievementsClaimed TEXT, cards TEXT, subcategories TEXT"),
            TableSchema("stat", true, "id INTEGER, categoryId INTEGER, userId INTEGER, score INTEGER, time INTEGER, timeBestScore INTEGER, bestGameScore INTEGER, bestQuestionScore INTEGER, bestSerie INTEGER, totalQuestions INTEGER, totalQuestionsCorrect INTEGER, totalGames INTEGER, totalGamesPerfect INTEGER, totalTimeGamesPerfect INTEGER, totalPodiumFirstPlace INTEGER, totalPodiumSecondPlace INTEGER, totalPodiumThirdPlace INTEGER, totalSuggestedQuestions INTEGER, totalApprovedQuestions INTEGER, totalRatedQuestions INTEGER, totalRejectedQuestions INTEGER, totalLostFirstQuestion INTEGER, totalLostLastQuestion INTEGER, totalMultiplayerWins INTEGER, totalMultiplayerDraws INTEGER, totalMultiplayerLosses INTEGER"),
            TableSchema("game", true, "id INTEGER, token TEXT, timestamp INTEGER, userId INTEGER, data TEXT, status TEXT"),
            TableSchema("goldHistory", true, "id INTEGER, change TEXT, timestamp INTEGER, userId INTEGER, token TEXT"),
            TableSchema("lifelineHistory", true, "id INTEGER, change TEXT, timestamp INTEGER, userId INTEGER, lifelineId INTEGER, token TEXT"),
            TableSchema("order", true, "id INTEGER, timestamp INTEGER, userId INTEGER, sku TEXT, orderId TEXT, token TEXT"),
            TableSchema("podium", true, "id INTEGER, userId INTEGER, position INTEGER, timestamp INTEGER, type TEXT, extra TEXT"),
            TableSchema("questionRating", true, "id INTEGER, questionId INTEGER, innerQuestionId INTEGER, userId INTEGER, rating INTEGER"),
            TableSchema("dailyGoal", true, "id INTEGER, dailyGoalId INTEGER, date TEXT, userDefined INTEGER, goal1Id INTEGER, goal1Amount INTEGER, goal1RewardAmount INTEGER, goal1RewardLifelineId INTEGER, goal1RewardLifelineAmount INTEGER, goal1ExtraValue TEXT, goal2Id INTEGER, goal2Amount INTEGER, goal2RewardAmount INTEGER, goal2RewardLifelineId INTEGER, goal2RewardLifelineAmount INTEGER, goal2ExtraValue TEXT, goal3Id INTEGER, goal3Amount INTEGER, goal3RewardAmount INTEGER, goal3RewardLifelineId INTEGER, goal3RewardLifelineAmount INTEGER, goal3ExtraValue TEXT"),
            TableSchema("dailyGoalProgress", true, "id INTEGER, dailyGoalId INTEGER, userDefined INTEGER, date TEXT, goal1Amount INTEGER, goal1Claimed TEXT, goal2Amount INTEGER, goal2Claimed TEXT, goal3Amount INTEGER, goal3Claimed TEXT"),
            TableSchema("dailyGoalType", true, "id INTEGER, image TEXT, stringKey TEXT, extraValue TEXT"),
            TableSchema("analytics", true, "id INTEGER, timestamp INTEGER, category TEXT, action TEXT, label TEXT"),
            TableSchema("inApp", true, "id INTEGER, userId INTEGER, sku TEXT, orderId TEXT, purchaseDate INTEGER"),
            TableSchema("savedParseUser", true, "id INTEGER, userId INTEGER, opponentId INTEGER, timestamp INTEGER, category INTEGER, language TEXT, json TEXT"),
            TableSchema("quizOfTheDayStat", true, "id INTEGER, userId INTEGER, date TEXT, score INTEGER, totalQuestions INTEGER, totalCorrectQuestions INTEGER, answers TEXT, scores TEXT, times TEXT, status TEXT")
        )
    }
}
