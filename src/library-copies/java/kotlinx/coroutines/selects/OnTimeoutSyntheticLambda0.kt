/*
 * Runs one of several actions picked by an integer id, with two untyped arguments that each branch
 * casts to the types it needs.
 */
package kotlinx.coroutines.selects

import androidx.core.util.Consumer
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda0`

import com.inmobi.media.`v1$$ExternalSyntheticLambda1`
import com.vungle.ads.internal.platform.AndroidPlatform
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.util.ImageLoader
import com.synotor.qqm.managers.dailymanagers.DailyBonusManager
import com.synotor.qqm.managers.dailymanagers.DailyChallengeManager
import com.synotor.qqm.managers.dailymanagers.DailyGoldRainManager
import com.synotor.qqm.managers.dailymanagers.DailyScratchManager
import com.synotor.qqm.supers.SuperActivity

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.android.HandlerContext

/** Runnable shared by several call sites; [classId] picks the action. */
class OnTimeoutSyntheticLambda0(
    val classId: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    /**
     * Each call does exactly one branch. Ids without a branch of their own, including 5 to 9,
     * reach the else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // first and second must be built for the same id; a mismatched cast throws
        // ClassCastException.
        when (classId) {
            // Tries to complete the select in first through the OnTimeout clause in second, with
            // Unit as the clause's result.
            0 -> (first as SelectInstanceInternal<*>).trySelect(second as OnTimeout, Unit)
            1 -> AndroidPlatform.`$r8$lambda$5r0IiPMnPRUhURzVax9dPxVLuSw`(first as AndroidPlatform, second as Consumer<*>)
            2 -> UnclosedAdDetector.`$r8$lambda$OEy0UOYnUYzVzU79tVkLilCxgws`(first as UnclosedAdDetector, second as String)
            3 -> VungleWebClient.`$r8$lambda$qvUb_Gip_EE_7mp1ApBNFmokZj8`(first as VungleWebClient, second as String)
            4 -> ImageLoader.`$r8$lambda$RDGXXOGgmFr_9vIKT2cH6D4NsJA`(first as String, second as Function1<*, *>)
            // 5-8 moved to DailyBonusManager/DailyChallengeManager/DailyGoldRainManager/DailyScratchManager.doTimer
            // 9 moved to ParseManager.deliverMessages
            10 -> {
                val activity = first as SuperActivity
                val lambda = second as `RoomDatabase$$ExternalSyntheticLambda0`
                // runOnUiThread makes the wrapped call run on the activity's UI thread instead of
                // the thread that called run.
                activity.runOnUiThread(`v1$$ExternalSyntheticLambda1`(lambda, 23))
            }
            else -> with(first as CancellableContinuationImpl<Unit>) {
                (second as HandlerContext).resumeUndispatched(Unit)
            }
        }
    }
}
