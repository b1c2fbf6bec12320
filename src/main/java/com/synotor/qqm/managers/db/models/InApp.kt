/*
 * Room entity recording one store purchase of a user: its sku, order id and purchase time.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "inApp")
class InApp {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var userId: Long = 0
    var sku: String = ""
    var orderId: String = ""
    var purchaseDate: Long = 0
}
