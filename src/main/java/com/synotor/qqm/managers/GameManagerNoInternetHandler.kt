/*
 * Handles the choice made in the no-internet dialog: TryAgain repeats GameManager.init with the
 * same activity, flags and callback this handler was built with, Why opens WhyInternetActivity,
 * and other actions do nothing.
 */
package com.synotor.qqm.managers

import android.app.Activity
import com.synotor.qqm.WhyInternetActivity
import com.synotor.qqm.ui.popups.NoInternetDialog.NoInternetAction
import pt.synotor.walkmebase.startActivity

class GameManagerNoInternetHandler(private val activity: Activity, private val isBonus: Boolean, private val changeScreen: Boolean, private val isReview: Boolean, private val callback: () -> Unit) : ((NoInternetAction) -> Unit) {
    override fun invoke(action: NoInternetAction) {
        when (action) {
            NoInternetAction.TryAgain -> GameManager.init(activity, isBonus, changeScreen, isReview, callback)
            NoInternetAction.Why -> { activity.startActivity(WhyInternetActivity::class.java) }
            else -> {}
        }
    }

}
