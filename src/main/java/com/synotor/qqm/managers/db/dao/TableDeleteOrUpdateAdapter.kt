/*
 * Supplies Room with the SQL text and parameter bindings for deleting or updating one row in one
 * of the app's tables, with the integer classId fixed at construction choosing both the table and
 * the operation. Room's base adapter prepares the statement returned by createQuery and then calls
 * bind for each entity, so both methods branch on the same classId and must stay in step. Delete
 * branches bind only the primary key at position 1. Update branches bind every column in the order
 * of the SET list, then the id again for the WHERE clause. Any classId outside the listed cases
 * falls through to the user update.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.synotor.qqm.managers.db.Conv.stringFromHashMapNotNull
import com.synotor.qqm.managers.db.Conv.stringFromIntListNotNull
import com.synotor.qqm.managers.db.Conv.stringFromLongListNotNull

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

// One adapter class serving the delete/update statements of every table; classId selects which.
class TableDeleteOrUpdateAdapter(val classId: Int) : EntityDeleteOrUpdateAdapter<Any?>() {

    // The owner argument is not used.
    constructor(owner: Any?, classId: Int) : this(classId)

    /**
     * Picks the statement through a chain of classId checks. A table's delete and update ids are
     * mostly adjacent: for example, 13 deletes from `order` and 14 updates it. The game table
     * instead uses 0 for delete and 7 for update, ids 10 and 15 only delete, and 18 only updates.
     * Renumbering a case here needs the same change in bind.
     */
    override fun createQuery(): String {
        if (classId == 0) {
            // Each ? is a 1-based positional parameter. For deletes, bind fills only position 1
            // with the entity's id, so an id with no matching row deletes nothing.
            return "DELETE FROM `game` WHERE `id` = ?"
        } else if (classId == 1) {
            return "DELETE FROM `dailyGoal` WHERE `id` = ?"
        } else if (classId == 2) {
            // OR ABORT makes SQLite stop this statement on a constraint conflict and undo its own
            // changes, while earlier statements in the transaction stay in place. The 22 SET
            // placeholders plus the WHERE one give 23 parameters, matching positions 1 to 23 in
            // bind.
            return "UPDATE OR ABORT `dailyGoal` SET `id` = ?,`dailyGoalId` = ?,`date` = ?,`userDefined` = ?,`goal1Id` = ?,`goal1Amount` = ?,`goal1RewardAmount` = ?,`goal1RewardLifelineId` = ?,`goal1RewardLifelineAmount` = ?,`goal1ExtraValue` = ?,`goal2Id` = ?,`goal2Amount` = ?,`goal2RewardAmount` = ?,`goal2RewardLifelineId` = ?,`goal2RewardLifelineAmount` = ?,`goal2ExtraValue` = ?,`goal3Id` = ?,`goal3Amount` = ?,`goal3RewardAmount` = ?,`goal3RewardLifelineId` = ?,`goal3RewardLifelineAmount` = ?,`goal3ExtraValue` = ? WHERE `id` = ?"
        } else if (classId == 3) {
            return "DELETE FROM `dailyGoalProgress` WHERE `id` = ?"
        } else if (classId == 4) {
            return "UPDATE OR ABORT `dailyGoalProgress` SET `id` = ?,`dailyGoalId` = ?,`userDefined` = ?,`date` = ?,`goal1Amount` = ?,`goal1Claimed` = ?,`goal2Amount` = ?,`goal2Claimed` = ?,`goal3Amount` = ?,`goal3Claimed` = ? WHERE `id` = ?"
        } else if (classId == 5) {
            return "DELETE FROM `dailyGoalType` WHERE `id` = ?"
        } else if (classId == 6) {
            return "UPDATE OR ABORT `dailyGoalType` SET `id` = ?,`image` = ?,`stringKey` = ?,`extraValue` = ? WHERE `id` = ?"
        } else if (classId == 7) {
            return "UPDATE OR ABORT `game` SET `id` = ?,`token` = ?,`timestamp` = ?,`userId` = ?,`data` = ?,`status` = ? WHERE `id` = ?"
        } else if (classId == 8) {
            return "DELETE FROM `goldHistory` WHERE `id` = ?"
        } else if (classId == 9) {
            return "UPDATE OR ABORT `goldHistory` SET `id` = ?,`change` = ?,`timestamp` = ?,`userId` = ?,`token` = ? WHERE `id` = ?"
        } else if (classId == 10) {
            return "DELETE FROM `inApp` WHERE `id` = ?"
        } else if (classId == 11) {
            return "DELETE FROM `lifelineHistory` WHERE `id` = ?"
        } else if (classId == 12) {
            return "UPDATE OR ABORT `lifelineHistory` SET `id` = ?,`change` = ?,`timestamp` = ?,`userId` = ?,`lifelineId` = ?,`token` = ? WHERE `id` = ?"
        } else if (classId == 13) {
            // The table name must stay backquoted because ORDER is an SQL keyword; unquoted, the
            // statement would not parse.
            return "DELETE FROM `order` WHERE `id` = ?"
        } else if (classId == 14) {
            return "UPDATE OR ABORT `order` SET `id` = ?,`timestamp` = ?,`userId` = ?,`sku` = ?,`orderId` = ?,`token` = ? WHERE `id` = ?"
        } else if (classId == 15) {
            return "DELETE FROM `podium` WHERE `id` = ?"
        } else if (classId == 16) {
            return "DELETE FROM `questionRating` WHERE `id` = ?"
        } else if (classId == 17) {
            return "UPDATE OR ABORT `questionRating` SET `id` = ?,`questionId` = ?,`innerQuestionId` = ?,`userId` = ?,`rating` = ? WHERE `id` = ?"
        } else if (classId == 18) {
            return "UPDATE OR ABORT `questionStats` SET `id` = ?,`questionId` = ?,`innerQuestionId` = ?,`views` = ?,`serverViews` = ?,`version` = ?,`subcategory` = ?,`category` = ?,`difficulty` = ?,`correctAnswer` = ?,`wrongAnswer1` = ?,`wrongAnswer2` = ?,`wrongAnswer3` = ?,`isFirstGame` = ? WHERE `id` = ?"
        } else if (classId == 19) {
            return "UPDATE OR ABORT `quizOfTheDayStat` SET `id` = ?,`userId` = ?,`date` = ?,`score` = ?,`totalQuestions` = ?,`totalCorrectQuestions` = ?,`answers` = ?,`scores` = ?,`times` = ?,`status` = ? WHERE `id` = ?"
        } else if (classId == 20) {
            return "DELETE FROM `savedParseUser` WHERE `id` = ?"
        } else if (classId == 21) {
            return "UPDATE OR ABORT `savedParseUser` SET `id` = ?,`userId` = ?,`opponentId` = ?,`timestamp` = ?,`category` = ?,`language` = ?,`json` = ? WHERE `id` = ?"
        } else if (classId == 22) {
            return "DELETE FROM `stat` WHERE `id` = ?"
        } else if (classId == 23) {
            return "UPDATE OR ABORT `stat` SET `id` = ?,`categoryId` = ?,`userId` = ?,`score` = ?,`time` = ?,`timeBestScore` = ?,`bestGameScore` = ?,`bestQuestionScore` = ?,`bestSerie` = ?,`totalQuestions` = ?,`totalQuestionsCorrect` = ?,`totalGames` = ?,`totalGamesPerfect` = ?,`totalTimeGamesPerfect` = ?,`totalPodiumFirstPlace` = ?,`totalPodiumSecondPlace` = ?,`totalPodiumThirdPlace` = ?,`totalSuggestedQuestions` = ?,`totalApprovedQuestions` = ?,`totalRatedQuestions` = ?,`totalRejectedQuestions` = ?,`totalLostFirstQuestion` = ?,`totalLostLastQuestion` = ?,`totalMultiplayerWins` = ?,`totalMultiplayerDraws` = ?,`totalMultiplayerLosses` = ? WHERE `id` = ?"
        } else if (classId == 24) {
            return "DELETE FROM `user` WHERE `id` = ?"
        }
        // Reached for classId 25 and for every value not matched above, including negatives. It
        // has 25 SET placeholders plus the WHERE id, so bind's else branch fills 26 positions.
        return "UPDATE OR ABORT `user` SET `id` = ?,`name` = ?,`facebookId` = ?,`authType` = ?,`authPicture` = ?,`authId` = ?,`email` = ?,`photo` = ?,`level` = ?,`canSendQuestions` = ?,`premium` = ?,`superVip` = ?,`boughtVipPack` = ?,`boughtStarterPack` = ?,`guest` = ?,`notifications` = ?,`notificationsChat` = ?,`friends` = ?,`vipEndDate` = ?,`league` = ?,`goldBars` = ?,`achievements` = ?,`achievementsClaimed` = ?,`cards` = ?,`subcategories` = ? WHERE `id` = ?"
    }

    /**
     * Fills the statement prepared from createQuery: new is that statement and old is the entity
     * for this row. The branches cast old to their table's entity type, so passing null or an
     * object of another type throws before anything is bound. Binding is purely positional, so
     * positions must follow the order of the ? marks in the matching query exactly.
     */
    override fun bind(new: SQLiteStatement, old: Any?) {
        if (classId == 0) {
            // A delete needs only the key: with id 42, this binds 42 to position 1 and removes the
            // game row whose id is 42.
            new.bindLong(1,(old as Game).id)
        } else if (classId == 1) {
            new.bindLong(1,(old as DailyGoal).id)
        } else if (classId == 2) {
            // A bare cast used as a statement smart-casts old for the rest of the branch, so the
            // following lines read DailyGoal fields without repeating the cast.
            old as DailyGoal
            new.bindLong(1, old.id)
            new.bindLong(2, old.dailyGoalId)
            new.bindText(3, old.date)
            // bindLong takes a Long, so the narrower numeric value is widened first; the stored
            // number is unchanged.
            new.bindLong(4, old.userDefined.toLong())
            new.bindLong(5, old.goal1Id)
            new.bindLong(6, old.goal1Amount)
            new.bindLong(7, old.goal1RewardAmount)
            new.bindLong(8, old.goal1RewardLifelineId)
            new.bindLong(9, old.goal1RewardLifelineAmount)
            new.bindText(10, old.goal1ExtraValue)
            new.bindLong(11, old.goal2Id)
            new.bindLong(12, old.goal2Amount)
            new.bindLong(13, old.goal2RewardAmount)
            new.bindLong(14, old.goal2RewardLifelineId)
            new.bindLong(15, old.goal2RewardLifelineAmount)
            new.bindText(16, old.goal2ExtraValue)
            new.bindLong(17, old.goal3Id)
            new.bindLong(18, old.goal3Amount)
            new.bindLong(19, old.goal3RewardAmount)
            new.bindLong(20, old.goal3RewardLifelineId)
            new.bindLong(21, old.goal3RewardLifelineAmount)
            new.bindText(22, old.goal3ExtraValue)
            // The id is bound twice. Position 1 rewrites the id column with the same value, and
            // position 23 selects the row in WHERE, so the primary key never changes through this
            // update.
            new.bindLong(23, old.id)
        } else if (classId == 3) {
            new.bindLong(1,(old as DailyGoalProgress).id)
        } else if (classId == 4) {
            old as DailyGoalProgress
            new.bindLong(1, old.id)
            new.bindLong(2, old.dailyGoalId)
            new.bindLong(3, old.userDefined.toLong())
            new.bindText(4, old.date)
            new.bindLong(5, old.goal1Amount)
            // The claimed values go in as text, while the amounts beside them are bound as
            // integers.
            new.bindText(6, old.goal1Claimed)
            new.bindLong(7, old.goal2Amount)
            new.bindText(8, old.goal2Claimed)
            new.bindLong(9, old.goal3Amount)
            new.bindText(10, old.goal3Claimed)
            new.bindLong(11, old.id)
        } else if (classId == 5) {
            new.bindLong(1,(old as DailyGoalType).id)
        } else if (classId == 6) {
            old as DailyGoalType
            new.bindLong(1, old.id)
            new.bindText(2, old.image)
            new.bindText(3, old.stringKey)
            new.bindText(4, old.extraValue)
            new.bindLong(5, old.id)
        } else if (classId == 7) {
            old as Game
            new.bindLong(1, old.id)
            new.bindText(2, old.token)
            new.bindLong(3, old.timestamp)
            new.bindLong(4, old.userId)
            new.bindText(5, old.data)
            new.bindText(6, old.status)
            new.bindLong(7, old.id)
        } else if (classId == 8) {
            new.bindLong(1,(old as GoldHistory).id)
        } else if (classId == 9) {
            old as GoldHistory
            new.bindLong(1, old.id)
            // Position 2 is the `change` column in the query, so the entity's data value is what
            // gets stored there.
            new.bindText(2, old.data)
            new.bindLong(3, old.timestamp)
            new.bindLong(4, old.userId)
            new.bindText(5, old.token)
            new.bindLong(6, old.id)
        } else if (classId == 10) {
            new.bindLong(1,(old as InApp).id)
        } else if (classId == 11) {
            new.bindLong(1,(old as LifelineHistory).id)
        } else if (classId == 12) {
            old as LifelineHistory
            new.bindLong(1, old.id)
            // As in the gold history branch, data fills the `change` column at position 2, and
            // lifelineId then takes position 5.
            new.bindText(2, old.data)
            new.bindLong(3, old.timestamp)
            new.bindLong(4, old.userId)
            new.bindLong(5, old.lifelineId)
            new.bindText(6, old.token)
            new.bindLong(7, old.id)
        } else if (classId == 13) {
            new.bindLong(1,(old as Order).id)
        } else if (classId == 14) {
            old as Order
            new.bindLong(1, old.id)
            new.bindLong(2, old.timestamp)
            new.bindLong(3, old.userId)
            new.bindText(4, old.sku)
            new.bindText(5, old.orderId)
            new.bindText(6, old.token)
            new.bindLong(7, old.id)
        } else if (classId == 15) {
            new.bindLong(1,(old as Podium).id)
        } else if (classId == 16) {
            new.bindLong(1,(old as QuestionRating).id)
        } else if (classId == 17) {
            old as QuestionRating
            new.bindLong(1, old.id)
            new.bindLong(2, old.questionId)
            new.bindLong(3, old.innerQuestionId)
            new.bindLong(4, old.userId)
            new.bindLong(5, old.rating)
            new.bindLong(6, old.id)
        } else if (classId == 18) {
            old as QuestionStats
            new.bindLong(1,old.id)
            new.bindLong(2,old.questionId)
            new.bindLong(3,old.innerQuestionId)
            new.bindLong(4,old.views)
            new.bindLong(5, old.serverViews)
            new.bindLong(6, old.version)
            // These fields are widened to Long for bindLong; for example, a category of 3 is
            // stored as the integer 3.
            new.bindLong(7,(old.subcategory.toLong()))
            new.bindLong(8,(old.category.toLong()))
            new.bindLong(9,(old.difficulty.toLong()))
            new.bindLong(10,(old.correctAnswer.toLong()))
            new.bindLong(11,(old.wrongAnswer1.toLong()))
            new.bindLong(12,(old.wrongAnswer2.toLong()))
            new.bindLong(13,(old.wrongAnswer3.toLong()))
            // The flag is bound as an integer, so true is stored as 1 and false as 0.
            new.bindLong(14,if (old.isFirstGame) 1 else 0)
            new.bindLong(15, old.id)
        } else if (classId == 19) {
            // No quizOfTheDayStat entity type is available to bind here.
            if (old == null) {
                throw NullPointerException("entity")
            }
            throw ClassCastException()
        } else if (classId == 20) {
            new.bindLong(1,(old as SavedParseUser).id)
        } else if (classId == 21) {
            old as SavedParseUser
            new.bindLong(1, old.id)
            new.bindLong(2, old.userId)
            new.bindLong(3, old.opponentId)
            new.bindLong(4, old.timestamp)
            new.bindLong(5, old.category)
            new.bindText(6, old.language)
            // The map cannot be bound directly, so the Conv helper turns it into a single text
            // value for the `json` column at position 7.
            new.bindText(7, stringFromHashMapNotNull(old.json))
            new.bindLong(8, old.id)
        } else if (classId == 22) {
            new.bindLong(1,(old as Stat).id)
        } else if (classId == 23) {
            old as Stat
            // Long fields are bound as they are, and narrower ones are widened with toLong. Either
            // way, each lands in an integer column at its place in the SET clause, for example
            // totalPodiumFirstPlace at 15.
            new.bindLong(1,(old.id))
            new.bindLong(2,(old.categoryId.toLong()))
            new.bindLong(3,(old.userId.toLong()))
            new.bindLong(4,(old.score))
            new.bindLong(5,(old.time))
            new.bindLong(6,(old.timeBestScore))
            new.bindLong(7,(old.bestGameScore.toLong()))
            new.bindLong(8,(old.bestQuestionScore.toLong()))
            new.bindLong(9,(old.bestSerie.toLong()))
            new.bindLong(10,(old.totalQuestions))
            new.bindLong(11,(old.totalQuestionsCorrect))
            new.bindLong(12,(old.totalGames))
            new.bindLong(13,(old.totalGamesPerfect))
            new.bindLong(14,(old.totalTimeGamesPerfect))
            new.bindLong(15,(old.totalPodiumFirstPlace.toLong()))
            new.bindLong(16,(old.totalPodiumSecondPlace.toLong()))
            new.bindLong(17,(old.totalPodiumThirdPlace.toLong()))
            new.bindLong(18,(old.totalSuggestedQuestions.toLong()))
            new.bindLong(19,(old.totalApprovedQuestions.toLong()))
            new.bindLong(20,(old.totalRatedQuestions.toLong()))
            new.bindLong(21,(old.totalRejectedQuestions.toLong()))
            new.bindLong(22,(old.totalLostFirstQuestion.toLong()))
            new.bindLong(23,(old.totalLostLastQuestion.toLong()))
            new.bindLong(24,(old.totalMultiplayerWins))
            new.bindLong(25,(old.totalMultiplayerDraws))
            new.bindLong(26,(old.totalMultiplayerLosses))
            // Position 27 is the WHERE key, one past the 26 SET columns.
            new.bindLong(27,(old.id))
        } else if (classId == 24) {
            // classId 24 is the user delete, so only the id is bound.
            new.bindLong(1,(old as User).id)
        } else {
            // Every classId not matched above lands here, so for any such value the entity must be
            // a User.
            old as User
            new.bindLong(1, old.id)
            new.bindText(2, old.name)
            new.bindText(3, old.facebookId)
            new.bindText(4, old.authType)
            new.bindText(5, old.authPicture)
            new.bindText(6, old.authId)
            new.bindText(7, old.email)
            // photo is bound through toString, so its text form is what gets stored.
            new.bindText(8, old.photo.toString())
            new.bindLong(9,(old.level.toLong()))
            new.bindText(10, old.canSendQuestions)
            new.bindText(11, old.premium)
            new.bindText(12, old.superVip)
            new.bindText(13, old.boughtVipPack)
            new.bindText(14, old.boughtStarterPack)
            new.bindText(15, old.guest)
            new.bindLong(16, old.notifications)
            new.bindLong(17, old.notificationsChat)
            // The list of friend ids is turned into one text value by the Conv helper, since a
            // column holds a single value. The four Int lists below are handled the same way.
            new.bindText(18, stringFromLongListNotNull(old.friends))
            new.bindLong(19, old.vipEndDate)
            new.bindLong(20, old.league.toLong())
            new.bindLong(21, old.goldBars.toLong())
            new.bindText(22, stringFromIntListNotNull(old.achievements))
            new.bindText(23, stringFromIntListNotNull(old.achievementsClaimed))
            new.bindText(24, stringFromIntListNotNull(old.cards))
            new.bindText(25, stringFromIntListNotNull(old.subcategories))
            // Position 26 is the WHERE key, one past the 25 SET columns.
            new.bindLong(26, old.id)
        }
    }

}
