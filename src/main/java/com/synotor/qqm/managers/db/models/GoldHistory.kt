/*
 * Room entity for one gold change; History.add writes a JSON text of old, new and promoCode into
 * data, which is stored in column "change".
 */
package com.synotor.qqm.managers.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "goldHistory")
class GoldHistory {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "change")
    var data: String = ""
    var timestamp: Long = 0
    var userId: Long = 0
    var token: String = ""
}
