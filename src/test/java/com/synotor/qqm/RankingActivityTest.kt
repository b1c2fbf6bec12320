/*
 * Drives RankingActivity against the StandIn server: scores go in through StandIn.post, the player
 * logs in with logIn, and waitFor runs the main looper until the activity's rows arrive from other
 * threads. One test checks paging, the player's own row on top and a click into ProfileActivity.
 * The other clicks the title through the ranking kinds to the podium and then to the followed
 * players.
 */
package com.synotor.qqm

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.StandIn.logIn
import com.synotor.qqm.StandIn.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.synotor.api.apis.UserAPI
import pt.synotor.walkmebase.localize

@RunWith(RobolectricTestRunner::class)
class RankingActivityTest {

    /**
     * ProfileActivity.user is static and is set by the row click, so it is cleared to keep it out
     * of later tests.
     */
    @After
    fun reset() {
        ProfileActivity.user = null
    }

    @Test
    fun weekRankingComesInPagesWithTheOwnPositionFirstAndOpensAPlayersProfile() {
        // 21 players ahead of the user, who has no points this week
        repeat(21) { i ->
            StandIn.post("users/ranking", """{"userId":${StandIn.account("P$i")},"rankingType":${UserAPI.LOAD_WEEK},"score":${100 + i},"page":0}""")
        }
        // The player logs in after the 21 scores and has a score of 0, so all of them rank ahead:
        // position 22.
        val me = logIn("Me")
        val activity = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        waitFor { activity.rows.isNotEmpty() }
        // Row 0 is the player's own position. The ranked list starts at row 1, best first, so
        // rows[1] holds the highest score, 100 + 20 = 120.
        assertEquals(me.id, activity.rows[0].id)
        assertEquals(22L, activity.rows[0].position)
        assertEquals(120L, activity.rows[1].score)
        assertEquals(1 + RankingActivity.PAGE_SIZE, activity.rows.size)

        activity.loadNextPage()
        // The second page brings the rest: the 21 players plus the player make 22 ranked rows, and
        // the own row is added on top.
        waitFor { activity.rows.size == 1 + 22 }
        assertEquals(1, activity.page)
        activity.loadNextPage() // the last page was not full
        assertEquals(1, activity.page)

        // Adapter position 1 is the first ranked player, not the own row, so the profile opened
        // must be another user's.
        activity.findViewById<RecyclerView>(R.id.listRecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(activity.rows[1].id, ProfileActivity.user!!.id)
        assertFalse(ProfileActivity.isSelf)
    }

    @Test
    fun theTitleMovesOnToTheWeeksPodiumThenToThePlayersIFollowBestFirst() {
        val best = StandIn.account("Best")
        // A score of 999999 keeps Best first this week, above the scores 100 to 120 that the other
        // test posts.
        StandIn.post("users/ranking", """{"userId":$best,"rankingType":${UserAPI.LOAD_WEEK},"score":999999,"page":0}""")
        val me = logIn("Me")
        val (ann, bea) = listOf("Ann", "Bea").map { StandIn.account(it) }
        // Bea gets an all-time score and Ann gets none, and the followed list below expects Bea
        // first.
        StandIn.post("users/ranking", """{"userId":$bea,"rankingType":${UserAPI.LOAD_ALWAYS},"score":500,"page":0}""")
        listOf(ann, bea).forEach { StandIn.post("users/follow-user", """{"userId":${me.id},"userToFollow":$it,"follow":true}""") }
        val activity = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        val title = activity.findViewById<TextView>(R.id.titleTextView)
        waitFor { activity.rows.isNotEmpty() }

        repeat(4) { title.performClick() } // day, month, time trial, podium
        assertEquals(localize(R.string.podium), title.text.toString())
        // the podium has no own row: the week's best comes first
        waitFor { activity.rows.firstOrNull()?.id == best && activity.rows.size <= 3 }

        title.performClick()
        assertEquals(localize(R.string.rankingFriends), title.text.toString())
        // Followed players get their own positions counted from 1, not their places in the week's
        // ranking.
        waitFor { activity.rows.map { it.id } == listOf(bea, ann) }
        assertEquals(listOf(1L, 2L), activity.rows.map { it.position })
    }
}
