/*
 * Maps an integer id to one of a few callback bodies, so one class can stand in for listeners that
 * take different argument types. Most ids take a View and close the shared PopUp, either through
 * PopUp.hide(false) or by cancelling its window in place. Other ids take a Long and call gold(),
 * take an OnBackPressedCallback and ignore it, or take a UserGame to queue as a challenge. The
 * cast at the top of each branch fixes the argument type a caller must pass.
 */
package com.synotor.qqm

import android.view.View

import androidx.activity.OnBackPressedCallback

import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.parse.ChallengeManager
import com.synotor.qqm.managers.parse.UserGame

import com.synotor.qqm.utils.gold

import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * Many ids share a body: 0, 4, 10–13, 16, 18, 19 and 27 call PopUp.hide(false); 1, 5, 15, 17, 22
 * and 24–26 and 28 cancel the pop-up directly; 2, 3, 6, 7, 14, 21 and 23 call gold(); 8
 * and 20 do nothing.
 */
class MainActivityLambda1(
    private val classId: Int
) : (Any?) -> Any? {
    /**
     * A wrong argument type fails at the branch's cast with ClassCastException, before any side
     * effect runs.
     */
    override fun invoke(p1: Any?): Any? =
        when (classId) {
            0 -> run {
                // The View is only type-checked and never used, so any click source works as long
                // as it is a View.
                p1 as View
                PopUp.hide(false)
                Unit
            }
            1 -> run {
                p1 as View
                // Closes the pop-up unless hiding is locked
                if (!PopUp.lockHide) {
                    // Cancel and clearing pw share one try block, so if cancel throws, pw keeps
                    // its old reference while isOpen is still set to false below.
                    try {
                        // When pw is already null, the ?. call skips cancel and pw is set to null
                        // again.
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This runs even when cancelling threw, so the open flag clears whenever
                    // hiding is not locked; with lockHide set, nothing changes.
                    PopUp.isOpen = false
                }
                Unit
            }
            2, 3 -> run {
                // The Long is cast but not passed on, because gold() takes no argument.
                p1 as Long
                gold()
                Unit
            }
            4 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            5 -> run {
                p1 as View
                // Same sequence as id 1: a locked pop-up stays open, and isOpen keeps its value.
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            6, 7 -> run {
                p1 as Long
                gold()
                Unit
            }
            8 -> run {
                // Only the cast happens, and the back-press callback is neither used nor disabled.
                p1 as OnBackPressedCallback
                Unit
            }
            9 -> run {
                // This is a nullable cast: null passes it and skips the block, so nothing is
                // queued and the stored timestamp stays as it was.
                val game = p1 as UserGame?
                if (game != null) {
                    ChallengeManager.addGameToQueue(game)
                    // The time is written in epoch milliseconds only after a game was queued, so
                    // the key records the last challenge that actually arrived.
                    PreferencesManager.saveValue(System.currentTimeMillis(), "user_prefs_last_challenge_received")
                }
                Unit
            }
            10 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            // Ids 11 and 12 share one branch, and it behaves the same as ids 0, 4 and 10.
            11, 12 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            13 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            14 -> run {
                p1 as Long
                gold()
                Unit
            }
            15 -> run {
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            16 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            17 -> run {
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            18 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            19 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            20 -> run {
                // Like id 8, this branch does nothing after the cast.
                p1 as OnBackPressedCallback
                Unit
            }
            21 -> run {
                p1 as Long
                gold()
                Unit
            }
            22 -> run {
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            23 -> run {
                p1 as Long
                gold()
                Unit
            }
            24 -> run {
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            25 -> run {
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            26 -> run {
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            27 -> run {
                p1 as View
                PopUp.hide(false)
                Unit
            }
            28 -> run {
                // This is the highest id with a fixed body; ids above 28 fall through to the
                // achievements call.
                p1 as View
                if (!PopUp.lockHide) {
                    try {
                        PopUp.pw?.cancel()
                        PopUp.pw = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PopUp.isOpen = false
                }
                Unit
            }
            else -> AchievementManager.getAchievementsFromParse(p1 as Boolean)
        }
}
