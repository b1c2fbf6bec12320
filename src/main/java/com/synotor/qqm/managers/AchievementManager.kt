package com.synotor.qqm.managers

import android.app.Activity
import com.synotor.qqm.managers.db.models.Achievement
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.popups.AchievementDialog
import pt.synotor.walkmebase.getAchievements as achievementsJson
import java.lang.ref.WeakReference

/** The achievements of assets/achievements.json, unlocked from the user's stats and claimed for gold. */
object AchievementManager {

    interface IAchievementManager {
        fun onAchievementCheckEnded(hasUnlockedOne: Boolean)
    }

    private var delegate: WeakReference<IAchievementManager>? = null

    private val allAchievements: List<Achievement> by lazy {
        val json = achievementsJson()
        (0 until (json?.length() ?: 0)).map { Achievement(json!!.getJSONObject(it)) }
    }

    val hasUnclaimedAchievements: Boolean
        get() = App.user.achievements.any { !App.user.achievementsClaimed.contains(it) }

    fun getAchievements(): List<Achievement> = allAchievements

    fun setDelegate(delegate: IAchievementManager?) {
        this.delegate = delegate?.let { WeakReference(it) }
    }

    /**
     * How far [user] is in the stat an achievement of [category] counts: 0 games played, 1 correct
     * answers, 2 perfect games, 3 multiplayer wins, 4 level, 5 collection items owned.
     */
    fun statAmountForType(category: Int, user: User): Long = when (category) {
        0 -> user.stats.totalGames
        1 -> user.stats.totalQuestionsCorrect
        2 -> user.stats.totalGamesPerfect
        3 -> user.stats.totalMultiplayerWins
        4 -> user.currentLevel.toLong()
        5 -> user.cards.size.toLong()
        else -> 0L
    }

    /**
     * Unlocks every achievement whose stat reached its amount, shows each new one (when [showDialogs])
     * and then tells the delegate whether one was unlocked.
     */
    fun checkAchievements(showDialogs: Boolean, activity: Activity) {
        val user = App.user
        val unlocked = allAchievements.filter {
            !user.achievements.contains(it.id) && statAmountForType(it.category, user) >= it.amount
        }
        unlocked.forEach { user.achievements.add(it.id) }
        if (unlocked.isNotEmpty()) user.update()
        showUnlocked(if (showDialogs) unlocked else emptyList(), activity, unlocked.isNotEmpty())
    }

    private fun showUnlocked(pending: List<Achievement>, activity: Activity, hasUnlockedOne: Boolean) {
        if (pending.isEmpty() || activity.isFinishing) {
            delegate?.get()?.onAchievementCheckEnded(hasUnlockedOne)
            return
        }
        AchievementDialog(activity, pending.first(), true, true).apply {
            callback = { claim ->
                if (claim) claim(achievement)
                showUnlocked(pending.drop(1), activity, hasUnlockedOne)
            }
        }.showDialog(activity)
    }

    /** Credits an unlocked achievement's reward once. */
    fun claim(achievement: Achievement) {
        val user = App.user
        if (!user.achievements.contains(achievement.id) || user.achievementsClaimed.contains(achievement.id)) return
        user.achievementsClaimed.add(achievement.id)
        user.addGold(achievement.reward, "ACHIEVEMENT")
        user.update()
    }

    /** Google Play Games achievements: no Play Games client is part of this build, so there is nothing to report. */
    fun checkPGSAchievements(activity: Activity) {}

    /** The achievements are read from assets/achievements.json; no Parse class holds them in this build. */
    fun getAchievementsFromParse(force: Boolean) {}
}
