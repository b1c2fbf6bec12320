/*
 * Converts the current guest account to a named one on an IO coroutine, either with a name and
 * password or through a social login. Both paths pass the server reply to finish. finish maps a
 * missing reply to GENERAL_ERROR; otherwise it merges the reply through SyncUserTask.finishSync
 * and turns that result into an ErrorCode. The callback then runs on the main thread.
 */
package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.enums.ErrorCode
import pt.synotor.api.nodes.sync.SyncObject
import pt.synotor.walkmebase.supers.BaseSuperActivity

/** Turns the current (guest) account into a named one, by name/password or a social account. */
object MigrateAccountTask {
    fun execute(name: String, username: String, password: String, activity: BaseSuperActivity, callback: (ErrorCode) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { finish(UserAPI.api().convertAccount(name, username, password), callback) }
    }

    fun executeSocial(name: String, email: String, authType: String, authId: String, authPicture: String,
                      activity: BaseSuperActivity, callback: (ErrorCode) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            finish(UserAPI.api().convertAccountSocial(name, email, authType, authId, authPicture), callback)
        }
    }

    private suspend fun finish(sync: SyncObject?, callback: (ErrorCode) -> Unit) {
        // A null reply never reaches finishSync, so the local account changes only when the server
        // answered.
        val code = if (sync == null) ErrorCode.GENERAL_ERROR else ErrorCode.getType(SyncUserTask.finishSync(sync))
        withContext(Dispatchers.Main) { callback(code) }
    }
}
