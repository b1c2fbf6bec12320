package com.synotor.qqm.tasks

import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pt.synotor.walkmebase.views.dialogs.LoadingDialog

/** After a sync: reloads the stored user, hides the loading dialog and redraws the screen. */
object LoadUserTask {
    suspend fun execute(dialog: LoadingDialog?, activity: SuperActivity) {
        withContext(Dispatchers.IO) {
            App._user = null
            App.user
        }
        dialog?.hide(false)
        activity.refreshView()
    }
}

/** The coroutine body the multiplayer screens launch after a sync (kind: the screen that started it). */
@Suppress("UNUSED_PARAMETER")
fun loadUserTaskBlock(dialog: LoadingDialog?, activity: SuperActivity, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { LoadUserTask.execute(dialog, activity) }
