/*
 * Room entity for a user's podium finish (position, time, type), with its extra values kept as
 * JSON text.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.synotor.qqm.managers.db.Conv

@Entity(tableName = "podium")
class Podium {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var userId: Long = 0
    var position: Int = 0
    var timestamp: Long = 0
    var type: String = ""
    // JSON object text with the podium's extra values (e.g. "league")
    var extra: String = ""

    /**
     * Parses extra again on each call; a key that is absent from the JSON returns default through
     * optString.
     */
    fun getExtraValue(key: String, default: String): String = Conv.jsonFromStringNotNull(extra).optString(key, default)
}
