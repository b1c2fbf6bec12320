package com.synotor.qqm

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.google.android.material.textfield.TextInputLayout
import com.synotor.qqm.StandIn.idle
import com.synotor.qqm.StandIn.logIn
import com.synotor.qqm.StandIn.waitFor
import com.synotor.qqm.managers.AchievementManager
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
import org.robolectric.shadows.ShadowDialog
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.localize

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @After
    fun reset() {
        ProfileActivity.user = null
        ProfileActivity.isSelf = false
        AchievementManager.setDelegate(null)
        StandIn.server.failure = null
        GlobalAPI.isOnMaintenance = false
    }

    private fun openProfile(user: User?, isSelf: Boolean): ProfileActivity {
        ProfileActivity.user = user
        ProfileActivity.isSelf = isSelf
        return Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { idle() }
    }

    @Test
    fun ownProfileShowsTheUserAndAGameUnlocksAnAchievementThatIsClaimed() {
        logIn("Ana").stats.totalGames = 1
        val gold = App.user.goldBars
        val activity = openProfile(null, true)
        assertEquals("Ana", activity.binding.userNameTextView.text.toString())
        // header, the achievements of assets/achievements.json, footer
        assertEquals(AchievementManager.getAchievements().size + 2, (activity.binding.profileRecyclerView as RecyclerView).adapter!!.itemCount)

        val dialog = ShadowDialog.getLatestDialog() as AchievementDialog
        assertEquals(1, dialog.achievement.id)
        dialog.binding.popupButton1.let { it as View }.performClick()
        idle()
        assertEquals(gold + dialog.achievement.reward, App.user.goldBars)
        assertTrue(App.user.achievementsClaimed.contains(1))
        assertFalse(AchievementManager.hasUnclaimedAchievements)
    }

    @Test
    fun anUnlockedAchievementOfTheListIsClaimedFromItsRow() {
        logIn("Ana").stats.totalQuestionsCorrect = 50
        App.user.achievements.add(2)
        val gold = App.user.goldBars
        val activity = openProfile(null, true)
        val list = activity.binding.profileRecyclerView as RecyclerView
        val row = list.adapter!!.createViewHolder(list, ProfileActivity.ViewType.ACHIEVEMENT.ordinal)
        list.adapter!!.bindViewHolder(row, 2)
        row.itemView.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AchievementDialog).binding.popupButton1.let { it as View }.performClick()
        idle()
        assertEquals(gold + 25, App.user.goldBars)
        assertTrue(App.user.achievementsClaimed.contains(2))
    }

    @Test
    fun achievementUnlocksWhenItsStatReachesTheAmountAndPaysOnce() {
        logIn("Ana").stats.totalQuestionsCorrect = 49
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val correctAnswers = AchievementManager.getAchievements().first { it.id == 2 }
        AchievementManager.checkAchievements(false, activity)
        assertFalse(App.user.achievements.contains(2))
        assertEquals(49L, AchievementManager.statAmountForType(correctAnswers.category, App.user))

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
        avatars.adapter!!.bindViewHolder(avatar, 1 + 2)
        avatar.itemView.performClick()
        dialog.binding.popupButton1.performClick()
        idle()
        assertEquals("Bea", App.user.name)
        assertEquals(EditProfileDialog.AVATARS_IMAGE_NAME[2], App.user.photo.getString("value"))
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
        assertEquals(7, items.count { !it.isLocked })
        val photo = App.user.photo.toString()
        val locked = adapter.adapter!!.createViewHolder(adapter, 0)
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
        StandIn.server.failure = GameServer.Failure.MAINTENANCE
        activity.binding.followButton.performClick()
        waitFor { GlobalAPI.isOnMaintenance() }
        Thread.sleep(200)
        idle()
        assertTrue(App.user.friends.isEmpty())
        assertEquals(localize(R.string.follow), activity.binding.followButton.text.toString())
    }
}
