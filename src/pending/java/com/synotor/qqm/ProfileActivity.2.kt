package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Rect
import android.icu.util.Calendar
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ActivityProfileBinding
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.AchievementManager.IAchievementManager
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.FollowUserTask
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.EditProfileDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.InAppDialog.InAppDelegate
import com.synotor.qqm.ui.views.GradientStrokeTextView

import kotlin.io.test
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.time.click

import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.LoadingDialog
import pt.synotor.walkmebase.views.dialogs.PopUp

class ProfileActivity : SuperActivity(), View.OnClickListener,
    IAchievementManager,
    InAppDelegate {

  companion object {
    var user: User? = null
    var reloadUserData = false
    var isSelf = false
  }

  lateinit var binding: ActivityProfileBinding
  private var isLoadingFromNetwork: Boolean = false
  private var isFirstLoad = true

  /**
   * If no user is set and this is not the own profile, the screen finishes. A blank User is
   * returned so callers can keep running until the activity closes.
   */
  fun getNonNullUser(): User {
    if (user == null) {
      if (isSelf) {
        user = App.user
      } else {
        finish()
        return User()
      }
    }

    return user!!
  }

  override fun onClick(v: View?) {
    // Interaction is not locked
    if (v == null || !userInteractionOn) {
      return
    }

    // Click feedback.
    click()

    when (v) {
      binding.topBarContainer.source -> {
        doButtonBack()
      }

      binding.editAccountButton -> {
        if (isSelf) {
          // Guests have no editable profile, so they are sent to log in instead.
          if (App.user.guest == "yes") {
            startActivity(LoginActivity::class.java)
          } else {
            if (isSelf) {
              // Remember the current photo before editing.
              PreferencesManager.saveValue(
                  getNonNullUser().photo.toString(),
                  "user_prefs_user_photo_previous_"
              )
              // Display edit dialog.
              EditProfileDialog(this) {
                this@ProfileActivity.updateLoginStatus()
              }
                  .showDialog(this)
            }
          }
        }
      }

      binding.followButton -> {
        if (test()) {
          val loadingDialog = LoadingDialog(this)
          loadingDialog.showDialog(this)

          FollowUserTask.execute(
              getNonNullUser().id,
              !App.user.friends.contains(getNonNullUser().id)
          ) { success, _ ->
            loadingDialog.dismiss()
            if (success) {
              checkFollowStatus()
            }
          }
        } else {
          PopUp.show(this)
          PopUp.pw?.setTitle(localize(R.string.error))
          PopUp.setMessage(localize(R.string.errorNoInternet))
          PopUp.pw?.setTextAndListenerForButton(localize(R.string.ok), { }, 1)
        }
      }

      binding.userGoldContainer -> {
        InAppDialog(this).showDialog(this)
      }
    }
  }

  override fun doPostCreateInit() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    binding = ActivityProfileBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Set bottom recycler view span.
    val itemOffset = (Resources.getSystem().displayMetrics.widthPixels * 0.1f / 2.0f).roundToInt()
    (binding.profileRecyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            return when (position) {
              // Positions equal to the HEADER and FOOTER ordinals span both grid columns. Every
              // other item takes one column.
              ViewType.HEADER.ordinal, ViewType.FOOTER.ordinal -> 2
              else -> 1
            }
          }
        }
    binding.profileRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        outRect.bottom = itemOffset * 2

        parent.getChildAdapterPosition(view).let { layoutPosition ->
          // Items on offset.
          var shouldOffset =
              (layoutPosition >= 0) && (layoutPosition % 2 == 0 || layoutPosition == (parent.adapter!!.itemCount - 1)) && (layoutPosition < parent.adapter!!.itemCount)

          // If is header or footer, abort.
          shouldOffset =
              shouldOffset && (parent.getChildAdapterPosition(view) != ViewType.HEADER.ordinal)
          shouldOffset =
              shouldOffset && (parent.getChildAdapterPosition(view) != ViewType.FOOTER.ordinal)

          layoutPosition.let { position ->
            outRect.left = if (shouldOffset) itemOffset else 0
            // Odd positions before the last item are offset on the right.
            outRect.right = if ((position % 2 != 0) && position < (parent.adapter!!.itemCount - 1)) itemOffset else 0
          }
        }
      }
    })
    binding.profileRecyclerView.adapter = profileAdapter

    // Set onClick listeners for the different views.
    binding.topBarContainer.source.setOnClickListener(this)

    // Edit and gold actions exist only on the own profile. Following exists only on other users'
    // profiles.
    if (isSelf) {
      binding.editAccountButton.setOnClickListener(this)
      binding.userGoldContainer.setOnClickListener(this)
    } else {
      binding.followButton.setOnClickListener(this)
    }

    // Update visibilities.
    if (isSelf) {
      binding.followButton.visibility = View.GONE
    } else {
      // INVISIBLE keeps the gold container's space in the layout, while the edit button is removed
      // entirely.
      binding.userGoldContainer.visibility = View.INVISIBLE
      binding.editAccountButton.visibility = View.GONE
    }

    // Only the own profile is synced from the network.
    if (isSelf && !SyncUserTask.isSyncing) {
      // A default of 0 means a profile that has never been synced always passes the five-minute
      // check.
      val lastSyncTime = PreferencesManager.getSavedValueLongNoEnc(0L, "prefs_last_profile_sync")

      val minutesToAdd = Calendar.getInstance()
      minutesToAdd.timeInMillis = lastSyncTime
      minutesToAdd.add(Calendar.MINUTE, 5)

      // Sync again only once 5 minutes have passed since the last sync.
      if (minutesToAdd.timeInMillis < System.currentTimeMillis()) {
        if (test()) {
          isLoadingFromNetwork = true
          // Update user data.
          SyncUserTask.execute { success, _ ->
            isLoadingFromNetwork = false
            if (success) {
              // Remember when the profile was last synced.
              PreferencesManager.saveValueLong(System.currentTimeMillis(), "prefs_last_profile_sync")
            }
            // This runs whether or not the sync succeeded, so the views are redrawn once the
            // loading flag is cleared.
            updateLoginStatus()
          }
        }
      }
    }
  }

  override fun doPostResumeInit() {
    // Reload the user data we wish to reload.
    if (reloadUserData) {
      // The flag is cleared first so the reload happens once per request.
      reloadUserData = false
      updateLoginStatus()
    }
  }

  override fun refreshView() {
    binding.topBarContainer.versionId.text = localize(R.string.profile)
    if (isSelf) {
      binding.editAccountButton.contentDescription = localize(R.string.editProfile)
    }
    binding.topBarContainer.source.contentDescription = localize(R.string.back)

    updateLoginStatus()
  }

  override fun updateLoginStatus() {
    /**
     * While a network sync is running, only the first load updates the views.
     */
    val isFirstLoad = this.isFirstLoad
    // While a sync is running, later calls do nothing. The sync callback clears the flag before
    // calling back in, so the final refresh still happens.
    if (isFirstLoad || !isLoadingFromNetwork) {
      this.isFirstLoad = false
      super.updateLoginStatus()

      val user = getNonNullUser()
      user.setSelfToView(
          this, binding.userNameTextView, binding.userPointsTextView, binding.userImageView
      )

      // Update vip icon.
      binding.userVipImageView.visibility = if (getNonNullUser().isVip()) View.VISIBLE else View.GONE

      // Update gold bars count.
      binding.userGoldTextView.text = getNonNullUser().goldBars.formatNumberV2()

      // Update user level information.
      val currentLevel = getNonNullUser().currentLevel
      val currentLevelPoints = getNonNullUser().currentLevelPoints
      // Level thresholds are (L³ − 7L² + 17L − 12) × 10000. Level 1 is pinned to 0 because the
      // formula gives −10000 there. Level 2 starts at 20000, level 3 at 30000 and level 4 at
      // 80000.
      val maximumXPForLevel = if (currentLevel == 1) { 0L } else { ((currentLevel.toDouble().pow(3.0) - 7 * currentLevel.toDouble().pow(2) + 17 * currentLevel - 12) * 10000).toLong() }
      // This is the percentage of the way from this level's threshold to the next one. For
      // example, level 2 with 25000 points gives (25000 − 20000) / (30000 − 20000) × 100 = 50.
      val progress = (currentLevelPoints - maximumXPForLevel.toFloat()) / ((((currentLevel + 1).toDouble().pow(3.0) - 7 * (currentLevel + 1).toDouble().pow(2) + 17 * (currentLevel + 1) - 12) * 10000).toLong() - maximumXPForLevel.toFloat()) * 100

      binding.userLevelTextView.text =
          "${localize(R.string.level, currentLevel.formatNumberV2())} (${progress.roundToInt()}%)"

      // Check follow status.
      checkFollowStatus()

      // The first load skips this, so only later loads rebind every item with the updated user.
      if (!isFirstLoad) {
        // Refresh the adapter items with the updated user.
        for (i in 0 until profileAdapter.items.size) {
          profileAdapter.notifyItemChanged(i)
        }
      }

      // Register as achievement delegate.
      if (isSelf) {
        AchievementManager.setDelegate(this)
      }

      // Check achievements.
      if (isSelf) {
        AchievementManager.checkAchievements(true, this)
      }
    }
  }

  fun checkFollowStatus() {
    if (!isSelf) {
      // Check if we are friends with this user and then update views accordingly.
      val amIFriendsWith = App.user.friends.contains(getNonNullUser().id)
      binding.followButton.text = localize(if (amIFriendsWith) R.string.unfollow else R.string.follow)
      binding.followButton.setCompoundDrawablesWithIntrinsicBounds(if (amIFriendsWith) R.drawable.icn_unfollow else R.drawable.icn_follow, 0, 0, 0)
    }
  }

  private val profileAdapter = ProfileAdapter(this)

  override fun onAchievementCheckEnded(hasUnlockedOne: Boolean) { }

  override fun onPurchaseComplete() {
    // Update the UI.
    updateLoginStatus()
  }
}
