package pt.synotor.api.models

/**
 * A purchase as the order table keeps it.
 */
interface IOrder {
    val orderId: String
    val sku: String
    val token: String
    val timestamp: Long
    val userId: Long
}
