package androidx.room

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.window.core.Version
import androidx.work.WorkManager
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.PreferenceUtils

import app.rive.runtime.kotlin.RiveAnimationView

import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.sessions.UuidGeneratorImpl
import com.instacart.library.truetime.`TrueTimeRx$4`
import com.synotor.qqm.CardsActivity
import com.synotor.qqm.GameActivityLambda4
import com.synotor.qqm.MPPlayerListActivity
import com.synotor.qqm.ProfileActivity
import com.synotor.qqm.RewardsActivity
import com.synotor.qqm.SettingsActivity
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.managers.notifications.WMNotificationManager
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.fragments.FinalScreenSingleFragment
import com.synotor.qqm.ui.fragments.QuestionImageFragment
import com.synotor.qqm.ui.fragments.QuestionSongFragment
import com.synotor.qqm.ui.popups.AchievementDialog
import com.synotor.qqm.ui.popups.DailySpecialDialog
import com.synotor.qqm.ui.popups.LifelinePackDialog
import com.synotor.qqm.ui.popups.NewBadgeDialog
import com.synotor.qqm.ui.popups.PodiumAwardDialog
import com.synotor.qqm.ui.popups.PodiumPrizeReceiveDialog
import com.synotor.qqm.ui.popups.UnlockCollectionItemDialog
import com.synotor.qqm.ui.popups.UpdateCompleteDialog
import com.synotor.qqm.ui.popups.UpdateCompleteDialogLambda3
import com.synotor.qqm.ui.popups.WatchVideoDialog
import com.synotor.qqm.ui.views.RainView
import com.synotor.qqm.utils.WMSoundClip

import java.util.UUID
import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref
import kotlin.math.loadingDialog
import kotlin.time.play
import kotlin.time.updateShortcut

import pt.synotor.walkmebase.drawable
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.overrideTransition
import pt.synotor.walkmebase.managers.PreferencesManager

// Runs one of several captured actions on the target, selected by classId.
class LambdaDispatcher(
    val target: Any?,
    val classId: Int,
) : () -> Any? {
    /**
     * classId picks the branch, and target must be the type that branch casts to, or a
     * ClassCastException is thrown. Any id above 28 falls to the last branch and is treated as a
     * RainView.
     */
    override fun invoke(): Any? =
        when (classId) {
            0 -> RoomDatabase.`$r8$lambda$bNnW08bMruDX4DuvntvGeRm0ICM`(target as Runnable)
            1 -> RoomDatabase.`$r8$lambda$A2u6_8X_j1AdhDIbxnjbR7Trwkg`(target as Callable<*>)
            2 -> SharedSQLiteStatement.`$r8$lambda$h5qMWE_uwoAuo1AgLWFpz1nLJuQ`(target as SharedSQLiteStatement)
            3 -> PassthroughConnectionPool.`$r8$lambda$5PfN97KPsXXXOapSC9IzcedL70w`(target as PassthroughConnectionPool)
            4 ->
                SavedStateRegistryController.Companion.`$r8$lambda$mYKAg7nh_JcP4XSEzfHJKM82YOw`(
                    target as SavedStateRegistryOwner,
                )
            5 -> FrameworkSQLiteOpenHelper.`$r8$lambda$bMXVQYZgPq9YSTqMFpOzwjrmmJ8`(target as FrameworkSQLiteOpenHelper)
            6 -> Version.`$r8$lambda$eAtUKLDU_8ULR4FFbU8zTfePSJA`(target as Version)
            7 -> WorkContinuationImpl.`$r8$lambda$DjqAsqOCg9_k11Nb5y7XPUJB0yc`(target as WorkContinuationImpl)
            8 -> (target as PreferenceUtils).getLastCancelAllTimeMillis()
            9 -> WorkManagerImpl.`$r8$lambda$Wf3V6NEp_TzV_1f6Vedbhp5FiGA`(target as WorkManagerImpl)
            10 -> {
                // The cast only checks the target's type; the returned UUID string never depends
                // on its state.
                target as UuidGeneratorImpl
                UUID.randomUUID().toString()
            }
            11 -> {
                val activity = target as CardsActivity
                // With no current collection badge, the dialog falls back to BADGE_1.
                val newBadge = CollectionManager.getCurrentCollectionBadge() ?: Badge.BADGE_1
                NewBadgeDialog(
                    activity,
                    newBadge,
                    GameActivityLambda4(2),
                ).showDialog(activity)
                // The dialog's return value is discarded so this branch always yields Unit.
                Unit
            }
            // 12: moved to MPPlayerListActivity.gridLayoutManager
            13 -> {
                // moved to ProfileActivity.ProfileAdapter.refreshAchievements
            }
            // 14 moved to RewardsActivity.exitRewards
            15 -> {
                // moved to SettingsActivity.onLanguageSynced
                Unit
            }
            16 -> {
                val isShowingAchievementPopup = target as Ref.BooleanRef
                // Marks the achievement popup as showing through the shared reference, so the flag
                // is visible to other code holding the same BooleanRef.
                isShowingAchievementPopup.element = true
            }
            17 -> {
                // A null target is allowed; nothing runs and Unit is returned.
                val onDismiss = target as Function0<*>?
                onDismiss?.invoke()
                Unit
            }
            18 -> {
                (target as FinalScreenSingleFragment).checkUnlocked1(false, false, false)
                Unit
            }
            // 18 (FinalScreenSingleFragment.checkUnlocked1) is called there; 19, 20 are the fragments' download callbacks
            19 -> {
                val fragment = target as QuestionImageFragment
                try {
                    // Image load failures are ignored and the fragment is left as it is.
                    fragment.loadImage()
                } catch (e: Exception) {
                }
                Unit
            }
            20 -> {
                val fragment = target as QuestionSongFragment
                // Music restarts only when the fragment still expects to be playing.
                if (fragment.shouldBePlaying) {
                    fragment.startMusic()
                }
            }
            21 -> {
                // moved to AchievementDialog.onStart
            }
            22 -> {
                // moved to MainActivityExternalSyntheticLambda17 branch 14 (onFinished)
            }
            23 -> {
                LifelinePackDialog.`$r8$lambda$xVg5lm_r2h_nk3Jb6BAAI58o8Fo`(target as LifelinePackDialog)
                Unit
            }
            24 -> {
                PodiumAwardDialog.`$r8$lambda$MMhbdyfHDSLiJeFFZsrpG5lBPOs`(target as PodiumAwardDialog)
                Unit
            }
            25 -> {
                (target as PodiumPrizeReceiveDialog).isUserInteractionOn = true
            }
            26 -> {
                // moved to UnlockCollectionItemDialog.onHalfAnimationCompleted
            }
            27 -> {
                val dialog = target as UpdateCompleteDialog
                // Fades in the close button over 250 ms. Variant 0 of the callback runs at the
                // start and variant 1 at the end.
                YoYo.with(Techniques.FadeIn)
                    .duration(250)
                    .onStart(UpdateCompleteDialogLambda3(dialog, 0))
                    .onEnd(UpdateCompleteDialogLambda3(dialog, 1))
                    .playOn(dialog.binding.closeButton)
                Unit
            }
            28 -> {
                (target as WatchVideoDialog).findViewById<TextView>(R.id.userGoldTextView).text = formatNumberV2(App.user.goldBars)
            }
            else -> {
                (target as RainView).doAnimation10()
                Unit
            }
        }
}
