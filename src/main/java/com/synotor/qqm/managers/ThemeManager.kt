/*
 * Keeps the unlocked theme indices, read once from preferences as a JSON array when the object is
 * first used and rewritten whole on each new unlock. It also maps category ids 1 to 9 to icons,
 * localized names and analytics keys, with any other id falling back to the all-categories entry.
 * Theme indices 1 to 3 match the music, movies and football keys in getLockedThemes, while
 * themeForId maps 7 and 8 to music and movies and every other id to football.
 */
package com.synotor.qqm.managers

import com.creactive.qqm.pl.R
import org.json.JSONArray
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager

object ThemeManager {

    val unlockedThemes: ArrayList<Int> = ArrayList()
    init {
        unlockedThemes.clear()
        // The "[]" default means a first run starts with no unlocked themes.
        val themes = PreferencesManager.getSavedValue("[]", "level_manager_unlocked_themes_v2") as String
        val themesJsonArray = JSONArray(themes)
        // A non-integer entry throws and ends the loop there, keeping only the entries read before
        // it.
        try {
            for (i in 0..(themesJsonArray.length() - 1)) {
                unlockedThemes.add(themesJsonArray.getInt(i))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unlockTheme(index: Int) {
        // The contains check stores each index once, so repeat unlocks neither grow the list nor
        // rewrite preferences.
        if (!unlockedThemes.contains(index)) {
            unlockedThemes.add(index)
            PreferencesManager.saveValue(JSONArray(unlockedThemes).toString(), "level_manager_unlocked_themes_v2")
        }
    }

    fun getLockedThemes(): Array<String> {
        val themes = listOf("themedQuiz_Trivial_Music", "themedQuiz_Trivial_Movies", "themedQuiz_Trivial_Football")
        // The key at position i stays locked unless index i+1 is unlocked: with only 2 unlocked,
        // the music and football keys are returned.
        return themes.filterIndexed { i, _ -> !unlockedThemes.contains(i + 1) }.toTypedArray()
    }

    fun imageForCategory(category: Int): Int = when (category) {
        1 -> R.drawable.icn_geography_white
        2 -> R.drawable.icn_entertainment_white
        3 -> R.drawable.icn_history_white
        4 -> R.drawable.icn_art_white
        5 -> R.drawable.icn_science_white
        6 -> R.drawable.icn_sports_white
        7 -> R.drawable.icn_music_white
        8 -> R.drawable.icn_movies_white
        9 -> R.drawable.icn_soccer_white
        else -> R.drawable.icn_all_categories_white
    }


    fun imageColorForCategory(category: Int): Int = when (category) {
        1 -> R.drawable.icn_geography
        2 -> R.drawable.icn_entertainment
        3 -> R.drawable.icn_history
        4 -> R.drawable.icn_art
        5 -> R.drawable.icn_science
        6 -> R.drawable.icn_sports
        7 -> R.drawable.icn_music
        8 -> R.drawable.icn_movies
        9 -> R.drawable.icn_soccer
        else -> R.drawable.icn_all_categories_v2
    }

    fun nameForCategoryWithThemes(category: Int): String = when (category) {
        1 -> R.string.geography.localize()
        2 -> R.string.entertainment.localize()
        3 -> R.string.history.localize()
        4 -> R.string.artAndLiterature.localize()
        5 -> R.string.scienceAndNature.localize()
        6 -> R.string.sport.localize()
        7 -> R.string.music.localize()
        8 -> R.string.movies.localize()
        9 -> R.string.football.localize()
        else -> R.string.allCategories.localize()
    }

    /**
     * These keys are not localized, so analytics values stay the same in every language.
     */
    fun nameForCategoryWithThemesAnalytics(category: Int): String = when (category) {
        1 -> "geography"
        2 -> "entertainment"
        3 -> "history"
        4 -> "artAndLiterature"
        5 -> "scienceAndNature"
        6 -> "sportsAndLeisure"
        7 -> "music"
        8 -> "movies"
        9 -> "football"
        else -> "all"
    }

    fun themeForId(id: Int): String = when (id) {
        7 -> "themedQuiz_Trivial_Music"
        8 -> "themedQuiz_Trivial_Movies"
        else -> "themedQuiz_Trivial_Football"
    }
}
