package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.QuestionAPI
import pt.synotor.api.apis.UserAPI
import pt.synotor.walkmebase.managers.PreferencesManager

/**
 * The content check: whether the server has a newer questions database than the one in use, and today's daily
 * goals (stored through GoalsSyncDBFunctions). The delegate hears the result on the main thread, then onEnd runs.
 */
class Update(var delegate: IUpdateTaskDelegate?, var showPopUp: Boolean) {

    interface IUpdateTaskDelegate {
        fun onUpdateExists(next: Boolean, showPopUp: Boolean, podiumsWillUpdateSoon: Boolean)
    }

    var hasUpdate = false
    var podiums = false
    private var task: Job? = null

    fun stop() {
        task?.cancel()
        task = null
    }

    fun startUpdateCheck(onEnd: (() -> Unit)?) {
        task = GlobalScope.launch(Dispatchers.IO) {
            val version = QuestionAPI.api().version()?.version
            hasUpdate = version != null && version > PreferencesManager.getOnlineVersion()
            GoalsSyncDBFunctions.sync(UserAPI.api().syncDailyGoals()?.dailyGoals)
            withContext(Dispatchers.Main) {
                delegate?.onUpdateExists(hasUpdate, showPopUp, podiums)
                onEnd?.invoke()
            }
        }
    }
}
