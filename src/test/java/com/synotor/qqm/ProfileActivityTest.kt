/*
 * Robolectric tests of the profile screen against StandIn's game server. They cover my own profile
 * and another user's: the header statistics and avatar counts, the collector badge, login and
 * logout, syncing, achievements, the edit-profile dialog and following. Each test logs in through
 * StandIn.logIn and opens the screen with openProfile, which sets the static user and isSelf that
 * the activity reads. Then it inspects the header view holder or the popups shown. StandIn's idle
 * and waitFor run the main looper until the server's answers land. reset clears the statics, the
 * server's failure mode, the maintenance flag and PopUp's open window, all of which outlive a
 * test.
 */
package com.synotor.qqm

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.google.android.material.textfield.TextInputLayout
import com.synotor.qqm.StandIn.idle
import com.synotor.qqm.StandIn.logIn
import com.synotor.qqm.StandIn.waitFor
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.popups.AchievementDialog
import com.synotor.qqm.ui.popups.AvatarDialog
import com.synotor.qqm.ui.popups.EditProfileDialog
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.PopUp

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @After
    fun reset() {
        // Static state from a test lingers into the next one, so it is all reset here, including
        // the failure mode set by the maintenance test.
        ProfileActivity.user = null
        ProfileActivity.isSelf = false
        AchievementManager.setDelegate(null)
        StandIn.server.failure = null
        GlobalAPI.isOnMaintenance = false
        MPChatActivity.user = null
        GameMode.MULTIPLAYER.extra = -1L
        PopUp.pw = null
        PopUp.isOpen = false
    }

    /**
     * A null user with isSelf true opens my own profile. The fields must be set before setup, and
     * the idle afterwards lets the first round of posted work run.
     */
    private fun openProfile(user: User?, isSelf: Boolean): ProfileActivity {
        ProfileActivity.user = user
        ProfileActivity.isSelf = isSelf
        return Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Adapter position 0 is the header; the cast fails if another kind of row comes first.
     */
    private fun header(activity: ProfileActivity) =
        (activity.binding.profileRecyclerView as RecyclerView).findViewHolderForAdapterPosition(0) as ProfileActivity.ProfileAdapter.HeaderViewHolder

    /**
     * Takes the intent off the queue, so successive calls see successive starts. It throws if
     * nothing was started.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun ownProfileShowsTheStatisticsAndPicksACollectorBadge() {
        // 85 correct out of 120 leaves 35 wrong, and 4 + 3 + 2 gives 9 challenges. A score of
        // 240000 is level 5.
        with(logIn("Ana").stats) { score = 240000; totalQuestions = 120; totalQuestionsCorrect = 85; totalMultiplayerWins = 4; totalMultiplayerLosses = 3; totalMultiplayerDraws = 2 }
        // Owning every card of the first collection completes one collection, which earns the
        // first collector badge.
        App.user.cards.addAll(CollectionManager.collections[0].items.map { it.id.toInt() })
        val header = header(openProfile(null, true))
        with(header.viewHolderBinding) {
            assertEquals(listOf("85", "35", "120", "9"), listOf(correctAnswersTextView, wrongAnswersTextView, totalQuestionsTextView, totalChallengesTextView).map { it.text.toString() })
            assertEquals("7/29", avatarsAmountTextView.text.toString()) // level 5
            assertEquals("1/${CollectionManager.collections.size}", collectionsAmountTextView.text.toString())
            assertEquals(Badge.BADGE_1.badgeName, currentBadgeNameTextView.text.toString())

            // Choosing badge 3 shows its name, with the background at half alpha because it is not
            // earned.
            collectorBadge3ImageView.performClick()
            assertEquals(Badge.BADGE_3.badgeName, currentBadgeNameTextView.text.toString())
            assertEquals(0.5f, badgeBackgroundView.alpha) // not earned yet
        }
    }

    @Test
    fun ownProfileSyncsOnlyWhenTheLastSyncIsOlderThanFiveMinutes() {
        logIn("Ana")
        val syncs = StandIn.server.syncs.size
        openProfile(null, true)
        // Gives any sync time to start and finish before counting.
        Thread.sleep(300)
        idle()
        assertEquals(syncs, StandIn.server.syncs.size)

        // A last sync six minutes back is older than five minutes, so opening the profile syncs
        // once and stores a fresh time.
        PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis() - 6 * 60_000, "prefs_last_profile_sync")
        openProfile(null, true)
        waitFor { PreferencesManager.getSavedValueLongNoEnc(0L, "prefs_last_profile_sync") > System.currentTimeMillis() - 60_000 }
        assertEquals(syncs + 1, StandIn.server.syncs.size)
    }

    @Test
    fun theLoginButtonLogsInWithoutAStoredLoginAndLogsOutAfterConfirming() {
        logIn("Ana")
        val activity = openProfile(null, true)
        var login = header(activity).viewHolderBinding.loginButton
        // With no stored login, the header button reads "login" and opens LoginActivity.
        assertEquals(localize(R.string.login), login.text.toString())
        login.performClick()
        assertEquals(LoginActivity::class.java.name, next(activity))

        // A stored user id counts as a login. Rebinding the header turns the button into "logout".
        PreferencesManager.setUserId(App.user.id)
        activity.binding.profileRecyclerView.let { it as RecyclerView }.adapter!!.notifyItemChanged(0)
        idle()
        login = header(activity).viewHolderBinding.loginButton
        assertEquals(localize(R.string.logout), login.text.toString())
        login.performClick()
        idle()
        // The logout waits for the popup's confirmation, so the login is still stored here.
        assertTrue(PreferencesManager.hasLogin())
        // Confirming clears the login, closes the screen and leaves a guest user.
        PopUp.pw!!.findViewById<View>(R.id.popupButton1)!!.performClick()
        waitFor { activity.isFinishing }
        assertFalse(PreferencesManager.hasLogin())
        assertTrue(App.user.isGuest())
    }

    @Test
    fun anotherUsersProfileOpensTheChatAndAChallengeAndCountsTheirOwnAvatars() {
        // Ana's score makes her level 5, while Bob has no score.
        logIn("Ana").stats.score = 240000 // level 5; Bob stays at level 1
        val bob = User().apply { id = StandIn.account("Bob"); name = "Bob" }
        val activity = openProfile(bob, false)
        with(header(activity).viewHolderBinding) {
            // Avatar counts follow the shown user's level: Bob at level 1 has 3 of 29, against
            // Ana's 7 at level 5.
            assertEquals("3/29", avatarsAmountTextView.text.toString())
            chatButton.performClick()
            assertEquals(MPChatActivity::class.java.name, next(activity))
            assertEquals(bob.id, MPChatActivity.user!!.id)

            // Challenging sets multiplayer mode with Bob's id as GameMode.MULTIPLAYER.extra, then
            // opens the categories.
            challengeButton.performClick()
            assertEquals(CategoriesActivity::class.java.name, next(activity))
            assertEquals(GameMode.MULTIPLAYER, PreferencesManager.selectedGameMode)
            assertEquals(bob.id, GameMode.MULTIPLAYER.extra)
        }
    }

    @Test
    fun ownProfileShowsTheUserAndAGameUnlocksAnAchievementThatIsClaimed() {
        // One played game unlocks achievement 1, whose dialog opens with the profile.
        logIn("Ana").stats.totalGames = 1
        val gold = App.user.goldBars
        val activity = openProfile(null, true)
        assertEquals("Ana", activity.binding.userNameTextView.text.toString())
        // header, the achievements of assets/achievements.json, footer
        assertEquals(AchievementManager.getAchievements().size + 2, (activity.binding.profileRecyclerView as RecyclerView).adapter!!.itemCount)

        val dialog = ShadowDialog.getLatestDialog() as AchievementDialog
        assertEquals(1, dialog.achievement.id)
        // Claiming pays the reward once and clears the unclaimed flag.
        dialog.binding.popupButton1.let { it as View }.performClick()
        idle()
        assertEquals(gold + dialog.achievement.reward, App.user.goldBars)
        assertTrue(App.user.achievementsClaimed.contains(1))
        assertFalse(AchievementManager.hasUnclaimedAchievements)
    }

    @Test
    fun anUnlockedAchievementOfTheListIsClaimedFromItsRow() {
        // 50 correct answers, with achievement 2 already unlocked and not yet claimed.
        logIn("Ana").stats.totalQuestionsCorrect = 50
        App.user.achievements.add(2)
        val gold = App.user.goldBars
        val activity = openProfile(null, true)
        val list = activity.binding.profileRecyclerView as RecyclerView
        // The row is built and bound by hand at adapter position 2, after the header at 0, instead
        // of being scrolled into view.
        val row = list.adapter!!.createViewHolder(list, ProfileActivity.ViewType.ACHIEVEMENT.ordinal)
        list.adapter!!.bindViewHolder(row, 2)
        row.itemView.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AchievementDialog).binding.popupButton1.let { it as View }.performClick()
        idle()
        // This claim pays 25 gold.
        assertEquals(gold + 25, App.user.goldBars)
        assertTrue(App.user.achievementsClaimed.contains(2))
    }

    @Test
    fun achievementUnlocksWhenItsStatReachesTheAmountAndPaysOnce() {
        // One below the threshold: checking leaves achievement 2 locked and reads the stat as 49.
        logIn("Ana").stats.totalQuestionsCorrect = 49
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val correctAnswers = AchievementManager.getAchievements().first { it.id == 2 }
        AchievementManager.checkAchievements(false, activity)
        assertFalse(App.user.achievements.contains(2))
        assertEquals(49L, AchievementManager.statAmountForType(correctAnswers.category, App.user))

        // Reaching 50 unlocks the achievement, and the second claim pays nothing more.
        App.user.stats.totalQuestionsCorrect = 50
        AchievementManager.checkAchievements(false, activity)
        assertTrue(AchievementManager.hasUnclaimedAchievements)
        val gold = App.user.goldBars
        AchievementManager.claim(correctAnswers)
        AchievementManager.claim(correctAnswers)
        assertEquals(gold + correctAnswers.reward, App.user.goldBars)
    }

    @Test
    fun editProfileSavesTheNameAndAnAvatar() {
        logIn("Ana")
        val activity = openProfile(null, true)
        (activity.binding.editAccountButton as View).performClick()
        val dialog = ShadowDialog.getLatestDialog() as EditProfileDialog
        (dialog.binding.badgeNameTextView as TextInputLayout).editText!!.setText(" Bea ")
        val avatars = dialog.binding.badgeImageView as RecyclerView
        val avatar = avatars.adapter!!.createViewHolder(avatars, 0)
        // Position 0 of the avatar list is the letters avatar, so position 1 + 2 is image index 2.
        avatars.adapter!!.bindViewHolder(avatar, 1 + 2)
        avatar.itemView.performClick()
        dialog.binding.popupButton1.performClick()
        idle()
        assertEquals("Bea", App.user.name)
        assertEquals(EditProfileDialog.AVATARS_IMAGE_NAME[2], App.user.photo.getString("value"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun editProfileWithoutACallbackClosesWithItsCloseButton() {
        logIn("Ana")
        val activity = openProfile(null, true)
        // Built with no callback and shown directly, so only its close button can dismiss it.
        val dialog = EditProfileDialog(activity, null).apply { showDialog(activity) }
        idle()
        dialog.binding.closeButton.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun avatarsUnlockWithTheLevel() {
        logIn("Ana")
        val activity = openProfile(null, true)
        // past the letters avatar: three avatars are free at level 1
        assertEquals(listOf(false, false, false, true), EditProfileDialog(activity, null).AvatarAdapter().items.drop(1).take(4).map { it.isLocked })

        App.user.stats.score = 240000 // level 5
        val adapter = EditProfileDialog(activity, null).apply { showDialog(activity) }.binding.badgeImageView as RecyclerView
        val items = (adapter.adapter as EditProfileDialog.AvatarAdapter).items.drop(1)
        // At level 5, seven image avatars are free.
        assertEquals(7, items.count { !it.isLocked })
        val photo = App.user.photo.toString()
        val locked = adapter.adapter!!.createViewHolder(adapter, 0)
        // Position 1 + 7 is the eighth image, the first locked one. Tapping it opens AvatarDialog
        // and leaves the photo unchanged.
        adapter.adapter!!.bindViewHolder(locked, 1 + 7)
        locked.itemView.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is AvatarDialog)
        assertEquals(photo, App.user.photo.toString())
    }

    @Test
    fun anotherUsersProfileFollowsAndUnfollows() {
        logIn("Ana")
        val bob = User().apply { id = StandIn.account("Bob"); name = "Bob" }
        val activity = openProfile(bob, false)
        assertEquals(localize(R.string.follow), activity.binding.followButton.text.toString())

        activity.binding.followButton.performClick()
        // Following adds Bob's id to my friends and flips the button to "unfollow". Unfollowing
        // empties the list again.
        waitFor { activity.binding.followButton.text.toString() == localize(R.string.unfollow) }
        assertEquals(listOf(bob.id), App.user.friends)

        activity.binding.followButton.performClick()
        waitFor { activity.binding.followButton.text.toString() == localize(R.string.follow) }
        assertTrue(App.user.friends.isEmpty())
    }

    @Test
    fun followDuringMaintenanceKeepsTheFriendList() {
        logIn("Ana")
        val bob = User().apply { id = StandIn.account("Bob"); name = "Bob" }
        val activity = openProfile(bob, false)
        // From here on the server answers as under maintenance.
        StandIn.server.failure = GameServer.Failure.MAINTENANCE
        activity.binding.followButton.performClick()
        waitFor { GlobalAPI.isOnMaintenance() }
        // Lets any late answer land before checking that neither the friends nor the button
        // changed.
        Thread.sleep(200)
        idle()
        assertTrue(App.user.friends.isEmpty())
        assertEquals(localize(R.string.follow), activity.binding.followButton.text.toString())
    }
}
