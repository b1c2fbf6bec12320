/*
 * Room entity in table "order" that also serves as an IOrder; create copies the user, time,
 * product, order id and token of a billing Purchase.
 */
package com.synotor.qqm.managers.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase
import pt.synotor.api.models.IOrder

@Entity(tableName = "order")
class Order : IOrder {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    override var timestamp: Long = 0
    override var userId: Long = 0
    override var sku: String = ""
    override var orderId: String = ""
    override var token: String = ""

    companion object {
        /** The order row of a store purchase made by the user. */
        fun create(userId: Long, purchase: Purchase): Order = Order().apply {
            this.userId = userId
            timestamp = purchase.purchaseTime
            // Only the purchase's first product is kept; a purchase with no products gives an
            // empty sku.
            sku = purchase.products.firstOrNull() ?: ""
            // Billing may give no order id, so it becomes empty text.
            orderId = purchase.orderId ?: ""
            token = purchase.purchaseToken
        }
    }
}
