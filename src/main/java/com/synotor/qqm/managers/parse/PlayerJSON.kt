/*
 * Converts a player to and from the JSON that multiplayer objects embed; userFrom reads back what
 * userJSON writes, filling defaults for any missing key.
 */
package com.synotor.qqm.managers.parse

import com.synotor.qqm.managers.db.models.User
import org.json.JSONObject

/** What the multiplayer objects (games, histories, messages) store of a player. */
fun userJSON(user: User): JSONObject = JSONObject().put("id", user.id).put("name", user.name).put("level", user.level)
    .put("authPicture", user.authPicture).put("photo", user.photo.toString()).put("premium", user.premium)
    .put("superVip", user.superVip).put("vipEndDate", user.vipEndDate)

/** The player stored by [userJSON]. */
fun userFrom(json: JSONObject?): User = User().apply {
    // A null object leaves a default User.
    if (json == null) return@apply
    id = json.optLong("id", -1)
    name = json.optString("name")
    level = json.optLong("level", 1)
    authPicture = json.optString("authPicture")
    // userJSON stores the photo as a string, so it is parsed back here; an empty string becomes
    // "{}" because JSONObject("") throws.
    photo = JSONObject(json.optString("photo", "{}").ifEmpty { "{}" })
    premium = json.optString("premium", "no")
    superVip = json.optString("superVip", "no")
    vipEndDate = json.optLong("vipEndDate")
}
