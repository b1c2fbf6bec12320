package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.db.models.DailyGoal
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** Today's three daily goals, their progress and the claim of a completed goal's reward; [callback] on close. */
class DailyGoalsDialog(private val activity: Activity, private val callback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {
    override fun getActivityContext(): Activity = activity
    override fun getLayoutId(): Int = R.layout.popup_daily_goals
    override fun layout(): View = layoutInflater.inflate(getLayoutId(), null, false)
    override fun onBuildLayout() {
        findViewById<TextView>(R.id.popupTitleTextView).text = localize(R.string.dailyGoals)
        findViewById<View>(R.id.closeButton).apply {
            contentDescription = localize(R.string.close)
            setOnClickListener(this@DailyGoalsDialog)
        }
        showGoals()
    }

    /** Each goal's progress out of its target; its button claims the reward of a reached goal, once. */
    private fun showGoals() {
        val goal = DailyGoal.findForToday() ?: return
        val progress = DailyGoal.progressForToday() ?: return
        val targets = listOf(goal.goal1Amount, goal.goal2Amount, goal.goal3Amount)
        val done = listOf(progress.goal1Amount, progress.goal2Amount, progress.goal3Amount)
        val claimed = listOf(progress.goal1Claimed, progress.goal2Claimed, progress.goal3Claimed)
        val texts = listOf(R.id.goal1TextView, R.id.goal2TextView, R.id.goal3TextView)
        val buttons = listOf(R.id.goal1Button, R.id.goal2Button, R.id.goal3Button)
        for (i in 0..2) {
            findViewById<TextView>(texts[i]).text = "${minOf(done[i], targets[i])}/${targets[i]}"
            findViewById<TextView>(buttons[i]).apply {
                text = localize(R.string.ok)
                isEnabled = done[i] >= targets[i] && claimed[i] == "no"
                setOnClickListener { if (DailyGoal.claim(i + 1)) showGoals() }
            }
        }
    }

    override fun onIsOpen() {}

    override fun onClick(v: View) {
        super.onClick(v)
        cancel()
    }

    override fun onDialogOutAnimationFinished() {
        try {
            callback()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
