package com.synotor.qqm.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.nodes.sync.SyncObject
import pt.synotor.walkmebase.supers.BaseSuperActivity

/**
 * Logs in with a name/password or a social account. The server's account is merged into the local one through
 * SyncUserTask.finishSync; the callback gets the result on the main thread. isRunning/isCancelled/task also guard
 * the resource check (checkResourcesTaskExecute) that runs under this task.
 */
object LoginTask {
    var isRunning = false
    var isCancelled = false
    var task: CoroutineScope? = null

    fun execute(name: String, username: String, password: String, authType: String, authId: String,
                profilePicture: String, callback: (ErrorCode) -> Any?, activity: BaseSuperActivity) {
        GlobalScope.launch(Dispatchers.IO) {
            val sync = UserAPI.api().login(name, username, password, authType, authId, profilePicture)
            if (sync == null) {
                finishTask(ErrorCode.GENERAL_ERROR, null, callback)
            } else {
                finishTask(ErrorCode.getType(SyncUserTask.finishSync(sync)), sync, callback)
            }
        }
    }

    private suspend fun finishTask(code: ErrorCode, sync: SyncObject?, callback: (ErrorCode) -> Any?) {
        withContext(Dispatchers.Main) { callback(code) }
    }
}
