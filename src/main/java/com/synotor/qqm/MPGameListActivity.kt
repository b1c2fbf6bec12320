/*
 * Shows the user's multiplayer games with both scores and a status text, and turns a tap into
 * either starting the game or opening its summary. A resume reloads the list only when one of the
 * companion flags asks for it. After each load, the game named by an intent gameId is opened,
 * otherwise the next one ChallengeManager gives, if any. Starting a game shows a loading indicator
 * and lets GameManager set the game up. In GameManager's callback the indicator is hidden before
 * the result is passed to MainActivityExternalSyntheticLambda17.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.parse.ChallengeManager
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.managers.parse.myGames
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.hide
import com.synotor.qqm.supers.show
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils

/**
 * My multiplayer games, newest first: a game where it is my turn starts, any other opens its summary. Opened with
 * a gameId (a challenge notification) it opens that game; challenges queued by ChallengeManager open next.
 */
class MPGameListActivity : SuperActivity() {

    private lateinit var topBar: ItemTopBarBinding
    private val games = ArrayList<UserGame>()
    /**
     * Row text example: in an ended game with my score 3 and the opponent's 1, the row shows the
     * opponent's name, then "3 - 1", then the localized victory text.
     */
    private val adapter = MPListAdapter(games, { game -> "${game.opponent.name}  ${game.myScore} - ${game.opponentScore}  ${statusText(game)}" }) { openGame(it) }

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_multiplayer_list)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        findViewById<RecyclerView>(R.id.listRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@MPGameListActivity)
            adapter = this@MPGameListActivity.adapter
        }
        // Set so that the first resume after creation loads the list even when shouldUpdate is
        // false.
        forceUpdate = true
    }

    override fun doPostResumeInit() {
        // Both flags live in the companion and are shared by every instance. They are cleared
        // before the query starts, so a flag raised while it runs causes another load on the next
        // resume.
        if (!shouldUpdate && !forceUpdate) return
        shouldUpdate = false
        forceUpdate = false
        ParseManager.myGames { list ->
            games.clear()
            // A null result leaves the list empty rather than keeping the old rows.
            list?.let { games.addAll(it) }
            adapter.notifyDataSetChanged()
            val gameId = intent.getStringExtra("gameId") ?: ""
            // The extra is read once and cleared, so later reloads do not reopen it. An empty
            // gameId matches no game, and then ChallengeManager.nextGame() decides what opens, if
            // anything.
            intent.putExtra("gameId", "")
            (games.firstOrNull { gameId.isNotEmpty() && it.gameId == gameId } ?: ChallengeManager.nextGame())?.let { openGame(it) }
        }
    }

    override fun refreshView() {
        (topBar.secondaryView as AppCompatTextView).text = localize(R.string.activeGames)
        topBar.primaryView.contentDescription = localize(R.string.back)
    }

    /**
     * "ended" compares the scores: 2 against 2 gives the draw text, 3 against 1 victory. Any
     * unlisted status falls back to the play label.
     */
    private fun statusText(game: UserGame): String = when (game.status) {
        "waiting" -> localize(R.string.waitingForOpponent)
        "cancelled" -> localize(R.string.challengeCancelled)
        "ended" -> localize(if (game.myScore > game.opponentScore) R.string.victory else if (game.myScore < game.opponentScore) R.string.defeat else R.string.draw)
        else -> localize(R.string.play)
    }

    /** My turn ("playing", or a challenge "sent" to me): the game starts; else its summary opens. */
    fun openGame(game: UserGame) {
        // Any other status, for example "waiting", "cancelled" or "ended", opens the summary
        // instead of starting play.
        if (game.status != "playing" && game.status != "sent") return doButtonOpenGameSummary(game)
        // The indicator stays up until GameManager calls back, where hide() runs before the result
        // is handed on.
        show(this)
        GameManager.initWithGame(this, game, "MPGameListActivity", false) { started ->
            hide()
            MainActivityExternalSyntheticLambda17(5, this, game).invoke(started)
        }
    }

    fun doButtonOpenGameSummary(game: UserGame) {
        // The summary screen gets its game through this static field, so it is assigned before the
        // start.
        MPSummaryActivity.game = game
        startActivity(MPSummaryActivity::class.java)
    }

    companion object {
        /** Reload the list when next shown (a game changed). */
        @JvmField
        var forceUpdate = false
        /**
         * shouldUpdate also triggers a reload on resume. Both flags are reset as soon as a reload
         * begins.
         */
        @JvmField
        var shouldUpdate = false
    }
}
