package com.synotor.qqm.managers.db.models

import org.json.JSONObject
import pt.synotor.walkmebase.localize

/**
 * An achievement of assets/achievements.json: reached when the user's stat of [category] gets to
 * [amount]; [reward] gold when claimed. unlocked/claimed/progress mirror the viewed user.
 */
class Achievement(json: JSONObject) {
    val id: Int = json.optInt("id")
    val category: Int = json.optInt("category")
    val amount: Long = json.optLong("amount")
    val reward: Long = json.optLong("reward")
    val imageName: String = json.optString("image")
    private val descriptionKey: String = json.optString("description")
    val description: String get() = localize(descriptionKey)
    var imageId: Int = 0
    var unlocked = false
    var claimed = false
    var progress: Long = 0
    var animatedProgress: Long = 0
}
