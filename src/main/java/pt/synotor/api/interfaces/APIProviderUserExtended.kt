package pt.synotor.api.interfaces

import pt.synotor.api.models.IOrder

/**
 * The local history sent with a sync. Without it the lists go empty.
 */
interface APIProviderUserExtended : APIProviderUser {
    val achievements: List<Int>?
    val level: Long?
    val inApps: List<Any>?
    val subscription: Any?
    val games: List<Any>?
    val history: List<Any>?
    val lifelines: List<Any>?
    val orders: List<IOrder>?
    val eventProgress: List<Any>?
    val extraInfo: String?
}
