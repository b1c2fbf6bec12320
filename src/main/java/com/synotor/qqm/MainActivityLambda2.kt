package com.synotor.qqm

import com.synotor.qqm.managers.GameManager

/**
 * Id 1 goes on with a classic or time game once the favourite categories dialog closes; any other id ends the
 * loading popup once GameManager has set the game up (it changes the screen itself).
 */
class MainActivityLambda2(
    private val activity: MainActivity,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            1 -> {
                activity.showLoadingPopUp()
                GameManager.init(activity, false, true, false, MainActivityLambda2(activity, 2))
            }
            else -> activity.dismissLoadingPopUp()
        }
    }
}
