/*
 * Room entity saving a user paired with an opponent, a category, a language and a json map of
 * strings.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "savedParseUser")
class SavedParseUser {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var userId: Long = 0
    var opponentId: Long = 0
    var timestamp: Long = 0
    var category: Long = 0
    var language: String = ""
    var json: HashMap<String, String> = HashMap()
}
