package com.synotor.qqm.managers.cards

import com.synotor.qqm.supers.App
import org.json.JSONObject
import pt.synotor.walkmebase.getCards

/** The collections of assets/cards.json, the items the user owns (User.cards) and the collector badges. */
object CollectionManager {

    @JvmField
    val collections: ArrayList<Collection> = ArrayList<Collection>().apply {
        val json = getCards()
        for (i in 0 until (json?.length() ?: 0)) add(Collection(json!!.getJSONObject(i)))
    }

    /** Number of the last badge earned with [cards]: one per complete collection, up to the last badge. */
    fun lastBadgeUnlocked(cards: List<Int>): Int =
        minOf(collections.count { c -> c.items.all { cards.contains(it.id.toInt()) } }, Badge.entries.size)

    fun getCurrentCollectionBadge(): Badge? = Badge.entries.getOrNull(lastBadgeUnlocked(App.user.cards) - 1)

    fun unlockCollectionItem(id: Int) {
        if (!App.user.cards.contains(id)) {
            App.user.cards.add(id)
            App.user.update()
        }
    }

    /** Takes back the collection items that the sync's extra carries (c, as App.extraInfo sends them). */
    fun checkServerUpdate(extra: JSONObject) {
        val items = extra.optJSONArray("c") ?: return
        for (i in 0 until items.length()) unlockCollectionItem(items.getInt(i))
    }
}
