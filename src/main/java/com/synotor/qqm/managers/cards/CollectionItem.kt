package com.synotor.qqm.managers.cards

import org.json.JSONObject

/** One item of a collection (assets/cards.json); a card has a category background, other items a colour. */
class CollectionItem(json: JSONObject) {
    val id: Long = json.optLong("id")
    val name: String = json.optString("name")
    val price: Long = json.optLong("price")
    val isCard: Boolean = json.optBoolean("card")
    val category: Long = json.optLong("category")
    val image: String = json.optString("image")
    val colour: String = json.optString("colour")
}
