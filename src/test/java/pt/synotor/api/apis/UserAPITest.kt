package pt.synotor.api.apis

import gameserver.GameServer
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.nodes.podium.PodiumData
import pt.synotor.api.nodes.quizofday.APIQuizOfDayRankingDataObject
import pt.synotor.api.nodes.ranking.RankingDataObject

class UserAPITest {
    private val provider = StandIn.provider()
    private val api = UserAPI.api()

    /** Signs up a new account and makes it the provider's user. */
    private fun signUp(name: String): Long {
        val id = api.signUp(name, "$name@example.com".replace(" ", ""), "secret")!!.data!!.id!!
        provider.userId = id
        return id
    }

    /**
     * A ranking request whose type and scores are given per test. It collects every ranking
     * result, null included, and counts maintenance warnings. The quiz-of-the-day and podium
     * callbacks are ignored.
     */
    private class Listener(override val rankingType: Int, override val score: Long, override val scoreWeek: Long) : UserAPI.APIRankingLoadListener {
        val results = ArrayList<RankingDataObject?>()
        var warnings = 0
        override val extra = ""
        override val page = 0
        override val eventId = 0L
        override fun onRankingLoadFinish(data: RankingDataObject?) { results.add(data) }
        override fun onRankingQOTDLoadFinish(data: APIQuizOfDayRankingDataObject?) {}
        override fun onPodiumLoadFinish(data: PodiumData?) {}
        override fun maintenanceWarning() { warnings++ }
    }

    @Test
    fun signUpCreatesANewAccount() {
        val answer = api.signUp("Ana", "ana@example.com", "secret")!!
        assertEquals(ErrorCode.SUCCESS.value(), answer.errorCode)
        assertTrue(answer.data!!.id!! > 0)
        assertEquals("no", answer.data!!.isGuest)
        assertTrue(answer.data!!.extra!!.contains("\"ina\":\"yes\""))
        // A successful sign-up completes exactly one sync on the fresh provider.
        assertEquals(1, provider.syncs)
    }

    @Test
    fun loginFindsTheAccountAndReturnsAWrongPasswordAsIs() {
        val id = api.signUp("Luis", "luis@example.com", "secret")!!.data!!.id
        assertEquals(id, api.login("", "luis@example.com", "secret", "simple", "", "")!!.data!!.id)
        val wrong = api.login("", "luis@example.com", "other", "simple", "", "")!!
        // A wrong password comes back as the server's INVALID_DATA code with no data, not as a
        // null answer.
        assertEquals(ErrorCode.INVALID_DATA, ErrorCode.getType(wrong.errorCode!!))
        assertNull(wrong.data)
    }

    @Test
    fun aRefusedLoginSignUpOrConvertLeavesTheSyncPending() {
        api.signUp("Vera", "vera@example.com", "secret")
        // Only the first sign-up counts. After it come a wrong password, a repeated email and both
        // conversions to an existing email, all refused, and none of them may call completedSync.
        val syncs = provider.syncs
        api.login("", "vera@example.com", "other", "simple", "", "")
        api.signUp("Vera", "vera@example.com", "secret")
        api.convertAccount("Vera", "vera@example.com", "secret")
        api.convertAccountSocial("Vera", "vera@example.com", "google", "g-vera", "")
        assertEquals(syncs, provider.syncs)
    }

    @Test
    fun syncReturnsTheAccountStatsAndTodaysGoals() {
        val guest = api.sync()!!
        // With userId still 0, the first sync creates a guest account. Its id is then put on the
        // provider so that the second sync is for the same account.
        provider.userId = guest.data!!.id!!
        provider.extraInfo = """{"fc":{"3":1}}"""
        val again = api.sync()!!
        assertEquals(provider.userId, again.data!!.id)
        assertEquals(-2L, again.data!!.stats!!.single().categoryId)
        assertEquals(LocalDate.now().toString(), again.dalyGoals!!.single().date)
        // Both syncs completed, so completedSync ran twice.
        assertEquals(2, provider.syncs)
        // the extraInfo sent is kept and comes back in extra, beside the server's friends and the subcategories it opens
        provider.extraInfo = null
        assertEquals("""{"fc":{"3":1},"f":[],"p":{"s":[52]}}""", api.sync()!!.data!!.extra)
    }

    @Test
    fun followSearchAndLoadUser() {
        val other = signUp("Bruno Search")
        signUp("Carla")
        // followUser answers the full list of followed ids: one id after following and an empty
        // list after unfollowing.
        assertEquals(listOf(other), api.followUser(other, true))
        assertEquals(other, api.getFollows().single().id)
        // The lowercase partial "bruno s" finds "Bruno Search", so the search ignores case and
        // needs only part of the name.
        assertEquals("Bruno Search", api.searchUser("bruno s").single().name)
        assertEquals("Bruno Search", api.loadUser(other)!!.name)
        assertEquals(listOf<Long>(), api.followUser(other, false))
    }

    @Test
    fun weekRankingSendsTheWeekScore() {
        val first = signUp("Rita")
        // Rita sends a week score of 70. The total of 500 is not what this ranking orders by.
        api.ranking(Listener(UserAPI.LOAD_WEEK, 500, 70))
        signUp("Rui")
        val listener = Listener(UserAPI.LOAD_WEEK, 900, 40)
        api.ranking(listener)
        val data = listener.results.single()!!
        // Rui sends 900 in total but 40 for the week, so he ranks below Rita's 70. The users come
        // back in that order, and self has score 40 at position 2.
        assertEquals(listOf(first, provider.userId), data.users!!.map { it.id })
        assertEquals(40L, data.self!!.score)
        assertEquals(2L, data.self!!.position)
    }

    @Test
    fun dailyGoalsAreTodaysAndRefreshChangesThem() {
        signUp("Goal Keeper")
        val goal = api.syncDailyGoals()!!.dailyGoals!!.single()
        assertEquals(LocalDate.now().toString(), goal.date)
        // Refreshing must draw a first goal different from the one just synced.
        assertNotEquals(goal.goal1Id, api.refreshDailyGoal()!!.goal1Id)
    }

    @Test
    fun maintenanceAnswersTheRankingQueueWithNull() {
        signUp("Marta")
        // Every later request gets a maintenance answer until failure is cleared.
        StandIn.server.failure = GameServer.Failure.MAINTENANCE
        val listener = Listener(UserAPI.LOAD_ALWAYS, 10, 10)
        api.ranking(listener)
        // The listener is warned once and still gets a null result, so it is not left waiting, and
        // the global maintenance flag stays on.
        assertEquals(1, listener.warnings)
        assertEquals(listOf<RankingDataObject?>(null), listener.results)
        assertTrue(GlobalAPI.isOnMaintenance())
    }

    @Test
    fun aRankingQueuedDuringMaintenanceIsAnsweredAndTheQueueGoesOn() {
        signUp("Mauro")
        StandIn.server.failure = GameServer.Failure.MAINTENANCE
        api.ranking(Listener(UserAPI.LOAD_ALWAYS, 10, 10))
        val queued = Listener(UserAPI.LOAD_ALWAYS, 10, 10)
        api.ranking(queued) // answered from the maintenance flag, without a request
        StandIn.server.failure = null
        // Both the server failure and the global flag have to be cleared, or the next request
        // would again be answered from the flag.
        GlobalAPI.setOnMaintenance(false)
        val next = Listener(UserAPI.LOAD_ALWAYS, 10, 10)
        api.ranking(next)
        assertEquals(listOf<RankingDataObject?>(null), queued.results)
        assertNotNull(next.results.single())
    }

    @Test
    fun generalErrorFailsSyncAndDelete() {
        signUp("Gil")
        StandIn.server.failure = GameServer.Failure.GENERAL_ERROR
        assertNull(api.sync())
        // The failed sync answers null and leaves syncs at the 1 from sign-up. deleteAccount,
        // meanwhile, reports the error code itself.
        assertEquals(1, provider.syncs)
        assertEquals(ErrorCode.GENERAL_ERROR, api.deleteAccount())
    }

    @Test
    fun noBodyGivesInvalidDataAndEmptyResults() {
        signUp("Nuno")
        StandIn.server.failure = GameServer.Failure.NO_BODY
        // With an empty body, deleteAccount reports INVALID_DATA, followUser gives an empty list
        // and loadUser gives null rather than failing.
        assertEquals(ErrorCode.INVALID_DATA, api.deleteAccount())
        assertEquals(listOf<Long>(), api.followUser(1, true))
        assertNull(api.loadUser(provider.userId))
    }
}
