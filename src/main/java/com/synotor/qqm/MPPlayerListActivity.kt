/*
 * Lists players the user can challenge in a grid. Followed players load at start, and search
 * results load when the keyboard's search action is pressed. Both loads run on the IO dispatcher
 * inside the activity's lifecycle scope and swap the list contents on the main thread. A tap
 * writes the player's id into the multiplayer game mode, saves that mode as the selected one and
 * opens the category screen.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.supers.SuperActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.nodes.ranking.RankingSimpleUser
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils

/** Players to challenge: the ones I follow, or those a search finds; a tap challenges one (category next). */
class MPPlayerListActivity : SuperActivity() {

    private lateinit var topBar: ItemTopBarBinding
    private val players = ArrayList<RankingSimpleUser>()
    /**
     * Rows show the player's name, or nothing when the name is null. A tap goes to
     * doButtonChallenge.
     */
    private val adapter = MPListAdapter(players, { it.name ?: "" }) { doButtonChallenge(it) }

    /** The players' grid: tablets get four columns, other devices three. */
    fun gridLayoutManager(): GridLayoutManager {
        // Tablets get four columns, other devices three.
        val spanCount = if (resources.getBoolean(R.bool.isTablet)) 4 else 3
        return GridLayoutManager(this, spanCount)
    }

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_multiplayer_list)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        findViewById<RecyclerView>(R.id.listRecyclerView).apply {
            layoutManager = gridLayoutManager()
            adapter = this@MPPlayerListActivity.adapter
        }
        findViewById<EditText>(R.id.searchEditText).apply {
            visibility = View.VISIBLE
            // Only the search action starts a load, using the trimmed text. Returning true for it
            // consumes the event, while other actions return false and keep their default
            // handling.
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) loadPlayers(view.text.toString().trim())
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }
        // The empty query makes the first load fetch the followed players.
        loadPlayers("")
    }

    /** The players [query] finds, or the ones I follow when it is empty. */
    fun loadPlayers(query: String) {
        // lifecycleScope ties the load to this activity, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // Both calls block, which is why they run on an IO thread rather than the main one.
            val found = if (query.isEmpty()) UserAPI.api().getFollows() else UserAPI.api().searchUser(query)
            withContext(Dispatchers.Main) {
                // The list the adapter reads is changed only here on the main thread, right before
                // the adapter is notified.
                players.clear()
                players.addAll(found)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun doButtonChallenge(player: RankingSimpleUser) {
        MediaUtils.click()
        val mode = GameMode.MULTIPLAYER
        // GameMode.MULTIPLAYER is a single enum constant, so this extra is overwritten on it for
        // every later reader. A player without an id ends the tap before anything is stored,
        // though the click sound has already played.
        mode.extra = player.id ?: return
        // The mode is saved before the category screen starts.
        PreferencesManager.selectedGameMode = mode
        startActivity(CategoriesActivity::class.java)
    }

    override fun refreshView() {
        (topBar.secondaryView as AppCompatTextView).text = localize(R.string.searchPlayer2)
        topBar.primaryView.contentDescription = localize(R.string.back)
        findViewById<EditText>(R.id.searchEditText).hint = localize(R.string.selectPlayerFromList)
    }
}
