/*
 * Declares the user's own Room database at version 1, with fourteen entities and Conv for the
 * list, map and JSON fields. Each abstract accessor is implemented by UserDB_Impl, which returns
 * the same DAO instance on every call.
 */
package com.synotor.qqm.managers.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synotor.qqm.managers.db.dao.AnalyticsDao
import com.synotor.qqm.managers.db.dao.DailyGoalDao
import com.synotor.qqm.managers.db.dao.DailyGoalProgressDao
import com.synotor.qqm.managers.db.dao.DailyGoalTypeDao
import com.synotor.qqm.managers.db.dao.GameDao
import com.synotor.qqm.managers.db.dao.GoldHistoryDao
import com.synotor.qqm.managers.db.dao.InAppDao
import com.synotor.qqm.managers.db.dao.LifelineHistoryDao
import com.synotor.qqm.managers.db.dao.OrderDao
import com.synotor.qqm.managers.db.dao.PodiumDao
import com.synotor.qqm.managers.db.dao.QuestionRatingDao
import com.synotor.qqm.managers.db.dao.SavedParseUserDao
import com.synotor.qqm.managers.db.dao.StatDao
import com.synotor.qqm.managers.db.dao.UserDao
import com.synotor.qqm.managers.db.models.Analytics
import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.managers.db.models.DailyGoalProgress
import com.synotor.qqm.managers.db.models.DailyGoalType
import com.synotor.qqm.managers.db.models.Game
import com.synotor.qqm.managers.db.models.GoldHistory
import com.synotor.qqm.managers.db.models.InApp
import com.synotor.qqm.managers.db.models.LifelineHistory
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.db.models.Podium
import com.synotor.qqm.managers.db.models.QuestionRating
import com.synotor.qqm.managers.db.models.SavedParseUser
import com.synotor.qqm.managers.db.models.Stat
import com.synotor.qqm.managers.db.models.User

/** The user's own database (the table quizOfTheDayStat has no entity left and is only created). */
@Database(entities = [User::class, Stat::class, Game::class, GoldHistory::class, LifelineHistory::class, Order::class, Podium::class, QuestionRating::class, DailyGoal::class, DailyGoalProgress::class, DailyGoalType::class, Analytics::class, InApp::class, SavedParseUser::class], version = 1, exportSchema = false)
@TypeConverters(Conv::class)
abstract class UserDB : RoomDatabase() {
    /**
     * User.cards is stored as text, so Conv turns it back into the list of item ids, e.g. "[3,7]"
     * becomes [3, 7]. CollectionManager adds to this list and checks it against each collection.
     */
    abstract fun userDao(): UserDao
    abstract fun statDao(): StatDao
    abstract fun gameDao(): GameDao
    /**
     * The goldHistory and lifelineHistory rows each record a change with a timestamp and a token.
     * Lifeline rows also carry a lifelineId.
     */
    abstract fun goldHistoryDao(): GoldHistoryDao
    abstract fun lifelineHistoryDao(): LifelineHistoryDao
    abstract fun orderDao(): OrderDao
    abstract fun podiumDao(): PodiumDao
    abstract fun questionRatingDao(): QuestionRatingDao
    /**
     * The daily goal data spans three DAOs. dailyGoal holds the day's three goals with their
     * rewards, dailyGoalProgress each goal's amount and claimed state, and dailyGoalType the types
     * with an image and a string key.
     */
    abstract fun dailyGoalDao(): DailyGoalDao
    abstract fun dailyGoalProgressDao(): DailyGoalProgressDao
    abstract fun dailyGoalTypeDao(): DailyGoalTypeDao
    abstract fun analyticsDao(): AnalyticsDao
    abstract fun inAppDao(): InAppDao
    abstract fun savedParseUserDao(): SavedParseUserDao
}
