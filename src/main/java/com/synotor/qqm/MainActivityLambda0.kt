/*
 * Runs one of four callback bodies chosen by classId, so one class serves several main-screen
 * listeners. Id 0 hides the pop-up, shows loading and starts a logout. Id 1 refreshes the screen
 * and asks for an app review. Ids 2 and 3 refresh only when passed true, and any other id takes a
 * GameMode and starts that mode.
 */
package com.synotor.qqm

import android.view.View

import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.tasks.LogoutTask
import com.synotor.qqm.ui.popups.FavouriteCategoriesDialog

import pt.synotor.walkmebase.managers.AppReviewManager
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.views.dialogs.PopUp

class MainActivityLambda0(
    private val activity: MainActivity,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> run {
            p1 as View
            PopUp.hide(false)
            val callback = GameActivityLambda4(4)
            activity.showLoadingPopUp()
            // Logout runs on a background coroutine
            LogoutTask.execute(null, true, callback)
            Unit
        }
        1 -> run {
            // The Boolean is only type-checked, so the screen refreshes and the review launches
            // whatever its value is.
            p1 as Boolean
            activity.refreshView()
            AppReviewManager.launchReview(activity)
            Unit
        }
        2, 3 -> run {
            val b = p1 as Boolean
            if (b) {
                activity.refreshView()
            }
            Unit
        }
        else -> run {
            val mode = p1 as GameMode
            // CLOSE returns before anything is saved, so the previously stored mode stays
            // selected.
            if (mode == GameMode.CLOSE) return@run Unit
            PreferencesManager.setSelectedGameMode(mode)
            if (mode == GameMode.CATEGORIES) {
                activity.startActivity(CategoriesActivity::class.java)
            } else {
                // Every mode except CATEGORIES resets the stored category to -1 before loading.
                PreferencesManager.setSelectedGameCategory(-1)
                // Example: CLASSIC with 3 games played and the flag false opens
                // FavouriteCategoriesDialog and returns, so neither the loading pop-up nor
                // GameManager.init runs here. With 0 games played, or with the flag true, the game
                // loads directly.
                if ((mode == GameMode.CLASSIC || mode == GameMode.TIME) && PreferencesManager.getTotalGamesPlayed() > 0) {
                    if (!PreferencesManager.getSavedValueBooleanNoEnc("prefs_favourite_category_can_open_v1", false)) {
                        FavouriteCategoriesDialog(activity, MainActivityLambda2(activity, 1)).showDialog(activity)
                        return@run Unit
                    }
                }
                activity.showLoadingPopUp()
                GameManager.init(
                    activity,
                    false,
                    true,
                    false,
                    MainActivityLambda2(activity, 2)
                )
            }
            Unit
        }
    }
}
