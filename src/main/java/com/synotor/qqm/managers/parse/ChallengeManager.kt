package com.synotor.qqm.managers.parse

import com.synotor.qqm.MPGameListActivity

/** Challenges received (from notifications) that wait to be shown in the game list. */
object ChallengeManager {
    private val queue = ArrayList<UserGame>()

    fun addGameToQueue(game: UserGame) {
        if (queue.none { it.gameId == game.gameId }) queue.add(game)
        MPGameListActivity.shouldUpdate = true
    }

    /** The oldest challenge not yet shown, taken off the queue. */
    fun nextGame(): UserGame? = queue.removeFirstOrNull()
}
