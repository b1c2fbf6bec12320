/*
 * Wraps a target object and an integer id as a zero-argument function. invoke switches on classId,
 * casts target to the type its branch expects, then calls the matching helper or method and
 * returns that call's result. Both constructor values are fixed when the object is built and are
 * only read inside invoke, so the same dispatcher can run any number of times. Ids with no branch,
 * and branches with empty bodies, yield Unit.
 */
package androidx.room

import androidx.room.coroutines.PassthroughConnectionPool
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.window.core.Version
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.PreferenceUtils

import com.google.firebase.sessions.UuidGeneratorImpl
import com.synotor.qqm.CardsActivity
import com.synotor.qqm.MPPlayerListActivity
import com.synotor.qqm.ProfileActivity
import com.synotor.qqm.RewardsActivity
import com.synotor.qqm.SettingsActivity
import com.synotor.qqm.ui.fragments.FinalScreenSingleFragment
import com.synotor.qqm.ui.fragments.QuestionImageFragment
import com.synotor.qqm.ui.fragments.QuestionSongFragment
import com.synotor.qqm.ui.popups.AchievementDialog
import com.synotor.qqm.ui.popups.LifelinePackDialog
import com.synotor.qqm.ui.popups.PodiumAwardDialog
import com.synotor.qqm.ui.popups.PodiumPrizeReceiveDialog
import com.synotor.qqm.ui.popups.UnlockCollectionItemDialog
import com.synotor.qqm.ui.popups.UpdateCompleteDialog
import com.synotor.qqm.ui.popups.WatchVideoDialog
import com.synotor.qqm.ui.views.RainView

import java.util.UUID
import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref

// Runs one of several captured actions on the target, selected by classId.
class LambdaDispatcher(
    val target: Any?,
    val classId: Int,
) : () -> Any? {
    /**
     * Each cast is unchecked, so a target whose type does not match the branch for its classId
     * throws. A null target throws too, except in branch 17, which casts to a nullable type.
     */
    override fun invoke(): Any? =
        when (classId) {
            // Branches 0 and 1 both pass their target to a static helper on RoomDatabase and
            // return whatever that helper returns.
            0 -> RoomDatabase.`$r8$lambda$bNnW08bMruDX4DuvntvGeRm0ICM`(target as Runnable)
            1 -> RoomDatabase.`$r8$lambda$A2u6_8X_j1AdhDIbxnjbR7Trwkg`(target as Callable<*>)
            // Branches 2 through 7 and 9 follow the same pattern: cast, forward to the named
            // class's static helper, and return its result unchanged.
            2 -> SharedSQLiteStatement.`$r8$lambda$h5qMWE_uwoAuo1AgLWFpz1nLJuQ`(target as SharedSQLiteStatement)
            3 -> PassthroughConnectionPool.`$r8$lambda$5PfN97KPsXXXOapSC9IzcedL70w`(target as PassthroughConnectionPool)
            4 ->
                SavedStateRegistryController.Companion.`$r8$lambda$mYKAg7nh_JcP4XSEzfHJKM82YOw`(
                    target as SavedStateRegistryOwner,
                )
            5 -> FrameworkSQLiteOpenHelper.`$r8$lambda$bMXVQYZgPq9YSTqMFpOzwjrmmJ8`(target as FrameworkSQLiteOpenHelper)
            6 -> Version.`$r8$lambda$eAtUKLDU_8ULR4FFbU8zTfePSJA`(target as Version)
            7 -> WorkContinuationImpl.`$r8$lambda$DjqAsqOCg9_k11Nb5y7XPUJB0yc`(target as WorkContinuationImpl)
            // Calls getLastCancelAllTimeMillis on the target and returns its value as the result
            // of invoke.
            8 -> (target as PreferenceUtils).getLastCancelAllTimeMillis()
            9 -> WorkManagerImpl.`$r8$lambda$Wf3V6NEp_TzV_1f6Vedbhp5FiGA`(target as WorkManagerImpl)
            // The cast acts only as a type check, and the target is not used after it. The result
            // is a new random UUID in its standard 36-character hyphenated text form, so it
            // differs on every call.
            10 -> {
                target as UuidGeneratorImpl
                UUID.randomUUID().toString()
            }
            // 11 moved to CardsActivity.showNewBadgeDialog
            // 12: moved to MPPlayerListActivity.gridLayoutManager
            13 -> {
                // moved to ProfileActivity.ProfileAdapter.refreshAchievements
            }
            // 14 moved to RewardsActivity.exitRewards
            15 -> {
                // moved to SettingsActivity.onLanguageSynced
                Unit
            }
            // Sets the flag through the shared reference, so any other code holding the same
            // BooleanRef sees it become true. The branch yields Unit.
            16 -> {
                val isShowingAchievementPopup = target as Ref.BooleanRef
                isShowingAchievementPopup.element = true
            }
            17 -> {
                // A null callback is skipped and a non-null one is run. Its return value is
                // discarded, so this branch yields Unit in both cases.
                val onDismiss = target as Function0<*>?
                onDismiss?.invoke()
                Unit
            }
            // 18 is FinalScreenSingleFragment's own withEndAction { checkUnlocked1(false, false, false) }
            // 19 moved to QuestionImageFragment.onImageDownloaded
            // 20 moved to QuestionSongFragment.onSoundDownloaded
            21 -> {
                // moved to AchievementDialog.onStart
            }
            22 -> {
                // moved to MainActivityExternalSyntheticLambda17 branch 14 (onFinished)
            }
            // 23 is LifelinePackDialog.superCancel (LifelinePackAnimationEndListener 2)
            // 24 is PodiumAwardDialog.closePodiumAward
            // 25 is PodiumPrizeReceiveDialog.onDialogInAnimationFinished (isUserInteractionOn = true)
            26 -> {
                // moved to UnlockCollectionItemDialog.onHalfAnimationCompleted
            }
            // 27 joined into UpdateCompleteDialog.onDialogInAnimationFinished (its .duration(250))
            // 28 is WatchVideoDialog.refreshGold
            // else is RainView.start (doAnimation10)
            else -> Unit
        }
}
