/*
 * The grid is rebuilt from scratch whenever it switches between the category list and one
 * category's subcategories, and two maps from tile views to ids let the single onClick tell which
 * tile was tapped and whether it is a subcategory. openCategory records which view is on screen,
 * and doButtonBack reads it to step back to the category list before leaving the screen. A tap
 * blocks further taps until the game or challenge setup calls back or the screen resumes.
 */
package com.synotor.qqm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.models.QuestionSubcategory
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.challengeUser
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.hide
import com.synotor.qqm.supers.show
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils
import kotlin.concurrent.read

/**
 * Picks the category of a game (CATEGORIES mode) or of a challenge (MULTIPLAYER mode, the opponent in
 * the mode's extra, -1 for a random one). The themed categories (7-9) show locked until their theme
 * is unlocked. Outside multiplayer, a category with special subcategories in the questions database
 * offers itself and them; a subcategory starts a SUBCATEGORY game. The versus screen closes this one
 * with the `<package>_kill_categories` broadcast.
 */
class CategoriesActivity : SuperActivity(), View.OnClickListener {
    /**
     * The category tiles of the current grid, keyed by view; showSubcategories leaves only the
     * opened category here, so tapping it starts a game on the whole category.
     */
    private val tiles = HashMap<View, Int>()
    /** The subcategory tiles, to their subcategory id, while a category's subcategories are offered. */
    private val subcategoryTiles = HashMap<View, Int>()
    /** The category whose subcategories are offered, 0 while the categories are. */
    private var openCategory = 0
    /**
     * Set in doPostCreateInit before showCategories runs, which needs it.
     */
    private lateinit var grid: ViewGroup
    /**
     * Blocks onClick while a game or challenge is being set up; turned back on in doPostResumeInit
     * and in the challenge callbacks.
     */
    private var isUserInteractionOn = true

    /**
     * Registered in doPostCreateInit and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private val killReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    override fun doPostCreateInit() {
        setContentView(R.layout.activity_categories)
        val topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener(this)
        (topBar.secondaryView as AppCompatTextView).text = localize(R.string.categories)
        grid = findViewById(R.id.categoriesContainer)
        showCategories()
        val filter = IntentFilter(packageName + "_kill_categories")
        // From Android 13 (TIRAMISU), a receiver registered at runtime needs an export flag;
        // RECEIVER_NOT_EXPORTED still receives this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(killReceiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(killReceiver, filter)
    }

    /** The nine categories. */
    private fun showCategories() {
        // Zero marks the category list, which doButtonBack and onClick check.
        openCategory = 0
        grid.removeAllViews()
        tiles.clear()
        // Clearing both maps means no tile from a subcategory view can still match in onClick.
        subcategoryTiles.clear()
        for (category in 1..9) {
            // Categories 7, 8 and 9 map to themes 1, 2 and 3; e.g. category 8 is locked unless
            // theme 2 is unlocked, while categories 1 to 6 never lock.
            val locked = category > 6 && !ThemeManager.unlockedThemes.contains(category - 6)
            // The returned view is the key, so onClick finds the category from the view it
            // receives.
            tiles[addTile(ThemeManager.imageColorForCategory(category), ThemeManager.nameForCategoryWithThemes(category), locked)] = category
        }
    }

    /** The category itself, then its subcategories by name; those the user has not unlocked show locked. */
    private fun showSubcategories(category: Int, subcategories: List<QuestionSubcategory>) {
        openCategory = category
        grid.removeAllViews()
        // subcategoryTiles is filled without clearing because this is only reached from the
        // category list, where showCategories already emptied it.
        tiles.clear()
        val image = ThemeManager.imageColorForCategory(category)
        tiles[addTile(image, ThemeManager.nameForCategoryWithThemes(category), false)] = category
        for (subcategory in subcategories) {
            // Cast to Int so it can be checked against App.user.subcategories and stored in the
            // Int-valued map.
            val id = subcategory.id.toInt()
            // Locked subcategory tiles get no listener, so they never reach onClick.
            subcategoryTiles[addTile(image, subcategory.name(), !App.user.subcategories.contains(id))] = id
        }
    }

    private fun addTile(image: Int, name: String, locked: Boolean): View {
        // Inflated with the grid for its layout params but not attached; it is added at the end of
        // this method.
        val tile = PopupStoreBinding.bind(layoutInflater.inflate(R.layout.item_category_tile, grid, false))
        (tile.userGoldImageView as AppCompatImageView).setImageResource(image)
        (tile.userGoldTextView as AppCompatTextView).text = name
        (tile.inAppRecyclerView as View).visibility = if (locked) View.VISIBLE else View.GONE
        // The two lock views show only on locked tiles.
        tile.popupTitleTextView.visibility = if (locked) View.VISIBLE else View.GONE
        // A locked tile gets the locked background and no click listener, so only unlocked tiles
        // are tappable.
        if (locked) tile.rootView.setBackgroundResource(R.drawable.background_card_locked)
        else tile.rootView.setOnClickListener(this)
        grid.addView(tile.rootView)
        return tile.rootView
    }

    override fun doPostResumeInit() {
        // Taps come back on when the user returns from a started game.
        isUserInteractionOn = true
    }

    override fun doButtonBack() {
        // From a subcategory view, back returns to the category list instead of leaving the
        // screen.
        if (openCategory != 0) showCategories() else super.doButtonBack()
    }

    override fun onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, hence
        // the pairing with doPostCreateInit.
        unregisterReceiver(killReceiver)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Taps are ignored while a setup is running.
        if (!isUserInteractionOn || v == null) return
        MediaUtils.click()
        val subcategory = subcategoryTiles[v]
        // A subcategory tile yields its subcategory id, a category tile its category; a view in
        // neither map, such as the top bar's back button that also uses this listener, goes back.
        val category = subcategory ?: tiles[v] ?: return doButtonBack()
        val multiplayer = PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER
        // Only outside multiplayer, on the category list, does a category first offer its
        // subcategories; e.g. tapping category 3 with two special subcategories shows three tiles
        // instead of starting.
        if (!multiplayer && openCategory == 0) {
            // All subcategories are read under App.dbLock's read lock, then filtered in memory by
            // category.
            val subcategories = App.dbLock.read { App.DB().questionSubcategoryDao().queryAllByNewCloud_quiz() }.filter { it.categoryId == category }
            if (subcategories.isNotEmpty()) return showSubcategories(category, subcategories)
        }
        isUserInteractionOn = false
        // In multiplayer the mode stays MULTIPLAYER; tapping the opened category tile itself gives
        // CATEGORIES.
        if (!multiplayer) PreferencesManager.selectedGameMode = if (subcategory != null) GameMode.SUBCATEGORY else GameMode.CATEGORIES
        // For a subcategory tile the value stored is the subcategory id, not its category.
        PreferencesManager.setSelectedGameCategory(category)
        // Each completion path below ends with hide().
        show(this)
        // On the GameManager.init path the callback only hides, so taps come back through
        // doPostResumeInit.
        if (PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER) challenge() else GameManager.init(this, false, true) { hide() }
    }

    /** Starts the challenge on the chosen category, then the versus screen. */
    private fun challenge() {
        // The result is handled inside runOnUiThread, so the error and screen changes run on the
        // main thread.
        ParseManager.challengeUser(PreferencesManager.selectedGameMode.extra) { code, game ->
            runOnUiThread {
                // No game means the challenge failed; the server's code is shown.
                if (game == null) {
                    hide()
                    isUserInteractionOn = true
                    showError(null, code)
                } else GameManager.initWithGame(this, game, "CategoriesActivity", false) { started ->
                    hide()
                    isUserInteractionOn = true
                    // This screen stays open under the versus screen until the kill broadcast
                    // arrives.
                    if (started) startActivity(MPVersusActivity::class.java) else showError(localize(R.string.generalError))
                }
            }
        }
    }
}
