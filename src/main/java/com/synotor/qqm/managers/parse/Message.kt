/*
 * Holds one chat message between two users and builds it from a Parse "Message" object, which the
 * chat feed does for each object it finds.
 */
package com.synotor.qqm.managers.parse

import com.parse.ParseObject
import com.synotor.qqm.managers.db.models.User

/** A chat message of a multiplayer game. */
open class Message {
    var message: String = ""
    /**
     * Both ids stay -1 until from fills them.
     */
    var fromId: Long = -1
    var toId: Long = -1
    var from = User()
    var to = User()
    /** When it was sent (ms). */
    var date: Long = 0

    companion object {
        fun from(obj: ParseObject) = Message().apply {
            message = obj.getString("message") ?: ""
            fromId = obj.getLong("fromId")
            toId = obj.getLong("toId")
            from = userFrom(obj.getJSONObject("from"))
            to = userFrom(obj.getJSONObject("to"))
            // An object not yet saved has no createdAt, so the current time is used;
            // deliverMessages sorts the feed by this value.
            date = obj.createdAt?.time ?: System.currentTimeMillis()
        }
    }
}
