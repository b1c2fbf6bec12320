/*
 * Room entity storing a game as text data, with its token, timestamp, user and status.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "game")
class Game {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var token: String = ""
    var timestamp: Long = 0
    var userId: Long = 0
    var data: String = ""
    var status: String = ""
}
