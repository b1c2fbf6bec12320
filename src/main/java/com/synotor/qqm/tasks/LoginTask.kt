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
import pt.synotor.walkmebase.views.dialogs.PopUp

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

    /** OK of the login's error pop-up: closes it and answers GENERAL_ERROR. */
    fun onErrorPopUpOk(callback: (ErrorCode) -> Any?) {
        // lockHide only keeps the dialog open. The error result below is sent either
        // way.
        if (!PopUp.lockHide) {
            try {
                PopUp.pw?.cancel()
                // If cancel throws, PopUp.pw keeps its value, but isOpen is still
                // reset below.
                PopUp.pw = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PopUp.isOpen = false
        }
        GlobalScope.launch { finishTask(ErrorCode.GENERAL_ERROR, null, callback) }
    }

    private suspend fun finishTask(code: ErrorCode, sync: SyncObject?, callback: (ErrorCode) -> Any?) {
        withContext(Dispatchers.Main) { callback(code) }
    }
}
