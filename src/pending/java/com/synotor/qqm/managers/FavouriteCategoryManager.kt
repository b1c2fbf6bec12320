package com.synotor.qqm.managers

import android.util.SparseIntArray
import org.json.JSONObject
import pt.synotor.walkmebase.managers.PreferencesManager

/** The player's favourite categories: category id -> -1 (never), 0 (normal) or 1 (favourite), saved as JSON. */
object FavouriteCategoryManager {
    var categories = SparseIntArray()

    fun initCategories() {
        categories = SparseIntArray()
        val json = JSONObject(PreferencesManager.getSavedValue("{}", "prefs_favourite_categories") as String)
        json.keys().forEach { categories.put(it.toInt(), json.getInt(it)) }
    }

    /** Takes the server's favourites ([json]: category id -> -1/0/1); [save] keeps them. */
    fun initCategories(json: JSONObject, save: Boolean) {
        if (save) PreferencesManager.saveValue(json.toString(), "prefs_favourite_categories")
        categories = SparseIntArray()
        json.keys().forEach { categories.put(it.toInt(), json.getInt(it)) }
    }
}
