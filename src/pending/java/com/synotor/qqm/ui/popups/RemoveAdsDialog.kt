package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** The remove-ads offer (home widget, promo); [callback] hears whether ads were removed. */
class RemoveAdsDialog(private val activity: Activity, private val callback: ((Boolean) -> Unit)?) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    companion object {
        /** A no-ads purchase was synced with the server ([synced]). */
        fun onPurchaseSynced(purchase: Purchase, dialog: RemoveAdsDialog, synced: Boolean): Unit = TODO("#11")
    }

    override fun getActivityContext(): Activity = activity
    override fun getLayoutId() = R.layout.popup_remove_ads
    override fun layout(): View = TODO("#11")
    override fun onBuildLayout() {}
    override fun onIsOpen() {}
    override fun onDialogOutAnimationFinished(): Unit = TODO("#11")
}
