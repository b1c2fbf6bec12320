/*
 * Room entity for analytics events. An id of 0 lets the database assign the key on insert.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "analytics")
class Analytics {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var timestamp: Long = 0
    var category: String = ""
    var action: String = ""
    var label: String = ""
}
