package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.hasInternetConnection

/**
 * Logs the user out: with syncFirst and a connection, the account is synced first so no progress is lost; then
 * before() runs, the local account is cleared and after() runs on the main thread.
 */
object LogoutTask {
    fun execute(before: (() -> Unit)?, syncFirst: Boolean, after: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (syncFirst && hasInternetConnection() && !SyncUserTask.isSyncing) SyncUserTask.syncUserStats()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            before?.invoke()
            PreferencesManager.logout()
            withContext(Dispatchers.Main) { after() }
        }
    }
}
