/*
 * Room entity for one date's daily goal progress: three goal amounts, each paired with a claimed
 * flag kept as text that starts as "no".
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dailyGoalProgress")
class DailyGoalProgress {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var dailyGoalId: Long = 0
    var userDefined: Long = 0
    var date: String = ""
    var goal1Amount: Long = 0
    var goal1Claimed: String = "no"
    var goal2Amount: Long = 0
    var goal2Claimed: String = "no"
    var goal3Amount: Long = 0
    var goal3Claimed: String = "no"
}
