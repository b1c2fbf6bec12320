package com.synotor.qqm.managers.parse

/** The multiplayer service (Parse): which user this device's game notifications are for. */
object ParseManager {
    /** The user id notifications are registered for; -1 = none. */
    var notificationUserId = -1L

    fun updateNotificationRegistration(userId: Long) {
        notificationUserId = userId
    }
}
