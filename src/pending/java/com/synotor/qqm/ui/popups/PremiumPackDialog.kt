package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** The premium pack offer; [callback] hears whether it was bought (ads removed). */
class PremiumPackDialog(private val activity: Activity, private val callback: (Boolean) -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {
    override fun getActivityContext(): Activity = activity
    override fun getLayoutId(): Int = TODO("#11")
    override fun layout(): View = TODO("#11")
    override fun onBuildLayout() {}
    override fun onIsOpen() {}
    override fun onDialogOutAnimationFinished(): Unit = TODO("#11")
}
