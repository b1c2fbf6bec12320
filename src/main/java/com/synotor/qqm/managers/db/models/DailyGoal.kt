/*
 * Keeps one day's three goals in the user database, and its companion reads and changes them. Each
 * goal has a target, a gold reward, a lifeline reward and an extra value. The player's progress
 * lives in a separate DailyGoalProgress row that shares this row's dailyGoalId.
 * numberOfGoalsCompleted creates that progress row when it is missing, so progressForToday,
 * addGameProgress and claim all depend on it. Each of them starts from findForToday, which first
 * deletes the rows that getAllNotAchieved returns for today, together with their progress rows.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import java.util.Calendar
import pt.synotor.api.nodes.dailygoals.APIDailyGoal
import pt.synotor.walkmebase.today

/** The three goals of one day; userDefined = 1 when the user picked them. */
@Entity(tableName = "dailyGoal")
class DailyGoal {
    /**
     * Local row id, filled in from the insert's return value in findOrCreate.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    /**
     * The server's goal id. It is also the key of the matching DailyGoalProgress row.
     */
    var dailyGoalId: Long = 0
    /**
     * Matched against Calendar.today() when looking up today's goals.
     */
    var date: String = ""
    /**
     * 1 when the user picked the goals, 0 when the server did; findForToday prefers 1.
     */
    var userDefined: Long = 0
    /**
     * A daily goal type id; addGameProgress reads that type's extraValue to decide how far a game
     * moves this goal.
     */
    var goal1Id: Long = 0
    /**
     * The target that progress.goal1Amount must reach for the goal to count as completed and to be
     * claimable.
     */
    var goal1Amount: Long = 0
    /**
     * Gold granted by claim(1); 0 grants none.
     */
    var goal1RewardAmount: Long = 0
    /**
     * Matched against Lifeline.id in claim; an id that matches no lifeline grants none.
     */
    var goal1RewardLifelineId: Long = 0
    var goal1RewardLifelineAmount: Long = 0
    var goal1ExtraValue: String = ""
    /**
     * Goals 2 and 3 follow goal 1's layout field for field.
     */
    var goal2Id: Long = 0
    var goal2Amount: Long = 0
    var goal2RewardAmount: Long = 0
    var goal2RewardLifelineId: Long = 0
    var goal2RewardLifelineAmount: Long = 0
    var goal2ExtraValue: String = ""
    var goal3Id: Long = 0
    var goal3Amount: Long = 0
    var goal3RewardAmount: Long = 0
    var goal3RewardLifelineId: Long = 0
    var goal3RewardLifelineAmount: Long = 0
    var goal3ExtraValue: String = ""

    companion object {
        /**
         * Returns today's user-defined goal if there is one, else the server's goal for today,
         * else null.
         */
        fun findForToday(): DailyGoal? {
            val today = Calendar.getInstance().today()
            // Each progress row is deleted before its goal row, by the goal's dailyGoalId.
            val allNotAchieved = App.UserDB().dailyGoalDao().getAllNotAchieved(today)
            for (goal in allNotAchieved) {
                App.UserDB().dailyGoalProgressDao().deleteByDailyGoalId(goal.dailyGoalId)
                App.UserDB().dailyGoalDao().deleteById(goal.id)
            }
            val userDefinedGoal = App.UserDB().dailyGoalDao().findForDate(Calendar.getInstance().today(), 1L)
            if (userDefinedGoal == null) {
                return App.UserDB().dailyGoalDao().findForDate(Calendar.getInstance().today(), 0L)
            }
            return userDefinedGoal
        }

        /**
         * Merges a goal sent by the server into the stored row for the same date and returns that
         * row, inserting one when none exists.
         */
        fun findOrCreate( goal: APIDailyGoal,  force: Boolean): DailyGoal {
            val dailyGoalDao = App.UserDB().dailyGoalDao()
            // A null date or a null goal.id (used below) throws NullPointerException.
            val date = goal.date!!
            // The lookup is by date alone, so an incoming goal replaces whatever row that date
            // already has, unless the check below keeps it.
            var dailyGoal = dailyGoalDao.findForDate(date)
            // A stored user-defined goal is kept when the incoming goal is not user-defined
            if (dailyGoal != null && dailyGoal.userDefined == 1L && goal.isUser == 0L) {
                return dailyGoal
            }
            var created = false
            // Null API fields become 0 or "" so that the stored row never holds nulls.
            if (dailyGoal == null) {
                dailyGoal = DailyGoal()
                dailyGoal.dailyGoalId = goal.id!!
                dailyGoal.date = goal.date ?: ""
                dailyGoal.userDefined = goal.isUser ?: 0L
                dailyGoal.goal1Id = goal.goal1Id ?: 0L
                dailyGoal.goal1Amount = goal.goal1Amount ?: 0L
                dailyGoal.goal1RewardAmount = goal.goal1RewardAmount ?: 0L
                dailyGoal.goal1RewardLifelineId = goal.goal1RewardLifelineId ?: 0L
                dailyGoal.goal1RewardLifelineAmount = goal.goal1RewardLifelineAmount ?: 0L
                dailyGoal.goal1ExtraValue = goal.goal1ExtraValue ?: ""
                dailyGoal.goal2Id = goal.goal2Id ?: 0L
                dailyGoal.goal2Amount = goal.goal2Amount ?: 0L
                dailyGoal.goal2RewardAmount = goal.goal2RewardAmount ?: 0L
                dailyGoal.goal2RewardLifelineId = goal.goal2RewardLifelineId ?: 0L
                dailyGoal.goal2RewardLifelineAmount = goal.goal2RewardLifelineAmount ?: 0L
                dailyGoal.goal2ExtraValue = goal.goal2ExtraValue ?: ""
                dailyGoal.goal3Id = goal.goal3Id ?: 0L
                dailyGoal.goal3Amount = goal.goal3Amount ?: 0L
                dailyGoal.goal3RewardAmount = goal.goal3RewardAmount ?: 0L
                dailyGoal.goal3RewardLifelineId = goal.goal3RewardLifelineId ?: 0L
                dailyGoal.goal3RewardLifelineAmount = goal.goal3RewardLifelineAmount ?: 0L
                dailyGoal.goal3ExtraValue = goal.goal3ExtraValue ?: ""
                // Storing the returned row id lets the later update target this row.
                dailyGoal.id = App.UserDB().dailyGoalDao().insert(dailyGoal)
                created = true
            }
            // A row that already existed, or any row when force is set, is compared field by
            // field; a new row without force is returned as it was inserted.
            if (!created || force) {
                if (force) {
                    // Changing dailyGoalId here means that progress stored under the old id is no
                    // longer found by findById(dailyGoalId).
                    dailyGoal.dailyGoalId = goal.id!!
                }
                var changed = false
                if (dailyGoal.date != (goal.date ?: "")) {
                    dailyGoal.date = goal.date ?: ""
                    changed = true
                }
                if (dailyGoal.userDefined != (goal.isUser ?: "")) {
                    dailyGoal.userDefined = goal.isUser ?: 0L
                    changed = true
                }
                if (dailyGoal.goal1Id != (goal.goal1Id ?: 0)) {
                    dailyGoal.goal1Id = goal.goal1Id ?: 0L
                    changed = true
                }
                if (dailyGoal.goal1Amount != (goal.goal1Amount ?: 0)) {
                    dailyGoal.goal1Amount = goal.goal1Amount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal1RewardAmount != (goal.goal1RewardAmount ?: 0)) {
                    dailyGoal.goal1RewardAmount = goal.goal1RewardAmount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal1RewardLifelineId != (goal.goal1RewardLifelineId ?: 0)) {
                    dailyGoal.goal1RewardLifelineId = goal.goal1RewardLifelineId ?: 0L
                    changed = true
                }
                if (dailyGoal.goal1RewardLifelineAmount != (goal.goal1RewardLifelineAmount ?: 0)) {
                    dailyGoal.goal1RewardLifelineAmount = goal.goal1RewardLifelineAmount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal1ExtraValue != (goal.goal1ExtraValue ?: "")) {
                    dailyGoal.goal1ExtraValue = goal.goal1ExtraValue ?: ""
                    changed = true
                }
                if (dailyGoal.goal2Id != (goal.goal2Id ?: 0)) {
                    dailyGoal.goal2Id = goal.goal2Id ?: 0L
                    changed = true
                }
                if (dailyGoal.goal2Amount != (goal.goal2Amount ?: 0)) {
                    dailyGoal.goal2Amount = goal.goal2Amount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal2RewardAmount != (goal.goal2RewardAmount ?: 0)) {
                    dailyGoal.goal2RewardAmount = goal.goal2RewardAmount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal2RewardLifelineId != (goal.goal2RewardLifelineId ?: 0)) {
                    dailyGoal.goal2RewardLifelineId = goal.goal2RewardLifelineId ?: 0L
                    changed = true
                }
                if (dailyGoal.goal2RewardLifelineAmount != (goal.goal2RewardLifelineAmount ?: 0)) {
                    dailyGoal.goal2RewardLifelineAmount = goal.goal2RewardLifelineAmount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal2ExtraValue != (goal.goal2ExtraValue ?: "")) {
                    dailyGoal.goal2ExtraValue = goal.goal2ExtraValue ?: ""
                    changed = true
                }
                if (dailyGoal.goal3Id != (goal.goal3Id ?: 0)) {
                    dailyGoal.goal3Id = goal.goal3Id ?: 0L
                    changed = true
                }
                if (dailyGoal.goal3Amount != (goal.goal3Amount ?: 0)) {
                    dailyGoal.goal3Amount = goal.goal3Amount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal3RewardAmount != (goal.goal3RewardAmount ?: 0)) {
                    dailyGoal.goal3RewardAmount = goal.goal3RewardAmount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal3RewardLifelineId != (goal.goal3RewardLifelineId ?: 0)) {
                    dailyGoal.goal3RewardLifelineId = goal.goal3RewardLifelineId ?: 0L
                    changed = true
                }
                if (dailyGoal.goal3RewardLifelineAmount != (goal.goal3RewardLifelineAmount ?: 0)) {
                    dailyGoal.goal3RewardLifelineAmount = goal.goal3RewardLifelineAmount ?: 0L
                    changed = true
                }
                if (dailyGoal.goal3ExtraValue != (goal.goal3ExtraValue ?: "")) {
                    dailyGoal.goal3ExtraValue = goal.goal3ExtraValue ?: ""
                    changed = true
                }
                // One write covers any number of changed fields, and nothing is written when the
                // row is unchanged.
                if (changed) {
                    App.UserDB().dailyGoalDao().update(dailyGoal)
                }
            }
            return dailyGoal
        }

        /**
         * Returns "completed/3" for today, for example targets 5, 3 and 10 against progress 5, 1
         * and 10 give "2/3".
         */
        fun numberOfGoalsCompleted(): String {
            val forToday = findForToday()
            var i = 0
            if (forToday != null) {
                var progress = App.UserDB().dailyGoalProgressDao().findById(forToday.dailyGoalId)
                // The missing progress row is stored with zero amounts, so progressForToday and
                // claim find a row afterwards.
                if (progress == null) {
                    progress = DailyGoalProgress()
                    progress.dailyGoalId = forToday.dailyGoalId
                    progress.date = forToday.date
                    progress.goal1Amount = 0L
                    progress.goal1Claimed = "no"
                    progress.goal2Amount = 0L
                    progress.goal3Amount = 0L
                    progress.goal2Claimed = "no"
                    App.UserDB().dailyGoalProgressDao().insert(progress)
                }
                // A target of 0 counts as completed at once, since 0 >= 0.
                if (progress.goal1Amount >= forToday.goal1Amount) {
                    i = 1
                }
                if (progress.goal2Amount >= forToday.goal2Amount) {
                    i++
                }
                if (progress.goal3Amount >= forToday.goal3Amount) {
                    i++
                }
            }
            // With no goals for today, this is "0/3".
            return "$i/3"
        }

        /** Today's progress row (numberOfGoalsCompleted stores it when missing); null without goals for today. */
        fun progressForToday(): DailyGoalProgress? {
            val goal = findForToday() ?: return null
            // Called only so that a missing progress row gets inserted; the returned string is
            // discarded.
            numberOfGoalsCompleted()
            return App.UserDB().dailyGoalProgressDao().findById(goal.dailyGoalId)
        }

        /**
         * A game was played: each of today's goals moves by the game's measure that its type's extraValue
         * names (e.g. "correctAnswers" in [measures]), else by one (a game).
         */
        fun addGameProgress(measures: Map<String, Long> = mapOf()) {
            // Today's goal is fetched here for its type ids and targets; progressForToday looks it
            // up again for itself.
            val goal = findForToday() ?: return
            val progress = progressForToday() ?: return
            // For example, with measures {"correctAnswers": 7}, a goal whose type's extraValue is
            // "correctAnswers" moves by 7. A type with any other extraValue, or a type id that
            // finds no row, moves by 1.
            fun step(typeId: Long) = App.UserDB().dailyGoalTypeDao().findById(typeId)?.let { measures[it.extraValue] } ?: 1L
            progress.goal1Amount += step(goal.goal1Id)
            progress.goal2Amount += step(goal.goal2Id)
            progress.goal3Amount += step(goal.goal3Id)
            // All three amounts are written with a single update; progress may go past the target.
            App.UserDB().dailyGoalProgressDao().update(progress)
        }

        /** Grants goal [n]'s (1..3) reward once, when its progress has reached the target; false otherwise. */
        fun claim(n: Int): Boolean {
            val goal = findForToday() ?: return false
            val p = progressForToday() ?: return false
            // An n outside 1..3 throws IndexOutOfBoundsException.
            val target = listOf(goal.goal1Amount, goal.goal2Amount, goal.goal3Amount)[n - 1]
            val done = listOf(p.goal1Amount, p.goal2Amount, p.goal3Amount)[n - 1]
            // Only the exact value "no" is claimable; after a claim the value is "yes", so a
            // second claim returns false.
            if (done < target || listOf(p.goal1Claimed, p.goal2Claimed, p.goal3Claimed)[n - 1] != "no") return false
            when (n) {
                1 -> p.goal1Claimed = "yes"
                2 -> p.goal2Claimed = "yes"
                else -> p.goal3Claimed = "yes"
            }
            // The claim is saved before any reward is granted.
            App.UserDB().dailyGoalProgressDao().update(p)
            val gold = listOf(goal.goal1RewardAmount, goal.goal2RewardAmount, goal.goal3RewardAmount)[n - 1]
            if (gold > 0) App.user.addGold(gold, "DailyGoal")
            val lifelineAmount = listOf(goal.goal1RewardLifelineAmount, goal.goal2RewardLifelineAmount, goal.goal3RewardLifelineAmount)[n - 1]
            val lifelineId = listOf(goal.goal1RewardLifelineId, goal.goal2RewardLifelineId, goal.goal3RewardLifelineId)[n - 1]
            // For example, lifeline id 3 with amount 2 adds two REMOVE_2 lifelines; an unknown id
            // or an amount of 0 adds nothing.
            Lifeline.values().firstOrNull { it.id.toLong() == lifelineId }?.takeIf { lifelineAmount > 0 }
                ?.let { LifelineManager.addLifeline(it, lifelineAmount, "DailyGoal") }
            return true
        }
    }
}
