package com.synotor.qqm.tasks

import com.synotor.qqm.supers.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Follows or unfollows a user from the UI thread. The callback runs on the main thread with
 * success (no maintenance and the new friend list agrees with the request) and the list, which is
 * stored as the user's friends on success.
 */
object FollowUserTask {
    fun execute(userId: Long, follow: Boolean, callback: (success: Boolean, friends: List<Long>?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            followUserTaskExecute(userId, follow) { isInMaintenance, result ->
                val success = !isInMaintenance && result != null && result.contains(userId) == follow
                if (success) {
                    App.user.friends = result!!.toMutableList()
                    App.user.update()
                }
                callback(success, result)
            }
        }
    }
}
