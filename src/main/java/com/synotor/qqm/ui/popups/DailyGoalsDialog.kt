package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** Today's three daily goals, their progress and the claim of a completed goal's reward; [callback] on close. */
class DailyGoalsDialog(private val activity: Activity, private val callback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {
    override fun getActivityContext(): Activity = activity
    override fun getLayoutId(): Int = TODO("#11")
    override fun layout(): View = TODO("#11")
    override fun onBuildLayout() {}
    override fun onIsOpen() {}
    override fun onDialogOutAnimationFinished() {
        try {
            callback()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
