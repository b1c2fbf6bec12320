/*
 * Supplies Room's EntityInsertAdapter with the insert SQL and column bindings for sixteen tables,
 * chosen by a classId fixed at construction. Room calls createQuery to prepare the statement and
 * then bind to fill its placeholders from one entity. For each code, the two when blocks must
 * agree. The bind branch has to cast to the model of the table whose SQL that code returns. It
 * must also bind exactly as many 1-based indexes as that SQL has placeholders, in the same column
 * order. Codes 0 to 14 each name one table, and any other value falls through to the user table in
 * both methods.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.synotor.qqm.managers.db.Conv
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
import com.synotor.qqm.managers.db.models.QuestionStats
import com.synotor.qqm.managers.db.models.SavedParseUser
import com.synotor.qqm.managers.db.models.Stat
import com.synotor.qqm.managers.db.models.User

import org.json.JSONObject

/**
 * classId is read on every createQuery and bind call and never changes, so one instance serves a
 * single table; GameDao_Impl builds one with 0 for the game table.
 */
class TableInsertAdapter(@JvmField val classId: Int) :
    EntityInsertAdapter<Any>() {

    /**
     * The owner argument is ignored; this constructor only forwards classId.
     */
    constructor(owner: Any?, classId: Int) : this(classId)

    /**
     * Every id column except user's is written through nullif(?, 0). Binding 0 stores NULL instead
     * of 0, which for an integer primary key lets SQLite choose the rowid, while a nonzero id is
     * stored as given. For example, a Game with id 0 gets a fresh rowid, and a Game with id 42
     * targets row 42.
     */
    public override fun createQuery(): String {
        when (this.classId) {
            // OR ABORT, used for analytics, game, inApp and quizOfTheDayStat, makes a constraint
            // conflict fail the statement with an exception and keeps the existing row. The other
            // tables use OR REPLACE, which deletes the conflicting row and writes the new one in
            // its place.
            1 -> return "INSERT OR ABORT INTO `analytics` (`id`,`timestamp`,`category`,`action`,`label`) VALUES (nullif(?, 0),?,?,?,?)"
            // Six placeholders, filled by the code 0 branch of bind as id, token, timestamp,
            // userId, data and status.
            0 -> return "INSERT OR ABORT INTO `game` (`id`,`token`,`timestamp`,`userId`,`data`,`status`) VALUES (nullif(?, 0),?,?,?,?,?)"
            5 -> return "INSERT OR REPLACE INTO `goldHistory` (`id`,`change`,`timestamp`,`userId`,`token`) VALUES (nullif(?, 0),?,?,?,?)"
            6 -> return "INSERT OR ABORT INTO `inApp` (`id`,`userId`,`sku`,`orderId`,`purchaseDate`) VALUES (nullif(?, 0),?,?,?,?)"
            // Twenty-two placeholders: id, dailyGoalId, date and userDefined come first, then six
            // columns for each of three goals, filled at indexes 5 to 10, 11 to 16 and 17 to 22.
            2 -> return "INSERT OR REPLACE INTO `dailyGoal` (`id`,`dailyGoalId`,`date`,`userDefined`,`goal1Id`,`goal1Amount`,`goal1RewardAmount`,`goal1RewardLifelineId`,`goal1RewardLifelineAmount`,`goal1ExtraValue`,`goal2Id`,`goal2Amount`,`goal2RewardAmount`,`goal2RewardLifelineId`,`goal2RewardLifelineAmount`,`goal2ExtraValue`,`goal3Id`,`goal3Amount`,`goal3RewardAmount`,`goal3RewardLifelineId`,`goal3RewardLifelineAmount`,`goal3ExtraValue`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            4 -> return "INSERT OR REPLACE INTO `dailyGoalType` (`id`,`image`,`stringKey`,`extraValue`) VALUES (nullif(?, 0),?,?,?)"
            3 -> return "INSERT OR REPLACE INTO `dailyGoalProgress` (`id`,`dailyGoalId`,`userDefined`,`date`,`goal1Amount`,`goal1Claimed`,`goal2Amount`,`goal2Claimed`,`goal3Amount`,`goal3Claimed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
            7 -> return "INSERT OR REPLACE INTO `lifelineHistory` (`id`,`change`,`timestamp`,`userId`,`lifelineId`,`token`) VALUES (nullif(?, 0),?,?,?,?,?)"
            8 -> return "INSERT OR REPLACE INTO `order` (`id`,`timestamp`,`userId`,`sku`,`orderId`,`token`) VALUES (nullif(?, 0),?,?,?,?,?)"
            9 -> return "INSERT OR REPLACE INTO `podium` (`id`,`userId`,`position`,`timestamp`,`type`,`extra`) VALUES (nullif(?, 0),?,?,?,?,?)"
            10 -> return "INSERT OR REPLACE INTO `questionRating` (`id`,`questionId`,`innerQuestionId`,`userId`,`rating`) VALUES (nullif(?, 0),?,?,?,?)"
            // Fourteen placeholders, the last being isFirstGame, which bind writes as 0 or 1.
            11 -> return "INSERT OR REPLACE INTO `questionStats` (`id`,`questionId`,`innerQuestionId`,`views`,`serverViews`,`version`,`subcategory`,`category`,`difficulty`,`correctAnswer`,`wrongAnswer1`,`wrongAnswer2`,`wrongAnswer3`,`isFirstGame`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"
            12 -> return "INSERT OR ABORT INTO `quizOfTheDayStat` (`id`,`userId`,`date`,`score`,`totalQuestions`,`totalCorrectQuestions`,`answers`,`scores`,`times`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
            13 -> return "INSERT OR REPLACE INTO `savedParseUser` (`id`,`userId`,`opponentId`,`timestamp`,`category`,`language`,`json`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
            // Twenty-six placeholders, matched one to one by the code 14 branch of bind.
            14 -> return "INSERT OR REPLACE INTO `stat` (`id`,`categoryId`,`userId`,`score`,`time`,`timeBestScore`,`bestGameScore`,`bestQuestionScore`,`bestSerie`,`totalQuestions`,`totalQuestionsCorrect`,`totalGames`,`totalGamesPerfect`,`totalTimeGamesPerfect`,`totalPodiumFirstPlace`,`totalPodiumSecondPlace`,`totalPodiumThirdPlace`,`totalSuggestedQuestions`,`totalApprovedQuestions`,`totalRatedQuestions`,`totalRejectedQuestions`,`totalLostFirstQuestion`,`totalLostLastQuestion`,`totalMultiplayerWins`,`totalMultiplayerDraws`,`totalMultiplayerLosses`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }
        // The user statement has no nullif on id, so a User with id 0 is stored under id 0. Under
        // OR REPLACE, it then replaces any row that conflicts with that id.
        return "INSERT OR REPLACE INTO `user` (`id`,`name`,`facebookId`,`authType`,`authPicture`,`authId`,`email`,`photo`,`level`,`canSendQuestions`,`premium`,`superVip`,`boughtVipPack`,`boughtStarterPack`,`guest`,`notifications`,`notificationsChat`,`friends`,`vipEndDate`,`league`,`goldBars`,`achievements`,`achievementsClaimed`,`cards`,`subcategories`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * The statement arrives prepared from createQuery for the same classId. Each branch casts
     * entity to its table's model, so another model type throws ClassCastException before anything
     * is bound. Int fields are widened with toLong because integer values are bound only as Long.
     */
    public override fun bind(statement: SQLiteStatement, entity: Any) {
        when (this.classId) {
            1 -> {
                val analytics = entity as Analytics
                // Index 1 feeds the nullif(?, 0) placeholder, so an id of 0 becomes NULL in the
                // row.
                statement.bindLong(1, analytics.id.toLong())
                statement.bindLong(2, analytics.timestamp)
                statement.bindText(3, analytics.category)
                statement.bindText(4, analytics.action)
                statement.bindText(5, analytics.label)
            }

            0 -> {
                val game = entity as Game
                // Indexes 1 to 6 follow the game column list; moving a line here without changing
                // the SQL would put values into the wrong columns.
                statement.bindLong(1, game.id.toLong())
                statement.bindText(2, game.token)
                statement.bindLong(3, game.timestamp)
                statement.bindLong(4, game.userId.toLong())
                statement.bindText(5, game.data)
                statement.bindText(6, game.status)
            }

            5 -> {
                val goldHistory = entity as GoldHistory
                statement.bindLong(1, goldHistory.id.toLong())
                // The data property goes to index 2, the change column, because binding is by
                // position, not by name; lifelineHistory binds its data the same way.
                statement.bindText(2, goldHistory.data)
                statement.bindLong(3, goldHistory.timestamp)
                statement.bindLong(4, goldHistory.userId.toLong())
                statement.bindText(5, goldHistory.token)
            }

            6 -> {
                val inApp = entity as InApp
                statement.bindLong(1, inApp.id.toLong())
                statement.bindLong(2, inApp.userId.toLong())
                statement.bindText(3, inApp.sku)
                statement.bindText(4, inApp.orderId)
                // purchaseDate is bound without toLong, so it is already a Long.
                statement.bindLong(5, inApp.purchaseDate)
            }

            2 -> {
                val dailyGoal = entity as DailyGoal
                statement.bindLong(1, dailyGoal.id.toLong())
                statement.bindLong(2, dailyGoal.dailyGoalId.toLong())
                statement.bindText(3, dailyGoal.date)
                // userDefined sits at index 4 here, after date. In dailyGoalProgress it sits at
                // index 3, before date, because that table's column list has them the other way
                // round.
                statement.bindLong(4, dailyGoal.userDefined)
                statement.bindLong(5, dailyGoal.goal1Id.toLong())
                statement.bindLong(6, dailyGoal.goal1Amount)
                statement.bindLong(7, dailyGoal.goal1RewardAmount)
                statement.bindLong(8, dailyGoal.goal1RewardLifelineId.toLong())
                statement.bindLong(9, dailyGoal.goal1RewardLifelineAmount)
                statement.bindText(10, dailyGoal.goal1ExtraValue)
                statement.bindLong(11, dailyGoal.goal2Id.toLong())
                statement.bindLong(12, dailyGoal.goal2Amount)
                statement.bindLong(13, dailyGoal.goal2RewardAmount)
                statement.bindLong(14, dailyGoal.goal2RewardLifelineId.toLong())
                statement.bindLong(15, dailyGoal.goal2RewardLifelineAmount)
                statement.bindText(16, dailyGoal.goal2ExtraValue)
                statement.bindLong(17, dailyGoal.goal3Id.toLong())
                statement.bindLong(18, dailyGoal.goal3Amount)
                statement.bindLong(19, dailyGoal.goal3RewardAmount)
                statement.bindLong(20, dailyGoal.goal3RewardLifelineId.toLong())
                statement.bindLong(21, dailyGoal.goal3RewardLifelineAmount)
                statement.bindText(22, dailyGoal.goal3ExtraValue)
            }

            4 -> {
                val dailyGoalType = entity as DailyGoalType
                statement.bindLong(1, dailyGoalType.id.toLong())
                statement.bindText(2, dailyGoalType.image)
                statement.bindText(3, dailyGoalType.stringKey)
                // Three text columns after id; no Long column follows.
                statement.bindText(4, dailyGoalType.extraValue)
            }

            3 -> {
                val dailyGoalProgress = entity as DailyGoalProgress
                statement.bindLong(1, dailyGoalProgress.id.toLong())
                statement.bindLong(2, dailyGoalProgress.dailyGoalId.toLong())
                // Index 3, ahead of date at index 4, unlike the order used for dailyGoal.
                statement.bindLong(3, dailyGoalProgress.userDefined)
                statement.bindText(4, dailyGoalProgress.date)
                statement.bindLong(5, dailyGoalProgress.goal1Amount)
                statement.bindText(6, dailyGoalProgress.goal1Claimed)
                statement.bindLong(7, dailyGoalProgress.goal2Amount)
                statement.bindText(8, dailyGoalProgress.goal2Claimed)
                statement.bindLong(9, dailyGoalProgress.goal3Amount)
                // The three amount and claimed pairs alternate Long and text at indexes 5 to 10.
                statement.bindText(10, dailyGoalProgress.goal3Claimed)
            }

            7 -> {
                val lifelineHistory = entity as LifelineHistory
                statement.bindLong(1, lifelineHistory.id.toLong())
                statement.bindText(2, lifelineHistory.data)
                statement.bindLong(3, lifelineHistory.timestamp)
                statement.bindLong(4, lifelineHistory.userId.toLong())
                // lifelineId takes index 5, between userId and token, matching the lifelineHistory
                // column list.
                statement.bindLong(5, lifelineHistory.lifelineId.toLong())
                statement.bindText(6, lifelineHistory.token)
            }

            8 -> {
                val order = entity as Order
                statement.bindLong(1, order.id.toLong())
                statement.bindLong(2, order.timestamp)
                statement.bindLong(3, order.userId.toLong())
                statement.bindText(4, order.sku)
                statement.bindText(5, order.orderId)
                statement.bindText(6, order.token)
            }

            9 -> {
                val podium = entity as Podium
                statement.bindLong(1, podium.id.toLong())
                statement.bindLong(2, podium.userId.toLong())
                // position is an Int widened to Long like the ids around it.
                statement.bindLong(3, podium.position.toLong())
                statement.bindLong(4, podium.timestamp)
                statement.bindText(5, podium.type)
                statement.bindText(6, podium.extra)
            }

            10 -> {
                val questionRating = entity as QuestionRating
                statement.bindLong(1, questionRating.id.toLong())
                statement.bindLong(2, questionRating.questionId.toLong())
                statement.bindLong(3, questionRating.innerQuestionId.toLong())
                statement.bindLong(4, questionRating.userId.toLong())
                // Five Long placeholders: id and four Int fields widened in turn.
                statement.bindLong(5, questionRating.rating.toLong())
            }

            11 -> {
                val questionStats = entity as QuestionStats
                statement.bindLong(1, questionStats.id.toLong())
                statement.bindLong(2, questionStats.questionId.toLong())
                statement.bindLong(3, questionStats.innerQuestionId.toLong())
                statement.bindLong(4, questionStats.views.toLong())
                statement.bindLong(5, questionStats.serverViews.toLong())
                statement.bindLong(6, questionStats.version.toLong())
                statement.bindLong(7, questionStats.subcategory.toLong())
                statement.bindLong(8, questionStats.category.toLong())
                statement.bindLong(9, questionStats.difficulty.toLong())
                statement.bindLong(10, questionStats.correctAnswer.toLong())
                statement.bindLong(11, questionStats.wrongAnswer1.toLong())
                statement.bindLong(12, questionStats.wrongAnswer2.toLong())
                statement.bindLong(13, questionStats.wrongAnswer3.toLong())
                // The Boolean is stored as 1 for true and 0 for false, since integers are bound
                // only as Long.
                statement.bindLong(14, (if (questionStats.isFirstGame) 1 else 0).toLong())
            }

            12 -> {
                // no entity type is bound for this table, so any entity fails the cast
                throw ClassCastException()
            }

            13 -> {
                val savedParseUser = entity as SavedParseUser
                statement.bindLong(1, savedParseUser.id.toLong())
                statement.bindLong(2, savedParseUser.userId.toLong())
                statement.bindLong(3, savedParseUser.opponentId.toLong())
                statement.bindLong(4, savedParseUser.timestamp)
                // category is an Int widened to Long, while language stays text at index 6.
                statement.bindLong(5, savedParseUser.category.toLong())
                statement.bindText(6, savedParseUser.language)
                // The json map is flattened to a single text column by the shared Conv
                // helper.
                statement.bindText(7, Conv.stringFromHashMapNotNull(savedParseUser.json))
            }

            14 -> {
                val stat = entity as Stat
                statement.bindLong(1, stat.id.toLong())
                statement.bindLong(2, stat.categoryId.toLong())
                statement.bindLong(3, stat.userId.toLong())
                // score, time, timeBestScore and totalTimeGamesPerfect are bound without toLong,
                // so they are already Long; every other counter here is widened from Int.
                statement.bindLong(4, stat.score)
                statement.bindLong(5, stat.time)
                statement.bindLong(6, stat.timeBestScore)
                statement.bindLong(7, stat.bestGameScore.toLong())
                statement.bindLong(8, stat.bestQuestionScore.toLong())
                statement.bindLong(9, stat.bestSerie.toLong())
                statement.bindLong(10, stat.totalQuestions.toLong())
                statement.bindLong(11, stat.totalQuestionsCorrect.toLong())
                statement.bindLong(12, stat.totalGames.toLong())
                statement.bindLong(13, stat.totalGamesPerfect.toLong())
                statement.bindLong(14, stat.totalTimeGamesPerfect)
                statement.bindLong(15, stat.totalPodiumFirstPlace.toLong())
                statement.bindLong(16, stat.totalPodiumSecondPlace.toLong())
                statement.bindLong(17, stat.totalPodiumThirdPlace.toLong())
                statement.bindLong(18, stat.totalSuggestedQuestions.toLong())
                statement.bindLong(19, stat.totalApprovedQuestions.toLong())
                statement.bindLong(20, stat.totalRatedQuestions.toLong())
                statement.bindLong(21, stat.totalRejectedQuestions.toLong())
                statement.bindLong(22, stat.totalLostFirstQuestion.toLong())
                statement.bindLong(23, stat.totalLostLastQuestion.toLong())
                statement.bindLong(24, stat.totalMultiplayerWins.toLong())
                statement.bindLong(25, stat.totalMultiplayerDraws.toLong())
                // Index 26 is the last placeholder of the stat statement.
                statement.bindLong(26, stat.totalMultiplayerLosses.toLong())
            }

            else -> {
                // Any classId other than 0 to 14 reaches this branch, so every unknown code is
                // treated as a User insert.
                val user = entity as User
                statement.bindLong(1, user.id.toLong())
                statement.bindText(2, user.name)
                statement.bindText(3, user.facebookId)
                statement.bindText(4, user.authType)
                statement.bindText(5, user.authPicture)
                statement.bindText(6, user.authId)
                statement.bindText(7, user.email)
                val photo: JSONObject = user.photo
                // The photo JSONObject is stored as its toString text, the compact JSON form
                // without whitespace.
                statement.bindText(8, photo.toString())
                statement.bindLong(9, user.level.toLong())
                statement.bindText(10, user.canSendQuestions)
                statement.bindText(11, user.premium)
                statement.bindText(12, user.superVip)
                statement.bindText(13, user.boughtVipPack)
                statement.bindText(14, user.boughtStarterPack)
                statement.bindText(15, user.guest)
                statement.bindLong(16, user.notifications)
                statement.bindLong(17, user.notificationsChat)
                // friends, achievements, achievementsClaimed, cards and subcategories are lists
                // flattened to text by the Conv helpers, one helper per element type.
                statement.bindText(18, Conv.stringFromLongListNotNull(user.friends))
                // vipEndDate, league and goldBars take indexes 19 to 21 between the list columns,
                // so the Conv calls are split around them.
                statement.bindLong(19, user.vipEndDate)
                statement.bindLong(20, user.league.toLong())
                statement.bindLong(21, user.goldBars)
                // achievements, achievementsClaimed, cards and subcategories all go through the
                // Int list helper, while friends at index 18 uses the Long one.
                statement.bindText(22, Conv.stringFromIntListNotNull(user.achievements))
                statement.bindText(
                    23,
                    Conv.stringFromIntListNotNull(user.achievementsClaimed)
                )
                statement.bindText(24, Conv.stringFromIntListNotNull(user.cards))
                // Index 25 is the last of the user statement's 25 placeholders.
                statement.bindText(25, Conv.stringFromIntListNotNull(user.subcategories))
            }
        }
    }
}
