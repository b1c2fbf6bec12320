/*
 * Follows or unfollows a user. The callback then receives the maintenance state and the returned
 * id list on the main dispatcher.
 */
package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.apis.UserAPI

suspend fun followUserTaskExecute(userId: Long, isFollow: Boolean, callback: (isInMaintenance: Boolean, result: List<Long>?) -> Unit) {
    val result = UserAPI.api().followUser(userId, isFollow)

    withContext(Dispatchers.Main) {
        // The maintenance state is read after the follow request has finished.
        callback(GlobalAPI.isOnMaintenance(), result)
    }
}
