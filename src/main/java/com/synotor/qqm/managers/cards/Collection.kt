package com.synotor.qqm.managers.cards

import org.json.JSONObject

/** A collection of assets/cards.json: its name key and items. */
class Collection(json: JSONObject) {
    val id: Long = json.optLong("id")
    val name: String = json.optString("name")
    val items: List<CollectionItem> =
        json.optJSONArray("items").let { a -> (0 until (a?.length() ?: 0)).map { CollectionItem(a!!.getJSONObject(it)) } }
}
