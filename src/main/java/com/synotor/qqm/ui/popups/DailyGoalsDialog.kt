/*
 * Shows today's daily goals in a full-screen dialog and lets the user claim the reward of a goal
 * that has been reached. onBuildLayout sets the title and the close button, then calls showGoals.
 * showGoals reads today's goal record and progress record and fills three fixed text and button
 * pairs by index. A successful claim runs showGoals again, so the rows show the new claimed state.
 * Closing goes through BaseDialog's cancel, and callback runs only once the out animation
 * finishes, just before the dialog is really dismissed.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.supers.App
import pt.synotor.walkmebase.drawable
import pt.synotor.walkmebase.drawableId
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** Today's three daily goals, what they ask and give, their progress and the claim of a completed goal's reward; [callback] on close. */
class DailyGoalsDialog(private val activity: Activity, private val callback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {
    override fun getActivityContext(): Activity = activity
    override fun getLayoutId(): Int = R.layout.popup_daily_goals
    override fun layout(): View = layoutInflater.inflate(getLayoutId(), null, false)
    override fun onBuildLayout() {
        findViewById<TextView>(R.id.popupTitleTextView).text = localize(R.string.dailyGoals)
        findViewById<View>(R.id.closeButton).apply {
            contentDescription = localize(R.string.close)
            // The close button routes to this dialog's onClick, which cancels the dialog.
            setOnClickListener(this@DailyGoalsDialog)
        }
        showGoals()
    }

    /**
     * Each goal: what it asks (its type's text and image), its progress out of its target and what it
     * gives; its button claims the reward of a reached goal, once.
     */
    private fun showGoals() {
        // If today's goal or today's progress is missing, nothing is filled and the rows keep
        // their layout defaults.
        val goal = DailyGoal.findForToday() ?: return
        val progress = DailyGoal.progressForToday() ?: return
        // Each goal type is looked up by id in the user database; a missing type gives null, which
        // drops that row's asking text and image.
        val types = listOf(goal.goal1Id, goal.goal2Id, goal.goal3Id).map { App.UserDB().dailyGoalTypeDao().findById(it) }
        val targets = listOf(goal.goal1Amount, goal.goal2Amount, goal.goal3Amount)
        val done = listOf(progress.goal1Amount, progress.goal2Amount, progress.goal3Amount)
        val claimed = listOf(progress.goal1Claimed, progress.goal2Claimed, progress.goal3Claimed)
        val gold = listOf(goal.goal1RewardAmount, goal.goal2RewardAmount, goal.goal3RewardAmount)
        val lifelines = listOf(goal.goal1RewardLifelineId, goal.goal2RewardLifelineId, goal.goal3RewardLifelineId)
        val lifelineAmounts = listOf(goal.goal1RewardLifelineAmount, goal.goal2RewardLifelineAmount, goal.goal3RewardLifelineAmount)
        val texts = listOf(R.id.goal1TextView, R.id.goal2TextView, R.id.goal3TextView)
        val buttons = listOf(R.id.goal1Button, R.id.goal2Button, R.id.goal3Button)
        // Index i pairs the i-th entry of every list above, so all the lists must keep the order
        // goal 1, 2, 3.
        for (i in 0..2) {
            // A lifeline reward counts only when its id matches a Lifeline and its amount is above
            // zero; otherwise the row shows gold alone.
            val lifeline = Lifeline.values().firstOrNull { it.id.toLong() == lifelines[i] }?.takeIf { lifelineAmounts[i] > 0 }
            val reward = if (lifeline == null) localize(R.string.dailyGoalReward, gold[i].toString())
            else localize(R.string.dailyGoalRewardLifeline, gold[i].toString(), lifelineAmounts[i].toString(), lifeline.nameLocalized)
            findViewById<TextView>(texts[i]).apply {
                val asks = types[i]?.let { localize(it.stringKey, targets[i].toString()) + "  " } ?: ""
                // Progress is capped at the target, so 7 done of a target of 5 shows as 5/5.
                text = "$asks${minOf(done[i], targets[i])}/${targets[i]}\n$reward"
                setCompoundDrawablesRelativeWithIntrinsicBounds(types[i]?.image?.drawableId()?.drawable(), null, null, null)
            }
            findViewById<TextView>(buttons[i]).apply {
                text = localize(R.string.ok)
                // The button is enabled only once the target is reached and the claimed flag is
                // exactly "no"; any other value counts as claimed.
                isEnabled = done[i] >= targets[i] && claimed[i] == "no"
                // claim takes a 1-based goal number, so index 0 claims goal 1; on success the rows
                // are rebuilt, which disables this button.
                setOnClickListener { if (DailyGoal.claim(i + 1)) showGoals() }
            }
        }
    }

    override fun onIsOpen() {}

    override fun onClick(v: View) {
        super.onClick(v)
        cancel()
    }

    /**
     * callback runs before realCancel; an exception from either is printed rather than thrown.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
