/*
 * Room entity describing a daily goal type by an image, a string key and an extra value, all kept
 * as text.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dailyGoalType")
class DailyGoalType {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var image: String = ""
    var stringKey: String = ""
    var extraValue: String = ""
}
