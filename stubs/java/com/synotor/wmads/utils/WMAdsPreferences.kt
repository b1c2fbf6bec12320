// Stand-in for the maker's ads module (com.synotor.wmads), not available here.
package com.synotor.wmads.utils

import android.content.Context

/** How many ads of each type ("fullscreen", "rewarded") were shown, kept in the app's preferences. */
object WMAdsPreferences {
    private const val NAME = "wmads_prefs"

    fun adCount(context: Context, type: String): Long =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong("ad_count_$type", 0L)

    fun incrementAdCount(context: Context, type: String) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
            .putLong("ad_count_$type", adCount(context, type) + 1L).apply()
    }
}
