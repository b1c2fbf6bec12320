package com.synotor.qqm.managers.lifelines

import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.db.models.LifelineHistory
import com.synotor.qqm.supers.App
import java.util.Random
import org.json.JSONObject
import pt.synotor.walkmebase.managers.PreferencesManager

/**
 * The lifelines the user owns: a count per lifeline in the preferences ("prefs_lifeline_count_"+id);
 * every change is kept in the lifeline history that the next sync sends.
 */
object LifelineManager {
    /** Draws the audience's votes and the answers 50/50 removes. */
    val randomGenerator = Random()

    fun numberOfLifelinesForType(lifeline: Lifeline): Long =
        PreferencesManager.getSavedValue(0L, "prefs_lifeline_count_" + lifeline.id) as Long

    /** Adds [amount] (negative = used) of [lifeline]; [reason] goes into the history. */
    fun addLifeline(lifeline: Lifeline, amount: Long, reason: String) {
        val old = numberOfLifelinesForType(lifeline)
        val new = (old + amount).coerceAtLeast(0L)
        PreferencesManager.saveValue(new, "prefs_lifeline_count_" + lifeline.id)
        App.UserDB().lifelineHistoryDao().insert(LifelineHistory().apply {
            data = JSONObject().put("old", old).put("new", new).put("reason", reason).toString()
            timestamp = System.currentTimeMillis()
            userId = App.user.id
            lifelineId = lifeline.id.toLong()
        })
        GameManager.lifelineChangedObserver?.get()?.invoke()
    }

    /** Sets the count of the lifeline with [id] (the server's value after a sync). */
    fun setValueForId(id: Long, value: Long) {
        PreferencesManager.saveValue(value, "prefs_lifeline_count_$id")
        GameManager.lifelineChangedObserver?.get()?.invoke()
    }

    fun setValueForId(id: Int, value: Long) = setValueForId(id.toLong(), value)
}
