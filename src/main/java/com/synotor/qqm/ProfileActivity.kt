/*
 * Shows a player profile screen, either the signed-in player's own or another player's, chosen by
 * the shared companion flags. doPostCreateInit builds a two-column grid whose adapter holds one
 * header row with statistics and badges, one row per achievement and an empty footer, and on the
 * own profile it may start a background sync at most every five minutes. updateLoginStatus is the
 * one refresh path: sync, dialog, purchase, resume and achievement-claim callbacks all lead into
 * it, and it redraws the top card, the level progress, the follow button and every adapter row.
 * While a sync runs, refreshes after the first one are dropped until the sync callback calls it
 * again.
 */
package com.synotor.qqm

import android.app.Activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Rect
import android.icu.util.Calendar
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.creactive.qqm.pl.R
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.synotor.qqm.databinding.ActivityProfileBinding
import com.synotor.qqm.databinding.ItemCollectionBinding
import com.synotor.qqm.databinding.ItemHeaderProfileBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.AchievementManager.IAchievementManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.managers.db.models.Achievement
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.FollowUserTask
import com.synotor.qqm.tasks.LogoutTask
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.AchievementDialog
import com.synotor.qqm.ui.popups.EditProfileDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.InAppDialog.InAppDelegate
import com.synotor.qqm.ui.profile.ProfileListView
import kotlin.math.pow
import kotlin.math.roundToInt
import pt.synotor.walkmebase.checkConnection
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.drawableId
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.formatPointsV2
import pt.synotor.walkmebase.formatTimeMinutesSecondsMilliseconds
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.hasInternetConnection
import pt.synotor.walkmebase.utils.click
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.dialogs.LoadingDialog
import pt.synotor.walkmebase.views.dialogs.PopUp
import pt.synotor.walkmebase.views.extended.LetterImageView

/**
 * Acts as the click listener for the top bar and account buttons, as the achievement delegate so
 * that finished checks refresh the achievement rows, and as the in-app purchase delegate so that a
 * purchase redraws the screen.
 */
class ProfileActivity : SuperActivity(), View.OnClickListener,
    IAchievementManager,
    InAppDelegate {

  /**
   * Static, so shared by every instance: user is the profile to show, isSelf selects own-profile
   * layout and behaviour, and reloadUserData asks the next resume to refresh once. isSelf is read
   * during setup and user on every refresh, so both have to hold their values before the activity
   * is created.
   */
  companion object {
    var user: User? = null
    var reloadUserData = false
    var isSelf = false
  }

  lateinit var binding: ActivityProfileBinding
  /**
   * True only between starting SyncUserTask and its callback; updateLoginStatus checks it to drop
   * refreshes while the sync runs.
   */
  private var isLoadingFromNetwork: Boolean = false
  /**
   * Lets the first updateLoginStatus through even during a sync, and keeps that first call from
   * notifying the adapter rows.
   */
  private var isFirstLoad = true

  /**
   * Resolves the profile to show. On the own profile a missing user falls back to App.user, which
   * is stored back into the companion so later calls reuse it. On another player's profile with no
   * user, the activity is finished and an empty User is returned, so callers keep rendering
   * without null checks until the activity closes; each such call builds a new empty User.
   */
  fun getNonNullUser(): User {
    if (ProfileActivity.user == null) {
      if (isSelf) {
        ProfileActivity.user = App.user
      } else {
        finish()
        return User()
      }
    }

    return ProfileActivity.user!!
  }

  /**
   * Property form used by the adapter and view holders; every read calls getNonNullUser again, so
   * the fallback and finish logic run each time.
   */
  val nonNullUser: User
    @JvmName("nonNullUser") get() = getNonNullUser()

  /**
   * The ordinals double as RecyclerView view types (HEADER 0, ACHIEVEMENT 1, FOOTER 2), so
   * reordering the constants changes the view types, the span lookup and the item decoration
   * together.
   */
  enum class ViewType { HEADER, ACHIEVEMENT, FOOTER }

  /** Logout confirmed on the own profile: close the popup, log out, back to the home screen. */
  private fun doLogout(activity: ProfileActivity) {
    // The popup is hidden first; LogoutTask then runs and this activity is finished only from the
    // task's completion callback.
    PopUp.hide(false)
    LogoutTask.execute(null, true) { activity.finish() }
  }

  /**
   * Handles only the activity-level buttons; the header and achievement rows have their own
   * listeners in the view holders.
   */
  override fun onClick(v: View?) {
    // Interaction is not locked
    if (v == null || !userInteractionOn) {
      return
    }

    // Click feedback.
    click()

    when (v) {
      binding.topBarContainer.primaryView -> {
        doButtonBack()
      }

      // This listener is wired only on the own profile. A guest account is sent to login instead
      // of the editor. Before the editor opens, the current photo is saved under a preferences
      // key, and the editor's callback refreshes the whole screen through updateLoginStatus.
      binding.editAccountButton -> {
        if (isSelf) {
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
        if (hasInternetConnection()) {
          // The loading dialog stays up until the task calls back, and it is dismissed whatever
          // the result.
          val loadingDialog = LoadingDialog(this)
          loadingDialog.showDialog(this)

          // The second argument toggles the relation: it is true when the viewed player's id is
          // not yet in App.user.friends, so a tap follows someone not followed and unfollows a
          // friend. Only a success re-reads the friends list to relabel the button.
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
          // Offline, nothing is sent; an error popup is shown with a single OK button carrying an
          // empty listener.
          PopUp.show(this)
          PopUp.pw?.setTitle(localize(R.string.error))
          PopUp.setMessage(localize(R.string.errorNoInternet))
          PopUp.pw?.setTextAndListenerForButton(localize(R.string.ok), { }, 1)
        }
      }

      // This activity is passed as the InAppDelegate, whose onPurchaseComplete refreshes the
      // screen.
      binding.userGoldContainer -> {
        InAppDialog(this).showDialog(this)
      }
    }
  }

  override fun doPostCreateInit() {
    // binding is lateinit, so it has to be assigned here before any refresh or listener touches
    // it.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    binding = ActivityProfileBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Set bottom recycler view span.
    val itemOffset = (Resources.getSystem().displayMetrics.widthPixels * 0.1f / 2.0f).roundToInt()
    ((binding.profileRecyclerView as RecyclerView).layoutManager as? GridLayoutManager)?.spanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
          // Assumes a two-column grid. Because header and footer fill a whole row, achievements
          // start at adapter position 1 in the left column.
          override fun getSpanSize(position: Int): Int {
            return when (profileAdapter.getItemViewType(position)) {
              // The header and the footer span both grid columns. Every other item takes one
              // column.
              ViewType.HEADER.ordinal, ViewType.FOOTER.ordinal -> 2
              else -> 1
            }
          }
        }
    (binding.profileRecyclerView as RecyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        outRect.bottom = itemOffset * 2

        // With the header filling row 0, odd positions land in the left column and even positions
        // in the right one. Example with three achievements (0 header, 1 to 3 achievements, 4
        // footer): position 1 gets right 54, position 2 gets left 54, position 3 gets right 54,
        // and the header and footer get no side offsets. For a view without a position
        // getChildAdapterPosition gives -1; the >= 0 check then makes shouldOffset false, and
        // because && short-circuits, getItemViewType is never called with -1.
        parent.getChildAdapterPosition(view).let { layoutPosition ->
          // Items on offset.
          var shouldOffset =
              (layoutPosition >= 0) && (layoutPosition % 2 == 0 || layoutPosition == (parent.adapter!!.itemCount - 1)) && (layoutPosition < parent.adapter!!.itemCount)

          // If is header or footer, abort.
          shouldOffset =
              shouldOffset && (profileAdapter.getItemViewType(layoutPosition) != ViewType.HEADER.ordinal)
          shouldOffset =
              shouldOffset && (profileAdapter.getItemViewType(layoutPosition) != ViewType.FOOTER.ordinal)

          layoutPosition.let { position ->
            outRect.left = if (shouldOffset) itemOffset else 0
            // A right offset goes to left-column items other than the last adapter item, which is
            // the footer.
            outRect.right = if ((position % 2 != 0) && position < (parent.adapter!!.itemCount - 1)) itemOffset else 0
          }
        }
      }
    })
    // Brings the achievement states up to the viewed user before the adapter is attached, so the
    // first bind already shows the right locked, claimed and progress values.
    profileAdapter.refreshAchievements()
    (binding.profileRecyclerView as RecyclerView).adapter = profileAdapter

    // Set onClick listeners for the different views.
    binding.topBarContainer.primaryView.setOnClickListener(this)

    // The own profile gets the edit and gold buttons, another player's profile the follow button.
    // The visibility block below hides the opposite set, so the listeners match the visible
    // buttons.
    if (isSelf) {
      (binding.editAccountButton as View).setOnClickListener(this)
      (binding.userGoldContainer as View).setOnClickListener(this)
    } else {
      binding.followButton.setOnClickListener(this)
    }

    // Update visibilities.
    if (isSelf) {
      binding.followButton.visibility = View.GONE
    } else {
      (binding.userGoldContainer as View).visibility = View.INVISIBLE
      (binding.editAccountButton as View).visibility = View.GONE
    }

    // Only the own profile is synced from the network.
    if (isSelf && !SyncUserTask.isSyncing) {
      // Defaults to 0 when no sync was ever saved, so the five-minute check passes and the first
      // visit syncs. A sync saved at time T blocks new syncs until T plus five minutes.
      val lastSyncTime = PreferencesManager.getSavedValueLongNoEnc(0L, "prefs_last_profile_sync")

      val minutesToAdd = Calendar.getInstance()
      minutesToAdd.timeInMillis = lastSyncTime
      minutesToAdd.add(Calendar.MINUTE, 5)

      // Sync again only once 5 minutes have passed since the last sync.
      if (minutesToAdd.timeInMillis < System.currentTimeMillis()) {
        // Offline, nothing starts and the saved time stays, so the next creation of the screen
        // tries again.
        if (hasInternetConnection()) {
          // Set before the task starts, so updateLoginStatus calls made while it runs (after the
          // first load) are ignored. The callback clears the flag and refreshes once even when the
          // sync failed. The timestamp is written only on success, so a failed sync is retried on
          // the next creation.
          isLoadingFromNetwork = true
          // Update user data.
          SyncUserTask.execute { success, _ ->
            isLoadingFromNetwork = false
            if (success) {
              // Remember when the profile was last synced.
              PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis(), "prefs_last_profile_sync")
            }
            updateLoginStatus()
          }
        }
      }
    }
  }

  /**
   * The flag is cleared before the refresh, so each request is served by one resume only.
   */
  override fun doPostResumeInit() {
    // Reload the user data we wish to reload.
    if (reloadUserData) {
      reloadUserData = false
      updateLoginStatus()
    }
  }

  /**
   * Relabels the top bar and edit button in the current language, then redraws the data through
   * updateLoginStatus.
   */
  override fun refreshView() {
    (binding.topBarContainer.secondaryView as AppCompatTextView).text = localize(R.string.profile)
    if (isSelf) {
      (binding.editAccountButton as View).contentDescription = localize(R.string.editProfile)
    }
    binding.topBarContainer.primaryView.contentDescription = localize(R.string.back)

    updateLoginStatus()
  }

  /**
   * Central redraw, called from refreshView, resume reloads, the edit dialog, the sync callback,
   * purchases and achievement claims.
   */
  override fun updateLoginStatus() {
    /**
     * While a network sync is running, only the first load updates the views.
     */
    val isFirstLoad = this.isFirstLoad
    if (isFirstLoad || !isLoadingFromNetwork) {
      this.isFirstLoad = false
      super.updateLoginStatus()

      val user = getNonNullUser()
      user.setSelfToView(
          this, binding.userNameTextView, binding.userPointsTextView, binding.userImageView as LetterImageView
      )

      // Update vip icon.
      (binding.userVipImageView as View).visibility = if (getNonNullUser().isVip()) View.VISIBLE else View.GONE

      // Update gold bars count.
      binding.userGoldTextView.text = getNonNullUser().goldBars.formatNumberV2()

      // Update user level information.
      val currentLevel = getNonNullUser().currentLevel
      val currentLevelPoints = getNonNullUser().currentLevelPoints
      // Level thresholds follow f(L) = (L³ − 7L² + 17L − 12) × 10000, with level 1 forced to 0
      // because f(1) is −10000. This gives f(2) = 20000, f(3) = 30000 and f(4) = 80000.
      val maximumXPForLevel = if (currentLevel == 1) { 0L } else { ((currentLevel.toDouble().pow(3.0) - 7 * currentLevel.toDouble().pow(2) + 17 * currentLevel - 12) * 10000).toLong() }
      // Progress is the share of the way from this level's threshold to the next one. Level 2 with
      // 25000 points gives (25000 − 20000) / (30000 − 20000) × 100 = 50%; level 1 with 10000
      // points gives 10000 / 20000 × 100 = 50%.
      val progress = (currentLevelPoints - maximumXPForLevel.toFloat()) / ((((currentLevel + 1).toDouble().pow(3.0) - 7 * (currentLevel + 1).toDouble().pow(2) + 17 * (currentLevel + 1) - 12) * 10000).toLong() - maximumXPForLevel.toFloat()) * 100

      binding.userLevelTextView.text =
          "${localize(R.string.level, currentLevel.formatNumberV2())} (${progress.roundToInt()}%)"

      // Check follow status.
      checkFollowStatus()

      if (!isFirstLoad) {
        // Refresh the adapter items with the updated user.
        for (i in 0 until profileAdapter.items.size) {
          profileAdapter.notifyItemChanged(i)
        }
      }

      // Register as achievement delegate.
      if (isSelf) {
        // Own profile only: this activity becomes the achievement delegate, then a check runs.
        // When the manager reports its end through the delegate, onAchievementCheckEnded refreshes
        // the achievement rows.
        AchievementManager.setDelegate(this)
      }

      // Check achievements.
      if (isSelf) {
        AchievementManager.checkAchievements(true, this)
      }
    }
  }

  /**
   * Acts only on other players' profiles. The label and the icon both come from whether the viewed
   * id is in App.user.friends, so they reflect whatever list App.user holds at the time of the
   * call.
   */
  fun checkFollowStatus() {
    if (!isSelf) {
      // Check if we are friends with this user and then update views accordingly.
      val amIFriendsWith = App.user.friends.contains(getNonNullUser().id)
      binding.followButton.text = localize(if (amIFriendsWith) R.string.unfollow else R.string.follow)
      binding.followButton.setCompoundDrawablesWithIntrinsicBounds(if (amIFriendsWith) R.drawable.icn_unfollow else R.drawable.icn_follow, 0, 0, 0)
    }
  }

  /**
   * Created during construction, before doPostCreateInit runs, because the span lookup and the
   * item decoration there refer to it; it captures the achievement list at that moment.
   */
  private val profileAdapter = ProfileAdapter(this)

  /**
   * Runs after every achievement check, whether or not anything unlocked; refreshAchievements
   * redraws only the rows whose state differs.
   */
  override fun onAchievementCheckEnded(hasUnlockedOne: Boolean) { profileAdapter.refreshAchievements() }

  /**
   * Gives the delegate interfaces the host activity.
   */
  override fun getActivityContext(): Activity = this

  override fun onPurchaseComplete() {
    // Update the UI.
    updateLoginStatus()
  }

    //region Adapter

    inner class ProfileAdapter(val activity: ProfileActivity) : BaseActivityAdapter<ProfileAdapter.ViewHolder>() {

        /** The achievements shown below the header, with the viewed user's state. */
        val achievements: List<Achievement> = AchievementManager.getAchievements()

        /**
         * Fixed layout: header at position 0, achievement i at position i + 1, footer at
         * achievements.size + 1, so three achievements make five items. Neither list is rebuilt,
         * so rows are only ever changed in place, never inserted or removed.
         */
        val items: List<ProfileListView> = listOf(ProfileListView(ViewType.HEADER)) +
            achievements.map { ProfileListView(ViewType.ACHIEVEMENT, it) } + ProfileListView(ViewType.FOOTER)

        /**
         * Used as-is for the footer, where updateView does nothing.
         */
        open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            open fun updateView(item: ProfileListView) {}
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = items[position].type.ordinal

        /**
         * The footer and any unknown type get an empty plain View.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
            ViewType.HEADER.ordinal -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_header_profile, parent, false) as ConstraintLayout
            )
            ViewType.ACHIEVEMENT.ordinal -> AchievementViewHolder(
                ItemCollectionBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_collection, parent, false))
            )
            else -> ViewHolder(View(parent.context))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.updateView(items[position])
        }

        /** Brings each achievement's unlocked/claimed/progress up to the viewed user and redraws the rows that changed. */
        fun refreshAchievements() {
            // Positions are collected first and notified after the loop, so every achievement is
            // updated before any row rebinds.
            val changedIndexes = mutableListOf<Int>()
            for ((index, achievement) in achievements.withIndex()) {
                val isUnlocked = activity.nonNullUser.achievements.contains(achievement.id)
                val isClaimed = activity.nonNullUser.achievementsClaimed.contains(achievement.id)
                val progress = AchievementManager.statAmountForType(achievement.category, activity.nonNullUser)
                // A difference in any of the three values marks the row. The Achievement objects
                // in the list are changed in place, and animatedProgress is reset to 0 for each
                // changed one.
                if (achievement.unlocked != isUnlocked || achievement.claimed != isClaimed || achievement.progress != progress) {
                    // Adapter positions are offset by one from the achievement list
                    changedIndexes.add(index + 1)
                    achievement.unlocked = isUnlocked
                    achievement.claimed = isClaimed
                    achievement.progress = progress
                    achievement.animatedProgress = 0
                }
            }
            for (changedIndex in changedIndexes) {
                notifyItemChanged(changedIndex)
            }
        }

        /** An achievement: image (dimmed while locked), progress and description; a tap opens it, and claims an unlocked one of the own profile. */
        inner class AchievementViewHolder(private val rowBinding: ItemCollectionBinding) : ViewHolder(rowBinding.root), OnClickListener {

            private var achievement: Achievement? = null

            init {
                itemView.setOnClickListener(this)
            }

            override fun updateView(item: ProfileListView) {
                val achievement = item.achievement ?: return
                this.achievement = achievement
                // An imageId of 0 means the image is not resolved yet; the name lookup runs on the
                // first bind and the result is stored on the achievement for later binds.
                if (achievement.imageId == 0) achievement.imageId = achievement.imageName.drawableId()
                rowBinding.collectionImageView.setImageResource(achievement.imageId)
                rowBinding.collectionImageView.alpha = if (achievement.unlocked) 1f else 0.3f
                // Progress is capped at the target, so progress 7 against an amount of 5 shows
                // "5/5".
                rowBinding.collectionProgressTextView.text =
                    "${formatNumberV2(minOf(achievement.progress, achievement.amount))}/${formatNumberV2(achievement.amount)}"
                rowBinding.collectionNameTextView.text = achievement.description
            }

            /**
             * Taps before the first bind and taps while interaction is locked are ignored.
             */
            override fun onClick(v: View?) {
                val achievement = achievement ?: return
                if (!userInteractionOn) return
                MediaUtils.click()
                // A claim is accepted only on the own profile; after claiming, updateLoginStatus
                // redraws the screen and runs the achievement check again.
                AchievementDialog(this@ProfileActivity, achievement, !achievement.unlocked, false).apply {
                    callback = { claim ->
                        if (claim && isSelf) {
                            AchievementManager.claim(achievement)
                            updateLoginStatus()
                        }
                    }
                }.showDialog(this@ProfileActivity)
            }
        }

        inner class HeaderViewHolder(itemView: ConstraintLayout) :
            ViewHolder(itemView), OnClickListener {

            /**
             * Counts the measuring passes of the badge name: 0 before any, 1 while the shortest
             * name is shown, 2 once the longest has been shown. It never goes back, so the
             * measuring runs once per holder.
             */
            var badgeMeasurePass: Int = 0

            val viewHolderBinding: ItemHeaderProfileBinding =
                ItemHeaderProfileBinding.bind(itemView)

            /**
             * A 1-based badge number, read as Badge.entries[currentSelectedBadge - 1]. It starts
             * on the last unlocked badge, or on 1 when lastBadgeUnlocked is below 1.
             */
            var currentSelectedBadge: Int =
                if (CollectionManager.lastBadgeUnlocked(this@ProfileActivity.nonNullUser.cards) < 1) {
                    1
                } else {
                    CollectionManager.lastBadgeUnlocked(this@ProfileActivity.nonNullUser.cards)
                }

            init {
                // The own profile hides the challenge controls; other profiles hide the login
                // button.
                if (isSelf) {
                    viewHolderBinding.challengeGroup.visibility = View.GONE
                } else {
                    viewHolderBinding.loginButton.visibility = View.GONE
                }

                // Starts the two-step measuring before the first bind; see updateSelectedBadge.
                updateSelectedBadge(true)

                if (isSelf) {
                    viewHolderBinding.loginButton.setOnClickListener(this)
                } else {
                    viewHolderBinding.chatButton.setOnClickListener(this)
                    viewHolderBinding.challengeButton.setOnClickListener(this)
                }

                // All five badge icons are tappable on both kinds of profile.
                viewHolderBinding.collectorBadge1ImageView.setOnClickListener(this)
                viewHolderBinding.collectorBadge2ImageView.setOnClickListener(this)
                viewHolderBinding.collectorBadge3ImageView.setOnClickListener(this)
                viewHolderBinding.collectorBadge4ImageView.setOnClickListener(this)
                viewHolderBinding.collectorBadge5ImageView.setOnClickListener(this)
            }

            @SuppressLint("SetTextI18n")
            override fun updateView(item: ProfileListView) {
                // Every label and value of the header is rebuilt from nonNullUser on each bind, so
                // a notifyItemChanged after a sync or a claim picks up the new figures.
                val activity = this@ProfileActivity

                if (!isSelf) {
                    viewHolderBinding.chatButton.contentDescription = localize(R.string.chat)
                    viewHolderBinding.challengeButton.contentDescription =
                        localize(R.string.challenge)

                    viewHolderBinding.chatButtonTextView.text = localize(R.string.chat)
                    viewHolderBinding.challengeButtonTextView.text = localize(R.string.challenge)
                }

                viewHolderBinding.statisticsTitleTextView.text = localize(R.string.statistics)
                viewHolderBinding.correctAnswersLabelTextView.text =
                    localize(R.string.correctAnswers)
                viewHolderBinding.wrongAnswersLabelTextView.text =
                    localize(R.string.incorrectAnswers)
                viewHolderBinding.totalQuestionsLabelTextView.text =
                    localize(R.string.totalQuestions)
                viewHolderBinding.totalGamesLabelTextView.text = localize(R.string.totalGames)
                // The label carries an amount formatted from the constant 1000000, while the value
                // shown beside it is the count of perfect games.
                viewHolderBinding.totalPrizeLabelTextView.text =
                    localize(R.string.totalPrize) + " (" + formatPointsV2(
                        1000000, true
                    ) + ")"
                viewHolderBinding.timeTrialStatsTextView.text = localize(R.string.timeTrial)
                viewHolderBinding.bestGameLabelTextView.text = localize(R.string.bestGame)
                viewHolderBinding.timeLabelTextView.text = localize(R.string.time)
                viewHolderBinding.multiplayerStatsTextView.text = localize(R.string.multiplayer)
                viewHolderBinding.winsLabelTextView.text = localize(R.string.wins)
                viewHolderBinding.lossesLabelTextView.text = localize(R.string.defeats)
                viewHolderBinding.drawsLabelTextView.text = localize(R.string.draws)
                viewHolderBinding.totalChallengesLabelTextView.text =
                    localize(R.string.totalChallenges)
                viewHolderBinding.otherStatsTextView.text = localize(R.string.summary)
                viewHolderBinding.achievementsLabelTextView.text = localize(R.string.achievements)
                viewHolderBinding.avatarsLabelTextView.text = localize(R.string.avatars)
                viewHolderBinding.collectionsLabelTextView.text = localize(R.string.collections)
                viewHolderBinding.podiumHeaderTextView.text = localize(R.string.podium)
                viewHolderBinding.categoriesHeaderTextView.text = localize(R.string.categories)
                viewHolderBinding.achievementsHeaderTextView.text = localize(R.string.achievements)

                if (isSelf) {
                    // Logout is offered only when a login is stored and the account is not a
                    // guest; otherwise the button reads Login.
                    viewHolderBinding.loginButton.text =
                        localize(if (PreferencesManager.hasLogin() && App.user.guest == "no") R.string.logout else R.string.login)
                }

                viewHolderBinding.correctAnswersTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalQuestionsCorrect)
                // Wrong answers are derived: 100 questions with 72 correct shows 28.
                viewHolderBinding.wrongAnswersTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalQuestions - activity.nonNullUser.stats.totalQuestionsCorrect)
                viewHolderBinding.totalQuestionsTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalQuestions)
                viewHolderBinding.totalGamesTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalGames)
                viewHolderBinding.totalPrizeTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalGamesPerfect)
                viewHolderBinding.bestGameTextView.text =
                    formatPointsV2(activity.nonNullUser.stats.timeBestScore, true)
                viewHolderBinding.timeTextView.text =
                    formatTimeMinutesSecondsMilliseconds(activity.nonNullUser.stats.time)
                viewHolderBinding.winsTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalMultiplayerWins)
                viewHolderBinding.lossesTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalMultiplayerLosses)
                viewHolderBinding.drawsTextView.text =
                    formatNumberV2(activity.nonNullUser.stats.totalMultiplayerDraws)

                // Total challenges is the sum of the multiplayer results: 4 wins, 3 losses and 1
                // draw show 8.
                with(viewHolderBinding.totalChallengesTextView) {
                    with(activity.nonNullUser.stats) {
                        text =
                            formatNumberV2(totalMultiplayerWins + totalMultiplayerLosses + totalMultiplayerDraws)
                    }
                }

                // Only user ids that match a known achievement are counted. A user holding ids 1,
                // 2 and 99 against achievements 1 to 10 shows 2/10.
                val classicAchievements = AchievementManager.getAchievements()
                val userAchievements = activity.nonNullUser.achievements.filter { id ->
                    classicAchievements.any { it.id == id }
                }.size
                viewHolderBinding.achievementsAmountTextView.text =
                    "$userAchievements/${classicAchievements.size}"

                // The first three avatars are always available, the rest unlock with the user's level
                var avatars = 0
                // Covers avatar indexes 0 to 28. From index 3 on, index i is counted while i − 1 ≤
                // currentLevel, and the loop stops at the first index that fails. Level 1 gives
                // 3/29, level 5 counts indexes 0 to 6 and shows 7/29, and level 27 or higher shows
                // 29/29.
                for (index in 0 until 29) {
                    if (index >= 3 && index - 1 > activity.nonNullUser.currentLevel) break
                    avatars++
                }
                viewHolderBinding.avatarsAmountTextView.text =
                    "${avatars}/29"

                // A collection counts as complete when every one of its item ids, converted to
                // Int, is among the user's cards. A collection with no items also counts, because
                // all() is true on an empty list.
                viewHolderBinding.collectionsAmountTextView.text =
                    "${CollectionManager.collections
                        .filter { it.items.all { c -> activity.nonNullUser.cards.contains(c.id.toInt()) } }.size}" +
                            "/${CollectionManager.collections.size}"

                // Categories 1 to 9 each map to one stats container, with 9 falling to the else
                // branch; every container is rebuilt in full on each bind.
                for (category in 1..9) {
                    val stat = activity.nonNullUser.getStat(category)
                    with(
                        when (category) {
                            1 -> viewHolderBinding.geographyStatsContainer
                            2 -> viewHolderBinding.entertainmentStatsContainer
                            3 -> viewHolderBinding.historyStatsContainer
                            4 -> viewHolderBinding.artAndLiteratureStatsContainer
                            5 -> viewHolderBinding.scienceAndNatureStatsContainer
                            6 -> viewHolderBinding.sportsAndLeisureStatsContainer
                            7 -> viewHolderBinding.musicStatsContainer
                            8 -> viewHolderBinding.moviesStatsContainer
                            else -> viewHolderBinding.footballStatsContainer
                        }
                    ) {
                        categoryImageView.setImageResource(ThemeManager.imageForCategory(category))
                        categoryImageView.contentDescription =
                            ThemeManager.nameForCategoryWithThemes(category)
                        amountTextView.text =
                            "${localize(R.string.questions)}: ${formatNumberV2(stat.totalQuestions)}"
                        percentageTextView.text =
                            "${(stat.percentage() * 100.0f).roundToInt()}%"

                        // Draws a static ring: hole and transparent circle at 80% radius, no
                        // labels, legend or description, starting at the top (−90°), with touch,
                        // rotation, focus and accessibility turned off so the chart acts as a
                        // picture. A hole colour of 0 is fully transparent.
                        chartView.setDrawCenterText(false)
                        chartView.setDrawHoleEnabled(true)
                        chartView.setHoleColor(0)
                        chartView.setDrawEntryLabels(false)
                        chartView.legend.isEnabled = false
                        chartView.description = null
                        chartView.setTransparentCircleColor(colorForId(R.color.grey50Alpha10))
                        chartView.setHoleRadius(80f)
                        chartView.setTransparentCircleRadius(80f)
                        chartView.setRotationAngle(-90f)
                        chartView.setRotationEnabled(false)
                        chartView.setTouchEnabled(false)
                        chartView.isFocusable = false
                        chartView.isFocusableInTouchMode = false
                        chartView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

                        // Two slices make the ring: percentage() in the category colour and the
                        // rest in translucent grey. A share of 0.75 draws three quarters in
                        // colour, and the text above shows "75%".
                        val entries = ArrayList<PieEntry>()
                        entries.add(PieEntry(stat.percentage(), 0))
                        entries.add(PieEntry(1 - stat.percentage(), 1))

                        val dataSet = PieDataSet(
                            entries,
                            ThemeManager.nameForCategoryWithThemes(category)
                        )
                        dataSet.sliceSpace = 0f
                        // The colour resource ids are resolved to colour values here; the first
                        // slice takes the category colour, the second the grey.
                        dataSet.setColors(
                            *intArrayOf(
                                when (category) {
                                    1 -> R.color.geographyColor
                                    2 -> R.color.entertainmentColor
                                    3 -> R.color.historyColor
                                    4 -> R.color.artLiteratureColor
                                    5 -> R.color.scienceNatureColor
                                    6 -> R.color.sportColor
                                    7 -> R.color.musicColor
                                    8 -> R.color.moviesColor
                                    9 -> R.color.footballColor
                                    else -> R.color.blueBorder01
                                }.run { colorForId(this) },
                                R.color.grey50Alpha10.run { colorForId(this) }
                            )
                        )

                        dataSet.setDrawValues(false)

                        chartView.data = PieData(dataSet).apply {
                            setDrawValues(false)
                        }
                        chartView.invalidate()
                    }
                }

                // Redraws the selected badge; this call is skipped while the first measuring pass
                // is pending.
                updateSelectedBadge(false)

                // Each podium card reuses the collection item layout: the progress field holds the
                // place label and the name field holds the count.
                with(viewHolderBinding.firstPlacePodiumContainer) {
                    collectionProgressTextView.text = localize(R.string.firstPlace)
                    collectionNameTextView.text =
                        formatNumberV2(activity.nonNullUser.stats.totalPodiumFirstPlace)

                    // Glide loads the medal drawable into the card's image view, with the request
                    // tied to the activity's lifecycle.
                    Glide.with(activity)
                        .load(R.drawable.icn_medal_1)
                        .into(collectionImageView)
                }

                with(viewHolderBinding.secondPlacePodiumContainer) {
                    collectionProgressTextView.text = localize(R.string.secondPlace)
                    collectionNameTextView.text =
                        formatNumberV2(activity.nonNullUser.stats.totalPodiumSecondPlace)

                    Glide.with(activity)
                        .load(R.drawable.icn_medal_2)
                        .into(collectionImageView)
                }

                with(viewHolderBinding.thirdPlacePodiumContainer) {
                    collectionProgressTextView.text = localize(R.string.thirdPlace)
                    collectionNameTextView.text =
                        formatNumberV2(activity.nonNullUser.stats.totalPodiumThirdPlace)

                    Glide.with(activity)
                        .load(R.drawable.icn_medal_3)
                        .into(collectionImageView)
                }
            }

            @SuppressLint("SetTextI18n")
            @Suppress("NestedBlockDepth")
            fun updateSelectedBadge(measure: Boolean) {
                val activity = this@ProfileActivity
                // While the shortest-name pass is pending (badgeMeasurePass == 1), a rebind from
                // updateView is skipped so it does not overwrite the name being measured. Calls
                // with measure true always run, because they drive the measuring sequence.
                if (badgeMeasurePass != 1 || measure) {
                    val currentBadge: Badge
                    if (measure) {
                        // Each measuring call advances the pass and installs a layout listener,
                        // which removes itself on the next layout and continues the sequence.
                        badgeMeasurePass += 1
                        viewHolderBinding.currentBadgeNameTextView.viewTreeObserver.addOnGlobalLayoutListener(
                            BadgeLayoutListener(
                                this
                            )
                        )

                        // Pass 1 shows the badge with the shortest name (BADGE_1 if there are no
                        // entries), pass 2 the longest (BADGE_4 if none). The full order is: init,
                        // pass 1 with the shortest name, a layout, pass 2 with the longest name, a
                        // layout, the height pinned to the longest name, and then the selected
                        // badge is shown.
                        if (badgeMeasurePass == 1) {
                            val badges = Badge.entries.toTypedArray()
                            currentBadge = badges.minByOrNull { it.badgeName.length }
                                ?: Badge.BADGE_1

                            viewHolderBinding.currentBadgeImageView.setImageResource(currentBadge.image)
                            viewHolderBinding.currentBadgeNameTextView.text = currentBadge.badgeName
                            viewHolderBinding.currentBadgeDescriptionTextView.text =
                                currentBadge.description(activity.nonNullUser.cards.size)

                        } else {
                            val badges = Badge.entries.toTypedArray()
                            currentBadge = badges.maxByOrNull { it.badgeName.length }
                                ?: Badge.BADGE_4

                            viewHolderBinding.currentBadgeImageView.setImageResource(currentBadge.image)
                            viewHolderBinding.currentBadgeNameTextView.text = currentBadge.badgeName
                            viewHolderBinding.currentBadgeDescriptionTextView.text =
                                currentBadge.description(activity.nonNullUser.cards.size)
                        }
                    } else {
                        // Normal path: the selected badge, with a description built from the
                        // number of cards the user holds.
                        currentBadge = Badge.entries[currentSelectedBadge - 1]

                        viewHolderBinding.currentBadgeImageView.setImageResource(currentBadge.image)
                        viewHolderBinding.currentBadgeNameTextView.text = currentBadge.badgeName
                        viewHolderBinding.currentBadgeDescriptionTextView.text =
                            currentBadge.description(activity.nonNullUser.cards.size)
                    }

                    // The background is fully opaque when the selected badge is unlocked and half
                    // transparent otherwise; with last unlocked 2 and badge 3 selected, the alpha
                    // is 0.5.
                    val badgeNumber = CollectionManager.lastBadgeUnlocked(activity.nonNullUser.cards)
                    val alpha = if (badgeNumber >= currentSelectedBadge) 1.0f else 0.5f

                    viewHolderBinding.badgeBackgroundView.alpha = alpha

                    // Icons up to the last unlocked badge are opaque: with last unlocked 2, icons
                    // 1 and 2 show at 1.0 and icons 3 to 5 at 0.5. Entries past the fifth have no
                    // icon and match no branch.
                    for (badge in Badge.entries.indices) {
                        val badgeNum = badge + 1
                        val badgeAlpha = if (badgeNum <= badgeNumber) 1.0f else 0.5f

                        when (badgeNum) {
                            1 -> viewHolderBinding.collectorBadge1ImageView.alpha = badgeAlpha
                            2 -> viewHolderBinding.collectorBadge2ImageView.alpha = badgeAlpha
                            3 -> viewHolderBinding.collectorBadge3ImageView.alpha = badgeAlpha
                            4 -> viewHolderBinding.collectorBadge4ImageView.alpha = badgeAlpha
                            5 -> viewHolderBinding.collectorBadge5ImageView.alpha = badgeAlpha
                        }
                    }
                }
            }

            // Measures the badge name with the shortest and then the longest name before showing the selected one
            private inner class BadgeLayoutListener(
                private val viewHolder: HeaderViewHolder
            ) :
                OnGlobalLayoutListener {

                /**
                 * Runs once per registration because it removes itself first. After pass 1 it
                 * starts pass 2; after pass 2 it pins the name view's layout height to the height
                 * measured for the longest name, so picking another badge does not change the
                 * view's height, and then shows the selected badge.
                 */
                override fun onGlobalLayout() {
                    viewHolder.viewHolderBinding.currentBadgeNameTextView.apply {
                        viewTreeObserver.removeOnGlobalLayoutListener(this@BadgeLayoutListener)
                        if (viewHolder.badgeMeasurePass == 1) {
                            viewHolder.updateSelectedBadge(true)
                        } else {
                            layoutParams.height = height
                            viewHolder.updateSelectedBadge(false)
                        }
                    }
                }
            }


            /**
             * Only a different badge triggers a redraw; tapping the badge already shown does
             * nothing.
             */
            fun doButtonCollectorBadge(badge: Int) {
                if (currentSelectedBadge != badge) {
                    currentSelectedBadge = badge
                    updateSelectedBadge(false)
                }
            }

            /**
             * Taps are dropped while interaction is locked; each accepted tap plays click feedback
             * before it is routed.
             */
            override fun onClick(v: View?) {
                val activity = this@ProfileActivity
                if (v != null && activity.userInteractionOn) {
                    MediaUtils.click()

                    with(viewHolderBinding) {
                        when (v) {
                            chatButton -> {
                                // On another player's profile with no user left, the activity
                                // closes instead of acting on the empty fallback user.
                                if (ProfileActivity.user == null && !isSelf) {
                                    activity.finish()
                                    return
                                }
                                // Guests go to login; other accounts open the chat, with the
                                // viewed user handed over through MPChatActivity's shared user
                                // field.
                                if (App.user.guest == "no") {
                                    MPChatActivity.user = activity.nonNullUser
                                    activity.startActivity(MPChatActivity::class.java)
                                } else {
                                    activity.startActivity(LoginActivity::class.java)
                                }
                            }

                            challengeButton -> {
                                // Nothing happens here when checkConnection returns false.
                                if (checkConnection(activity)) {
                                    if (App.user.guest == "yes") {
                                        activity.startActivity(LoginActivity::class.java)
                                    } else if (ProfileActivity.user == null && !isSelf) {
                                        activity.finish()
                                        return
                                    } else {
                                        // GameMode.MULTIPLAYER is an enum constant, so setting
                                        // extra to the viewed player's id changes it for every
                                        // reference to that constant; the mode is stored as the
                                        // selected game mode before the category screen opens.
                                        PreferencesManager.selectedGameMode = GameMode.MULTIPLAYER.apply {
                                            extra = activity.nonNullUser.id
                                        }
                                        activity.startActivity(CategoriesActivity::class.java)
                                    }
                                }
                            }

                            collectorBadge1ImageView -> doButtonCollectorBadge(1)
                            collectorBadge2ImageView -> doButtonCollectorBadge(2)
                            collectorBadge3ImageView -> doButtonCollectorBadge(3)
                            collectorBadge4ImageView -> doButtonCollectorBadge(4)
                            collectorBadge5ImageView -> doButtonCollectorBadge(5)
                            loginButton -> {
                                if (isSelf) {
                                    // An account without a stored login, or a guest, goes to
                                    // login; a logged-in account gets a yes/no confirmation whose
                                    // yes runs doLogout and whose no closes the popup.
                                    if (!(PreferencesManager.hasLogin() && App.user.guest == "no")) {
                                        activity.startActivity(LoginActivity::class.java)
                                    } else {
                                        with(PopUp) {
                                            show(activity)
                                            setTitle(localize(R.string.logout))
                                            setMessage(localize(R.string.confirmLogout))
                                            setTextAndListenerForButton(localize(R.string.yes),
                                                { doLogout(activity) },
                                                1
                                            )
                                            setTextAndListenerForButton(localize(R.string.no),
                                                { PopUp.dismiss() }, 2
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //endregion
}
