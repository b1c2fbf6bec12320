/*
 * Fills in the results and fades the view in over 250 ms. Once the fade ends, checkUnlocked runs
 * as a chain. Each step that shows something returns, then re-enters checkUnlocked with one more
 * done flag: achievements first (resumed by onAchievementCheckEnded), then a level-up dialog, then
 * a background user sync. The buttons respond only after the chain ends, and a single tap turns
 * them off again.
 */
package com.synotor.qqm.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.creactive.qqm.pl.R
import com.synotor.qqm.RewardsActivity
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.show
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.LevelUpDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.formatPointsV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.hasInternetConnection
import pt.synotor.walkmebase.utils.MediaUtils

/** The end of a single-player game, over the ladder: level, points and gold; play again or continue. */
class FinalScreenSingleFragment : Fragment(), View.OnClickListener, AchievementManager.IAchievementManager {

    /**
     * Gates onClick: false until the checkUnlocked chain finishes, and reset by the first tap so
     * later taps are ignored.
     */
    private var isUserInteractionOn = false
    /**
     * Keeps the level-up dialog to one showing per fragment instance, even though
     * onAchievementCheckEnded re-enters with levelUpDone false.
     */
    private var didLevelUp = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_final_single, container, false)
        root.findViewById<TextView>(R.id.levelTextView).text = localize(R.string.level, GameManager.levelForScore(GameManager.score).toString())
        root.findViewById<TextView>(R.id.scoreTextView).text = formatPointsV2(GameManager.score.toLong(), false)
        root.findViewById<TextView>(R.id.userGoldTextView).text = formatNumberV2(App.user.goldBars)
        root.findViewById<TextView>(R.id.playAgainButton).apply {
            text = localize(R.string.play)
            setOnClickListener(this@FinalScreenSingleFragment)
        }
        root.findViewById<TextView>(R.id.continueButton).apply {
            text = localize(R.string.continueString)
            setOnClickListener(this@FinalScreenSingleFragment)
        }
        root.alpha = 0f
        // The chain starts only after the fade ends, with all three flags false, so achievements
        // are always checked first.
        root.animate().alpha(1f).setDuration(250).withEndAction { checkUnlocked(false, false, false) }.start()
        return root
    }

    /**
     * As MPFinalActivity.checkUnlocked: the achievements, then the level-up popup (with its avatar),
     * then the user sync; the buttons take taps at the end.
     */
    fun checkUnlocked(wonGame: Boolean, achievementsDone: Boolean, levelUpDone: Boolean) {
        // Without a RewardsActivity host the chain stops here and the buttons stay disabled.
        val activity = activity as? RewardsActivity ?: return
        if (!achievementsDone) {
            // The fragment becomes the delegate before the check; the return below waits for
            // onAchievementCheckEnded to resume the chain at the next step.
            AchievementManager.setDelegate(this)
            AchievementManager.checkAchievements(true, activity)
            return
        }
        // Level-up shows when the stored previous level is below the current one, e.g. a stored 3
        // with a current 4; the dialog's callback resumes with both done flags true.
        if (!levelUpDone && !didLevelUp &&
            PreferencesManager.getSavedValueLongNoEnc(1L, "user_prefs_settings_game_previous_level") < App.user.currentLevel) {
            didLevelUp = true
            LevelUpDialog(activity, App.user.currentLevel) { checkUnlocked(wonGame, true, true) }.showDialog(activity)
            return
        }
        // The sync is fire-and-forget on IO and is skipped while another sync runs or when
        // offline; taps are enabled without waiting for it.
        if (!SyncUserTask.isSyncing && hasInternetConnection()) GlobalScope.launch(Dispatchers.IO) { SyncUserTask.syncUser(null) }
        isUserInteractionOn = true
    }

    /**
     * Resumes the chain at the level-up step.
     */
    override fun onAchievementCheckEnded(hasUnlockedOne: Boolean) = checkUnlocked(hasUnlockedOne, true, false)

    override fun onClick(v: View) {
        val activity = activity as? RewardsActivity ?: return
        if (!isUserInteractionOn) return
        // Cleared before acting, so a double tap cannot start two games or exit twice.
        isUserInteractionOn = false
        MediaUtils.click()
        when (v.id) {
            // Play again calls show on the activity, then starts a new game whose callback leaves
            // the rewards screen; any other id just leaves it.
            R.id.playAgainButton -> {
                show(activity)
                GameManager.init(activity, false, true) { activity.exitRewards() }
            }
            else -> activity.exitRewards()
        }
    }
}
