/*
 * Robolectric tests for the user database: level, gold history, stored lists and daily goals.
 * Before each test every table is cleared and the cached App._user is set to null. Tests null it
 * again mid-way so that App.user is rebuilt from the stored rows instead of the object held in
 * memory.
 */
package com.synotor.qqm.managers.db

import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.supers.App
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.synotor.api.nodes.dailygoals.APIDailyGoal
import pt.synotor.walkmebase.today

@RunWith(RobolectricTestRunner::class)
class UserDatabaseTest {

    @Before
    fun emptyDatabase() {
        App.UserDB().clearAllTables()
        App._user = null
    }

    /**
     * Builds a server daily goal for the given date, today by default, with a goal-1 target and a
     * goal-3 target fixed at 5; isUser 1 comes back as userDefined 1.
     */
    private fun apiGoal(id: Long, isUser: Long, amount1: Long, date: String = Calendar.getInstance().today()) = APIDailyGoal().apply {
        this.id = id
        this.date = date
        this.isUser = isUser
        goal1Amount = amount1
        goal3Amount = 5
    }

    @Test
    fun levelFollowsScoreAndGamesOfTheStoredStats() {
        val user = App.user
        user.stats.score = 40000
        user.stats.totalGames = 10
        user.stats.update()
        App._user = null
        // Score 40000 with 10 games gives level 3 once reloaded. Raising the score to 70001 on the
        // live object gives 4 without update, so currentLevel reads the stats on each call.
        assertEquals(3, App.user.currentLevel)
        App.user.stats.score = 70001
        assertEquals(4, App.user.currentLevel)
    }

    @Test
    fun goldChangesGoToTheGoldHistoryAndTheUserRowKeepsItsLists() {
        App.user.goldBars = 10
        App.user.friends.add(9L)
        App.user.cards.add(3)
        App.user.addGold(5, "promo")
        App._user = null
        assertEquals(listOf(15L, 9L, 3L), listOf(App.user.goldBars, App.user.friends.single(), App.user.cards.single().toLong()))
        // oldest first; loading the stored user records nothing
        val history = App.UserDB().goldHistoryDao().getAll().map { JSONObject(it.data) }
        // Two rows, with new at 10 and then 15: the goldBars assignment and addGold each leave
        // one.
        assertEquals(listOf(10L, 15L), history.map { it.getLong("new") })
        assertEquals("promo", history[1].getString("promoCode"))
        App.UserDB().goldHistoryDao().nukeTable()
        assertEquals(0, App.UserDB().goldHistoryDao().getAll().size)
    }

    @Test
    fun findOrCreateKeepsTheUserDefinedGoal() {
        DailyGoal.findOrCreate(apiGoal(5, 1, 3), false)
        // A goal with isUser 0 and the flag false leaves today's user goal 5 in place, with its
        // target 3 both returned and stored.
        val kept = DailyGoal.findOrCreate(apiGoal(6, 0, 9), false)
        assertEquals(listOf(5L, 1L, 3L), listOf(kept.dailyGoalId, kept.userDefined, kept.goal1Amount))
        assertEquals(3L, App.UserDB().dailyGoalDao().findForDate(kept.date)!!.goal1Amount)
        // With the flag true, goal 7 replaces it and its target 4 is stored.
        val replaced = DailyGoal.findOrCreate(apiGoal(7, 1, 4), true)
        assertEquals(listOf(7L, 4L), listOf(replaced.dailyGoalId, App.UserDB().dailyGoalDao().findForDate(kept.date)!!.goal1Amount))
    }

    @Test
    fun goalsCompletedCountsReachedTargetsOfToday() {
        // The goal dated 2000-01-01 is never stored, as checked below; today's goal 5 sets goal 1
        // to 3 and goal 3 to 5.
        DailyGoal.findOrCreate(apiGoal(1, 0, 0, "2000-01-01"), false)
        DailyGoal.findOrCreate(apiGoal(5, 0, 3), false)
        // goal 2 has no target and counts at once
        assertEquals("1/3", DailyGoal.numberOfGoalsCompleted())
        assertNull(App.UserDB().dailyGoalDao().findForDate("2000-01-01"))
        val progress = App.UserDB().dailyGoalProgressDao().findById(5)!!
        progress.goal1Amount = 3
        progress.goal3Amount = 6
        App.UserDB().dailyGoalProgressDao().update(progress)
        // Progress of 3 and 6 meets both targets, and going past a target still counts, giving
        // 3/3.
        assertEquals("3/3", DailyGoal.numberOfGoalsCompleted())
    }
}
