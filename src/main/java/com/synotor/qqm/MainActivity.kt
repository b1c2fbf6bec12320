/*
 * Runs the home screen: a header with the user's name, gold and level progress, six widget
 * containers for daily features, play and multiplayer buttons, and a bottom bar of navigation
 * buttons, all handled by one onClick. Each widget is built by its own manager in
 * doPostCreateInit, paused with the screen, and resumed or rebuilt in doPostResumeInit, with the
 * icon's view tag marking a widget whose timer is live. Every resume also reads launch extras
 * through checkIntent, replays the daily-games fade-in, and runs checkPopUps, a priority list of
 * dialogs and promos. Companion fields hold public flags that live for the whole process, and many
 * decisions read and write next-show times and day stamps in PreferencesManager.
 */
package com.synotor.qqm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.ActivityMainBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.dailymanagers.DailyBonusManager
import com.synotor.qqm.managers.dailymanagers.DailyChallengeManager
import com.synotor.qqm.managers.dailymanagers.DailyGoalsWidgetManager
import com.synotor.qqm.managers.dailymanagers.DailyGoldRainManager
import com.synotor.qqm.managers.dailymanagers.DailyScratchManager
import com.synotor.qqm.managers.dailymanagers.RemoveAdsManager
import com.synotor.qqm.managers.db.DBManager
import com.synotor.qqm.managers.db.models.DailyGoal
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.managers.gold.GoldManager
import com.synotor.qqm.managers.notifications.WMNotificationManager
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.getGame
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.CheckResourcesTask
import com.synotor.qqm.tasks.LoginTask
import com.synotor.qqm.tasks.Update
import com.synotor.qqm.ui.popups.DailyGoalsDialog
import com.synotor.qqm.ui.popups.DailySpecialDialog
import com.synotor.qqm.ui.popups.GameModeDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.LifelinePackDialog
import com.synotor.qqm.ui.popups.NewBadgeDialog
import com.synotor.qqm.ui.popups.PremiumPackDialog
import com.synotor.qqm.ui.popups.PremiumVideoDialog
import com.synotor.qqm.ui.popups.RemoveAdsDialog
import com.synotor.qqm.ui.popups.UpdateDialog
import com.synotor.qqm.ui.popups.WeeklyVipPrizeDialog
import com.synotor.qqm.ui.popups.WelcomeDialog
import com.synotor.qqm.ui.popups.WhatsNewDialog
import com.synotor.wmads.utils.WMAdsPreferences
import com.synotor.wmanalytics.WMAnalyticsManager
import java.util.Calendar
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.AppReviewManager
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.PreferencesManager.canShowAds
import pt.synotor.walkmebase.managers.PreferencesManager.selectedGameCategory
import pt.synotor.walkmebase.managers.PreferencesManager.selectedGameMode
import pt.synotor.walkmebase.managers.updater.AppUpdateManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.hasInternetConnection
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.EaseInInterpolator
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * Acts as its own click listener, in-app purchase delegate and update delegate; the update
 * delegate role lets checkPopUps construct Update(this, false) and receive onUpdateExists back.
 */
class MainActivity : SuperActivity(), View.OnClickListener, InAppDialog.InAppDelegate, Update.IUpdateTaskDelegate {

    /**
     * Companion fields belong to the class, not to an instance, so a value set here survives the
     * screen being recreated and changes only when code writes it or the process restarts.
     */
    companion object {
        /** First run: the welcome dialog (250 gold) shows once; "pref_new_user" (NoEnc) keeps it shown. */
        var isNewUser = PreferencesManager.getSavedValueBooleanNoEnc("pref_new_user", true)
        /**
         * checkPopUps shows the welcome-back WelcomeDialog while this is true and clears it only
         * once that dialog actually opens.
         */
        var showWelcomeBack = false
        /**
         * Consumed on the next doPostResumeInit, which clears it and sends one notification click
         * event picked by the idle notification count.
         */
        var didClickWelcomeBack = false
        /**
         * Keeps the database download from starting twice; while it is true, checkPopUps also
         * skips the daily update timing.
         */
        var isDownloading = false
        /**
         * Limits the notification-permission prompt in checkPopUps to one per process, even if the
         * permission stays denied.
         */
        var didRequestPermission = false
        /** Games played since the app started. */
        var numberOfGames = 0
        /**
         * Shared update checker; checkPopUps replays it when it already reports an update, and
         * otherwise stops it and replaces it with a new Update bound to this activity.
         */
        var _update: Update? = null
    }

    /**
     * Assigned first in doPostCreateInit; every other method reads it, and reading a lateinit
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    // Managers
    private val dailyBonusManager = DailyBonusManager()
    private val dailyGoalsWidgetManager = DailyGoalsWidgetManager()
    /**
     * Besides the pause and timer flags, its text is read directly as the widget label in
     * buildDailyGames and, with spaces turned into line breaks, on resume.
     */
    private val removeAdsManager = RemoveAdsManager()
    private val dailyGoldRainManager = DailyGoldRainManager()
    private val dailyChallengeManager = DailyChallengeManager()
    private val dailyScratchManager = DailyScratchManager()

    // Var
    private var didCheckIntent = false
    /**
     * Set when checkPopUps shows a promo; the next call that reaches the promo section clears it
     * and shows none, so two such calls in a row never both show a promo.
     */
    private var didShowAPromo = false
    /**
     * True while the daily-games columns are transparent; onPause sets it and zeroes their alpha,
     * and the next resume clears it and plays the fade-ins once.
     */
    private var isDailyGamesHidden = true

    /**
     * Inflates the layout before anything touches binding, routes every clickable widget to
     * onClick, then fills the header and reads launch extras. Because checkIntent runs here,
     * didCheckIntent is already true when the first resume arrives, so that resume skips a second
     * check. The managers are built after buildDailyGames has set the static icons, and the
     * daily-games columns start at alpha 0 so the resume fade-in begins from hidden.
     */
    override fun doPostCreateInit() {

        // Orientation
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Build view
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Build
        buildDailyGames()
        buildBottomBar()

        // Setup on click listeners
        binding.userContainer.setOnClickListener(this)
        binding.userGoldContainer.setOnClickListener(this)

        binding.dailyBonusContainer.container.setOnClickListener(this)
        binding.dailyGoalsContainer.container.setOnClickListener(this)

        binding.removeAdsContainer.container.setOnClickListener(this)

        binding.goldRainContainer.container.setOnClickListener(this)
        binding.dailyScratchContainer.container.setOnClickListener(this)
        binding.dailyChallengeContainer.container.setOnClickListener(this)

        binding.playButton.setOnClickListener(this)
        binding.multiplayerButton.setOnClickListener(this)

        binding.rankingButtonContainer.container.setOnClickListener(this)
        binding.profileButtonContainer.container.setOnClickListener(this)
        binding.collectionsButtonContainer.container.setOnClickListener(this)
        binding.storeButtonContainer.container.setOnClickListener(this)
        binding.settingsButtonContainer.container.setOnClickListener(this)

        // Update view
        updateLoginStatus()
        focusOnView(binding.userContainer)

        checkIntent()

        // Manager builds
        dailyBonusManager.build(this, binding.dailyBonusContainer)
        dailyGoalsWidgetManager.build(this, binding.dailyGoalsContainer)
        removeAdsManager.build(this, binding.removeAdsContainer)
        dailyGoldRainManager.build(this, binding.goldRainContainer)
        dailyChallengeManager.build(this, binding.dailyChallengeContainer)
        dailyScratchManager.build(this, binding.dailyScratchContainer)

        // Hide daily games until they animate in
        binding.dailyGamesLeftContainer.alpha = 0f
        binding.dailyGamesRightContainer.alpha = 0f

        // Check PGS achievements
        AchievementManager.checkPGSAchievements(this)
    }

    /**
     * For each widget whose icon carries a tag, marks the manager paused and its timer stopped,
     * clears the tag and fades icon and label to near zero. Clearing the tag is what sends the
     * next doPostResumeInit into its rebuild branch for that widget; widgets without a tag are
     * left alone, except that the daily goals badge is hidden on every pause.
     */
    override fun doPostPauseInit() {

        // Pause daily bonus
        binding.dailyBonusContainer.let { container ->
            val imageView = container.icon
            val textView = container.label
            // A non-null tag means the widget is live; without this check a widget that was never
            // started would still have its flags flipped.
            if (imageView.tag != null) {
                dailyBonusManager.isPaused = true
                imageView.tag = null
                // Alpha 0.0001 leaves the views nearly invisible rather than at exactly 0 until
                // the resume rebuild.
                imageView.alpha = 0.0001f
                textView.alpha = 0.0001f
                dailyBonusManager.isTimerRunning = false
            }
        }

        // Pause daily goals
        binding.dailyGoalsContainer.let { container ->
            val imageView = container.icon
            val textView = container.label
            container.badge.visibility = View.INVISIBLE
            if (imageView.tag != null) {
                dailyGoalsWidgetManager.isPaused = true
                imageView.tag = null
                imageView.alpha = 0.0001f
                textView.alpha = 0.0001f
                dailyGoalsWidgetManager.isTimerRunning = false
            }
        }

        // Pause remove ads
        binding.removeAdsContainer.let { container ->
            val imageView = container.icon
            val textView = container.label
            if (imageView.tag != null) {
                removeAdsManager.isPaused = true
                imageView.tag = null
                imageView.alpha = 0.0001f
                textView.alpha = 0.0001f
                removeAdsManager.isTimerRunning = false
            }
        }

        // Pause gold rain
        binding.goldRainContainer.let { container ->
            val imageView = container.icon
            val textView = container.label
            if (imageView.tag != null) {
                dailyGoldRainManager.isPaused = true
                imageView.tag = null
                imageView.alpha = 0.0001f
                textView.alpha = 0.0001f
                dailyGoldRainManager.isTimerRunning = false
            }
        }

        // Pause daily challenge
        binding.dailyChallengeContainer.let { container ->
            val imageView = container.icon
            val textView = container.label
            if (imageView.tag != null) {
                dailyChallengeManager.isPaused = true
                imageView.tag = null
                imageView.alpha = 0.0001f
                textView.alpha = 0.0001f
                dailyChallengeManager.isTimerRunning = false
            }
        }

        // Pause daily scratch
        binding.dailyScratchContainer.let { container ->
            val imageView = container.icon
            val textView = container.label
            if (imageView.tag != null) {
                dailyScratchManager.isPaused = true
                imageView.tag = null
                imageView.alpha = 0.0001f
                textView.alpha = 0.0001f
                dailyScratchManager.isTimerRunning = false
            }
        }
    }

    /**
     * Runs a fixed sequence on every resume: start the database download if still needed, clear
     * App.inGame, read launch extras unless doPostCreateInit or onNewIntent just did, run the
     * pop-up checks, replay the fade-in, then resume or rebuild each widget. It ends with the
     * resource check and the welcome-back notification event.
     */
    override fun doPostResumeInit() {

        // Download the database if needed
        if (!isDownloading &&
            PreferencesManager.getSavedValueBooleanNoEnc("prefs_need_download_db", true)) {
            isDownloading = true
            // With a connection this activity's downloadDatabase is used; without one,
            // DBManager.downloadDatabase is given the activity instead.
            if (hasInternetConnection()) downloadDatabase()
            else DBManager.downloadDatabase(this)
        }

        // Set in game to false
        App.inGame = false

        // Check intent
        if (didCheckIntent) {
            didCheckIntent = false
        } else {
            checkIntent()
        }

        // Check pop-ups
        checkPopUps()

        // Animate daily games in
        if (isDailyGamesHidden) {
            isDailyGamesHidden = false

            // Daily games left
            YoYo.with(Techniques.FadeInLeft)
                .duration(800)
                .delay(900)
                .interpolate(EaseInInterpolator(2))
                .onStart {

                }.playOn(binding.dailyGamesLeftContainer)

            // Daily games right
            YoYo.with(Techniques.FadeInRight)
                .duration(800)
                .delay(900)
                .interpolate(EaseInInterpolator(2))
                .onStart {

                }.playOn(binding.dailyGamesRightContainer)
        }

        // Resume daily bonus
        binding.dailyBonusContainer.let { container ->
            val textView = container.label
            val imageView = container.icon
            // A tag still present means no pause has cleared it since build, so only the timer
            // needs restarting; doTimer is called only while isTimerRunning is false.
            if (imageView.tag != null) {
                dailyBonusManager.isPaused = false
                if (!dailyBonusManager.isTimerRunning) dailyBonusManager.doTimer(textView)
            } else if (dailyBonusManager.isPaused) {
                dailyBonusManager.isPaused = false
                dailyBonusManager.build(this, container)
                if (imageView.tag != null && !dailyBonusManager.isTimerRunning) dailyBonusManager.doTimer(textView)
            }
        }

        // Resume daily goals
        binding.dailyGoalsContainer.let { container ->
            val textView = container.label
            val imageView = container.icon
            // Daily goals show a completed-goal count from DailyGoal.numberOfGoalsCompleted rather
            // than a timer; if that call throws, the label keeps its old text.
            container.badge.visibility = View.INVISIBLE
            if (imageView.tag != null) {
                dailyGoalsWidgetManager.isPaused = false
                if (!dailyGoalsWidgetManager.isTimerRunning) {
                    try {
                        textView.text = DailyGoal.numberOfGoalsCompleted()
                    } catch (e: Exception) {
                        // Keep the previous text
                    }
                }
            } else if (dailyGoalsWidgetManager.isPaused) {
                dailyGoalsWidgetManager.isPaused = false
                dailyGoalsWidgetManager.build(this, container)
                if (imageView.tag != null && !dailyGoalsWidgetManager.isTimerRunning) {
                    try {
                        textView.text = DailyGoal.numberOfGoalsCompleted()
                    } catch (e: Exception) {
                        // Keep the previous text
                    }
                }
            }
        }

        // Resume remove ads
        binding.removeAdsContainer.let { container ->
            val textView = container.label
            val imageView = container.icon
            if (imageView.tag != null) {
                removeAdsManager.isPaused = false
                if (!removeAdsManager.isTimerRunning) {
                    try {
                        // Spaces in the manager's text become line breaks, so a two-word label
                        // wraps onto two lines.
                        textView.text = removeAdsManager.text.replace(" ", "\n")
                    } catch (e: Exception) {
                        // Keep the previous text
                    }
                }
            } else if (removeAdsManager.isPaused) {
                removeAdsManager.isPaused = false
                removeAdsManager.build(this, container)
                if (imageView.tag != null && !removeAdsManager.isTimerRunning) {
                    try {
                        textView.text = removeAdsManager.text.replace(" ", "\n")
                    } catch (e: Exception) {
                        // Keep the previous text
                    }
                }
            }
        }

        // Resume gold rain
        binding.goldRainContainer.let { container ->
            val textView = container.label
            val imageView = container.icon
            if (imageView.tag != null) {
                dailyGoldRainManager.isPaused = false
                if (!dailyGoldRainManager.isTimerRunning) dailyGoldRainManager.doTimer(textView)
            } else if (dailyGoldRainManager.isPaused) {
                dailyGoldRainManager.isPaused = false
                dailyGoldRainManager.build(this, container)
                if (imageView.tag != null && !dailyGoldRainManager.isTimerRunning) dailyGoldRainManager.doTimer(textView)
            }
        }

        // Resume daily challenge
        binding.dailyChallengeContainer.let { container ->
            val textView = container.label
            val imageView = container.icon
            if (imageView.tag != null) {
                dailyChallengeManager.isPaused = false
                if (!dailyChallengeManager.isTimerRunning) dailyChallengeManager.doTimer(textView)
            } else if (dailyChallengeManager.isPaused) {
                dailyChallengeManager.isPaused = false
                dailyChallengeManager.build(this, container)
                if (imageView.tag != null && !dailyChallengeManager.isTimerRunning) dailyChallengeManager.doTimer(textView)
            }
        }

        // Resume daily scratch
        binding.dailyScratchContainer.let { container ->
            val textView = container.label
            val imageView = container.icon
            if (imageView.tag != null) {
                dailyScratchManager.isPaused = false
                if (!dailyScratchManager.isTimerRunning) dailyScratchManager.doTimer(textView)
            } else if (dailyScratchManager.isPaused) {
                dailyScratchManager.isPaused = false
                dailyScratchManager.build(this, container)
                if (imageView.tag != null && !dailyScratchManager.isTimerRunning) dailyScratchManager.doTimer(textView)
            }
        }

        // Resources for in-game download did complete check
        if (!LoginTask.isRunning &&
            !PreferencesManager.getSavedValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", false) &&
            hasInternetConnection()) {
            // LoginTask is marked running and cancelled, and its task is cancelled and dropped,
            // before the cancelled flag is cleared again, so isCancelled is true for as long as
            // the old task is being stopped.
            LoginTask.isRunning = true
            LoginTask.isCancelled = true
            LoginTask.task?.cancel()
            LoginTask.task = null
            PreferencesManager.saveValueBooleanNoEnc("prefs_resources_download_did_complete_v1.4", false)
            LoginTask.isCancelled = false

            // GlobalScope is not tied to this activity's lifecycle, so the resource check on the
            // IO dispatcher keeps running if the screen is destroyed.
            GlobalScope.launch(Dispatchers.IO) {
                CheckResourcesTask.checkResources()
            }
        }

        // Check if we should send a notification analytic event
        if (didClickWelcomeBack) {
            didClickWelcomeBack = false

            // The count defaults to 0. Counts 0 to 2 give the 48h event (for example 2 − 1 = 1,
            // below 2); 3 and above give the 7days event (3 − 1 = 2, not below 2).
            val idleNotifications = PreferencesManager.getSavedValueLongNoEnc(0L, "prefs_idle_notification_count")
            val event = if (idleNotifications - 1L < 2L) "RememberUserToPlay48h" else "RememberUserToPlay7days"

            WMAnalyticsManager.sendEvent("Notifications", event, "Click")
        }
    }

    override fun getActivityContext(): Activity = this

    override fun onAccessibilityReady() {
        focusOnView(binding.playButton)
    }

    /**
     * Dispatches by view identity against the bound views; the header and the profile tab share
     * one branch. The challenge, gold rain and scratch branches return at once when their manager
     * reports a nonzero wait or checkConnection fails; otherwise they store the next allowed time,
     * taken from the manager's calendar(), and a day stamp before opening their screen.
     */
    override fun onClick(v: View) {

        when (v) {
            binding.playButton -> {
                GameModeDialog(this) { MainActivityLambda0(this, 4)(it) }.showDialog(this)
            }
            binding.multiplayerButton -> doButtonMultiplayer()
            binding.settingsButtonContainer.container -> startActivity(SettingsActivity::class.java)
            // ProfileActivity.user and isSelf are static and outlive earlier visits, so both are
            // reset before each launch from here.
            binding.userContainer, binding.profileButtonContainer.container -> {
                ProfileActivity.user = null
                ProfileActivity.isSelf = true
                startActivity(ProfileActivity::class.java)
            }
            binding.storeButtonContainer.container -> startActivity(StoreActivity::class.java)
            binding.rankingButtonContainer.container -> startActivity(RankingActivity::class.java)
            binding.collectionsButtonContainer.container -> startActivity(CollectionsActivity::class.java)
            binding.userGoldContainer -> InAppDialog(this).showDialog(this)
            binding.dailyBonusContainer.container -> doButtonDailyBonus(false)
            binding.dailyChallengeContainer.container -> {
                // A result of 0 from nextDailyBonus is the ready state; because || short-circuits,
                // checkConnection is only evaluated when the challenge is ready.
                if (DailyChallengeManager.nextDailyBonus() != 0L || !checkConnection()) return

                // Send analytics
                AnalyticsWrapper.sendEvent("bonus", "challenge", "")

                // Mark last day, next play in 4 hours
                PreferencesManager.saveValueLongNoEnc(DailyChallengeManager.calendar().apply { timeInMillis += 14400000L }.timeInMillis, "prefs_user_db_challenge_v1.3")
                // The day stamp joins year, Calendar's zero-based month and day of month with
                // underscores, so a day in the third month of a year is written with month 2.
                PreferencesManager.saveValue(DailyChallengeManager.calendar().run { "${get(Calendar.YEAR)}_${get(Calendar.MONTH)}_${get(Calendar.DAY_OF_MONTH)}" }, "prefs_user_db_challenge_last_day_v1.3")

                // Mark video as available
                DailyChallengeManager.canWatchVideo = true

                // Start game
                selectedGameCategory = -1
                // The challenge always runs as a CLASSIC game with category -1, overwriting
                // whatever mode and category were selected before.
                selectedGameMode = GameMode.CLASSIC

                // The loading pop-up stays up until GameManager.init calls back; that callback
                // dismisses it and then opens GameActivity.
                showLoadingPopUp()

                GameManager.init(this, true, false) {
                    dismissLoadingPopUp()
                    startActivity(GameActivity::class.java)
                }
            }
            binding.goldRainContainer.container -> {
                if (DailyGoldRainManager.nextDailyBonus() != 0L || !checkConnection()) return

                // Send analytics
                AnalyticsWrapper.sendEvent("bonus", "goldrain", "")

                // Mark last day, next play in 4 hours
                PreferencesManager.saveValueLongNoEnc(DailyGoldRainManager.calendar().apply { timeInMillis += 14400000L }.timeInMillis, "prefs_user_db_gold_rain_v1.3")
                // Same day stamp format as the challenge, stored under the gold rain keys before
                // GoldDropActivity opens.
                PreferencesManager.saveValue(DailyGoldRainManager.calendar().run { "${get(Calendar.YEAR)}_${get(Calendar.MONTH)}_${get(Calendar.DAY_OF_MONTH)}" }, "prefs_user_db_gold_rain_last_day_v1.3")

                startActivity(GoldDropActivity::class.java)
            }
            binding.dailyGoalsContainer.container -> doButtonDailyGoals()
            binding.removeAdsContainer.container -> {

                // If is super vip, show gold in app
                if (App.user.isSuperVip()) {
                    InAppDialog(this).showDialog(this)
                    return
                }

                // If has premium show the premium pack, otherwise the remove ads offer
                if (PreferencesManager.isPremium()) {
                    PremiumPackDialog(this) { MainActivityLambda0(this, 2)(it) }.showDialog(this)
                } else {
                    RemoveAdsDialog(this) { MainActivityLambda0(this, 3)(it) }.showDialog(this)
                }
            }
            binding.dailyScratchContainer.container -> {
                // The scratch manager exposes nextBonus rather than nextDailyBonus, and here too 0
                // is the only value that lets the tap through.
                if (DailyScratchManager.nextBonus() != 0L || !checkConnection()) return

                // Send analytics
                AnalyticsWrapper.sendEvent("bonus", "scratch", "")

                // Mark last day, next play in 4 hours
                PreferencesManager.saveValueLongNoEnc(DailyScratchManager.calendar().apply { timeInMillis += 14400000L }.timeInMillis, "prefs_user_db_scratch_v1.0")
                PreferencesManager.saveValue(DailyScratchManager.calendar().run { "${get(Calendar.YEAR)}_${get(Calendar.MONTH)}_${get(Calendar.DAY_OF_MONTH)}" }, "prefs_user_db_scratch_last_day_v1.0")

                startActivity(DailyScratcherActivity::class.java)
            }
        }
    }

    override fun onPurchaseComplete() {

    }

    /** A newer questions database is downloaded (after asking, with showPopUp); then the podiums. */
    override fun onUpdateExists(next: Boolean, showPopUp: Boolean, podiumsWillUpdateSoon: Boolean) {
        // UpdateDialog passes the user's answer and only true downloads; when next is false
        // nothing downloads, yet checkPodiums runs in every case.
        if (next && showPopUp) UpdateDialog(this) { if (it) downloadDatabase() }.showDialog(this)
        else if (next) downloadDatabase()
        checkPodiums(podiumsWillUpdateSoon)
    }

    // Podium awards (PodiumAwardDialog) would come with the content update check, but nothing in the code stores one
    // (PodiumDao has no read, the version answer carries none): there is none to show.
    private fun checkPodiums(force: Boolean) = Unit

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent makes the new extras visible to checkIntent, which reads the activity's
        // intent; didCheckIntent is reset first, then checkIntent sets it again, so the following
        // resume does not repeat the check.
        setIntent(intent)
        didCheckIntent = false

        // Check intent
        checkIntent()
    }

    override fun onPause() {
        super.onPause()

        // These AppReviewManager flags record that the screen paused, lost window focus or
        // launched an activity; this class only sets them.
        AppReviewManager.didCallOnPause = true

        // Hiding the columns here pairs with the isDailyGamesHidden check in doPostResumeInit, so
        // every return to this screen replays the fade-in.
        isDailyGamesHidden = true
        binding.dailyGamesLeftContainer.alpha = 0f
        binding.dailyGamesRightContainer.alpha = 0f
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (!hasFocus) AppReviewManager.didLoseWindowsFocus = true
    }

    /**
     * Reapplies icons, localized labels and content descriptions for the widgets, buttons and
     * header; it only touches view content and leaves manager state as it is.
     */
    override fun refreshView() {

        // Updated daily games
        buildDailyGames()

        // Update bottom bar
        buildBottomBar()

        // Update main buttons
        binding.also {
            it.playButton.text = localize(R.string.play)
            it.multiplayerButton.text = localize(R.string.multiplayer)

            it.rankingButtonContainer.container.contentDescription = localize(R.string.ranking)
            it.profileButtonContainer.container.contentDescription = localize(R.string.profile)
            it.collectionsButtonContainer.container.contentDescription = localize(R.string.cardCollection)
            it.storeButtonContainer.container.contentDescription = localize(R.string.store)
            it.settingsButtonContainer.container.contentDescription = localize(R.string.settings)
        }

        // Update header
        updateLoginStatus()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)

        AppReviewManager.didCallStartActivity = true
    }

    /**
     * Fills the header from App.user after the superclass update: name, points and avatar through
     * setSelfToView, the VIP mark, gold and level progress. Level thresholds follow f(n) =
     * 10000·(n³ − 7n² + 17n − 12), so f(2) = 20000, f(3) = 30000 and f(4) = 80000. At level 2 with
     * 25000 points the label shows (25000 − 20000) / (30000 − 20000) × 100 = 50%.
     */
    override fun updateLoginStatus() {
        super.updateLoginStatus()

        // Update user
        val user = App.user
        user.setSelfToView(this, binding.userNameTextView, binding.userPointsTextView, binding.userImageView)

        binding.userVipImageView.visibility = if (App.user.isVip()) View.VISIBLE else View.GONE

        // Update user gold
        binding.userGoldTextView.text = formatNumberV2(App.user.goldBars)

        // Update user level
        val currentLevel = App.user.currentLevel
        val levelPoints = App.user.currentLevelPoints.toFloat()
        // f(1) would be 10000·(1 − 7 + 17 − 12) = −10000, so level 1 is set to start at 0 instead.
        val startPt = if (currentLevel == 1) 0f else (10000 * (currentLevel.toDouble().pow(3.0) - 7 * currentLevel.toDouble().pow(2.0) + 17 * currentLevel - 12)).toLong().toFloat()
        val goalPt = (10000 * ((currentLevel + 1).toDouble().pow(3.0)  - 7 * (currentLevel + 1).toDouble().pow(2.0) + 17 * (currentLevel + 1) - 12)).toLong().toFloat()
        val percent = ((levelPoints - startPt) / (goalPt - startPt) * 100).roundToInt()
        binding.userLevelTextView.text = localize(R.string.level, formatNumberV2(currentLevel)) + " (${percent}%)"

        // New users see their gold without the welcome reward
        if (isNewUser) {
            // While isNewUser is true the shown gold leaves out 250 and stops at 0: 300 bars show
            // 50 and 200 show 0. checkPopUps clears isNewUser before opening WelcomeDialog, so the
            // full amount shows on the next header refresh.
            binding.userGoldTextView.text = formatNumberV2(max(0L, App.user.goldBars - 250))
        }
    }

    /**
     * Sets icon, label and content description for the five bottom buttons, plus two badges: the
     * profile badge shows "!" while AchievementManager reports unclaimed achievements, and the
     * store badge shows GoldManager.goldForVideoCount and is hidden at 0. INVISIBLE keeps each
     * badge's space in the layout.
     */
    private fun buildBottomBar() {

        // Ranking
        binding.rankingButtonContainer.icon.setImageResource(R.drawable.icn_ranking)
        binding.rankingButtonContainer.label.text = localize(R.string.ranking)
        binding.rankingButtonContainer.root.contentDescription = localize(R.string.ranking)

        // Profile
        binding.profileButtonContainer.icon.setImageResource(R.drawable.icn_profile)
        binding.profileButtonContainer.label.text = localize(R.string.profile)
        binding.profileButtonContainer.badge.text = "!"
        binding.profileButtonContainer.badge.visibility = if (AchievementManager.hasUnclaimedAchievements) View.VISIBLE else View.INVISIBLE
        binding.profileButtonContainer.root.contentDescription = localize(R.string.profile)

        // Collections
        binding.collectionsButtonContainer.icon.setImageResource(R.drawable.icn_collections)
        binding.collectionsButtonContainer.label.text = localize(R.string.collections)
        binding.collectionsButtonContainer.root.contentDescription = localize(R.string.collections)

        // Store
        binding.storeButtonContainer.icon.setImageResource(R.drawable.icn_shop)
        binding.storeButtonContainer.label.text = localize(R.string.store)

        // Set store badge
        val goldForVideoCount = GoldManager.goldForVideoCount()
        binding.storeButtonContainer.badge.text = formatNumberV2(goldForVideoCount)
        binding.storeButtonContainer.badge.visibility = if (goldForVideoCount != 0) View.VISIBLE else View.INVISIBLE
        binding.storeButtonContainer.root.contentDescription = localize(R.string.store)

        // Settings
        binding.settingsButtonContainer.icon.setImageResource(R.drawable.icn_settings)
        binding.settingsButtonContainer.label.text = localize(R.string.settings)
        binding.settingsButtonContainer.root.contentDescription = localize(R.string.settings)
    }

    /**
     * Sets icons and content descriptions for the daily widgets; the remove-ads widget instead
     * gets its label from removeAdsManager.text and an icon picked in the same order as its click
     * branch: super VIP, then premium, then the no-ads icon.
     */
    private fun buildDailyGames() {

        // Daily bonus
        binding.dailyBonusContainer.icon.setImageResource(R.drawable.icn_daily_bonus)
        binding.dailyBonusContainer.container.contentDescription = localize(R.string.dailyBonus)

        // Daily goals
        binding.dailyGoalsContainer.icon.setImageResource(R.drawable.icn_daily_goals)
        binding.dailyGoalsContainer.container.contentDescription = localize(R.string.dailyGoals)

        // Remove ads
        binding.removeAdsContainer.label.text = removeAdsManager.text
        binding.removeAdsContainer.icon.setImageResource(when {
            App.user.isSuperVip() -> R.drawable.img_daily_gold_pack
            PreferencesManager.isPremium() -> R.drawable.img_daily_vip
            else -> R.drawable.icn_no_ads
        })

        // Daily gold rain
        binding.goldRainContainer.icon.setImageResource(R.drawable.icn_daily_gold_rain)
        binding.goldRainContainer.container.contentDescription = localize(R.string.goldRain)

        // Daily scratch
        binding.dailyScratchContainer.icon.setImageResource(R.drawable.icn_daily_scratch)
        binding.dailyScratchContainer.container.contentDescription = localize(R.string.dailyScratch)

        // Daily challenge
        binding.dailyChallengeContainer.icon.setImageResource(R.drawable.icn_daily_challenge)
        binding.dailyChallengeContainer.container.contentDescription = localize(R.string.dailyChallenge)
    }

    /**
     * Reads launch extras from the activity's intent and writes false back over each one it
     * handles, so checking the same Intent again does nothing. Accounts signed in through twitter
     * end the method with WhatsNewDialog before any extra is read. Notification extras are handled
     * even with voice-over on; shortcut and challenge extras are read only with voice-over off,
     * and each of those ends the method, so at most one of them acts per call.
     */
    private fun checkIntent() {

        didCheckIntent = true

        // Users logged in with Twitter see the what's new dialog
        if (!App.user.isGuest() && App.user.authType == "twitter") {
            WhatsNewDialog(this, {
                startActivity(SignUpActivity::class.java)
            }, 1).showDialog(this)
            return
        }

        // Check easter day notification
        if (intent.getBooleanExtra("notification_easter_day", false)) {
            intent.putExtra("notification_easter_day", false)

            WMAnalyticsManager.sendEvent("Notifications", "Easter", "Open")
        }

        // Check daily easter egg day notification
        if (intent.getBooleanExtra("notification_daily_easter", false) || intent.getBooleanExtra("notification_daily_bonus", false)) {
            intent.putExtra("notification_daily_easter", false)
            intent.putExtra("notification_daily_bonus", false)

            // Open daily bonus
            doButtonDailyBonus(true)
        }

        // If voice over is active just return
        if (Utils.isVoiceOverActive()) return

        // Check play intent
        if (intent.getBooleanExtra("wm_shortcut_manager_play", false)) {
            intent.putExtra("wm_shortcut_manager_play", false)

            GameModeDialog(this) { MainActivityLambda0(this, 4)(it) }.showDialog(this)

            return
        }

        // Check ranking intent
        if (intent.getBooleanExtra("wm_shortcut_manager_ranking", false)) {
            intent.putExtra("wm_shortcut_manager_ranking", false)
            startActivity(RankingActivity::class.java)
            return
        }

        // Check multiplayer intent
        if (intent.getBooleanExtra("wm_shortcut_manager_multiplayer", false)) {
            intent.putExtra("wm_shortcut_manager_multiplayer", false)
            doButtonMultiplayer()
            return
        }

        // Check games intent
        if (intent.getBooleanExtra("wm_shortcut_manager_games", false)) {
            // The games shortcut opens the same multiplayer screen as the multiplayer shortcut.
            intent.putExtra("wm_shortcut_manager_games", false)
            doButtonMultiplayer()
            return
        }

        // Check challenge
        if (intent.getBooleanExtra("isChallenge", false)) {
            intent.putExtra("isChallenge", false)
            // With a gameId extra the id is blanked in the intent and the game is fetched through
            // ParseManager.getGame; with no gameId extra the multiplayer screen opens instead.
            intent.getStringExtra("gameId")?.also {
                intent.putExtra("gameId", "")

                // Open challenge
                ParseManager.getGame(it) { game -> MainActivityLambda1(9)(game) }
            } ?: doButtonMultiplayer()
            return
        }

        // Check challenge completed
        if (intent.getBooleanExtra("isChallengeCompleted", false)) {
            intent.putExtra("isChallengeCompleted", false)
            // The finished challenge's gameId is passed on, so doButtonMultiplayer sets
            // isChallengeCompleted to true whenever that id is not empty.
            intent.getStringExtra("gameId")?.also {
                doButtonMultiplayer(it)
            } ?: doButtonMultiplayer()
            return
        }

        // Check message
        if (intent.getBooleanExtra("isMessage", false)) {
            intent.putExtra("isMessage", false)
            doButtonMultiplayer()
            return
        }
    }

    /**
     * Walks a priority list on each resume: new-user welcome, welcome back, app-update bonus,
     * notification permission, super VIP weekly prize. Each of these returns once its condition
     * holds, so lower entries wait for a later call. Past them it shows the full gold, may start
     * the daily update check, refreshes the header, then tries the promos, where a shown promo
     * also returns and sets didShowAPromo.
     */
    private fun checkPopUps() {

        // onDone refreshes the header after any of the first dialogs finishes, so a gold change
        // from that dialog appears.
        val onDone = { updateLoginStatus() }

        // New user welcome
        if (isNewUser) {

            // Check if the welcome dialog is already open
            if (!WelcomeDialog.isOpen) {
                // The flag is cleared and saved before the dialog opens, so a later resume does
                // not show it again; if a WelcomeDialog is already open the flag stays set and the
                // method still returns.
                isNewUser = false

                PreferencesManager.saveValueBooleanNoEnc("pref_new_user", false)

                WMAnalyticsManager.sendEvent("Gold", "Reward", "Initial")

                WelcomeDialog(this, false) {
                    onDone()
                }.showDialog(this)
            }

            return
        }

        // Show welcome back
        if (showWelcomeBack) {

            if (showWelcomeBack && !WelcomeDialog.isOpen) {
                showWelcomeBack = false

                WMAnalyticsManager.sendEvent("Gold", "Reward", "WelcomeBack")

                WelcomeDialog(this, true, onDone).showDialog(this)

                return
            }
            return
        }

        // Show update bonus
        if (AppUpdateManager.didUpdateApp()) {
            AppUpdateManager.showUpdateBonusPopUp(this, false, onDone)
            return
        }

        // Check permission notifications
        if (!didRequestPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
            numberOfGames >= 4) {

            // Show dialog
            if (!PremiumVideoDialog.isOpen) {
                // Requires Android 13 (TIRAMISU) or later, the permission not yet granted, at
                // least 4 games this session and no earlier request in this process. If
                // PremiumVideoDialog is already open the request is not marked and the method
                // still returns, so it is tried again on a later call.
                AnalyticsWrapper.sendEvent("Notifications", "PopUpToAcceptNotifications", "Show")

                // Mark as requested permission
                didRequestPermission = true

                PremiumVideoDialog(this, MainActivityExternalSyntheticLambda17(0, this, onDone), 1).showDialog(this)
            }

            return
        }

        // Check super vip reward amount
        if ((PreferencesManager.getSavedValue(0L, "prefs_super_vip_reward_amount") as Number).toLong() > 0L) {
            // The amount is read again, then zeroed before the dialog opens, so each stored reward
            // is shown only once.
            val amount = (PreferencesManager.getSavedValue(0L, "prefs_super_vip_reward_amount") as Number).toLong()
            PreferencesManager.saveValue(0L, "prefs_super_vip_reward_amount")

            WeeklyVipPrizeDialog(this, amount, onDone).showDialog(this)

            return
        }

        // Show user gold
        binding.userGoldTextView.text = formatNumberV2(App.user.goldBars)

        // Show podiums
        var didStartUpdate = false
        if (!isDownloading) {
            // The key carries the short language code, so each language keeps its own next-update
            // time.
            val lastUpdateTime = (PreferencesManager.getSavedValue(0L, "user_prefs_next_update_v4.3__v2_" + PreferencesManager.languageShort) as Number).toLong()
            val calendar = Calendar.getInstance()
            val nextCalendar = Calendar.getInstance().apply { timeInMillis = lastUpdateTime }

            // Due when nothing is stored, when the stored time has passed, or when today's day of
            // month equals the stored one, even before its hour. Each match stores now plus one
            // day, so on a first run (stored 0) only that time is saved and no check starts.
            if (lastUpdateTime == 0L || calendar.timeInMillis >= nextCalendar.timeInMillis || calendar[Calendar.DAY_OF_MONTH] == nextCalendar[Calendar.DAY_OF_MONTH]) {

                if (lastUpdateTime != 0L) {
                    didStartUpdate = true
                }

                // Save next update time
                val nextUpdate = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
                PreferencesManager.saveValue(nextUpdate, "user_prefs_next_update_v4.3__v2_" + PreferencesManager.languageShort)
            }
        }

        if (didStartUpdate) {
            // A held Update that already found one replays its stored flags to its delegate
            // instead of checking again; otherwise the old one is stopped, with any exception only
            // printed, and a fresh check starts with no completion callback.
            if (_update != null && _update!!.hasUpdate) {

                // Dispatch update callbacks
                _update!!.delegate?.onUpdateExists(_update!!.hasUpdate, _update!!.showPopUp, _update!!.podiums)
            } else {
                try { _update?.stop() } catch (e: Exception) { e.printStackTrace() }
                _update = null
                _update = Update(this, false)
                _update!!.startUpdateCheck(null)
            }
        } else {
            // When no update check starts, checkPodiums(false) runs directly; on the update path
            // it is reached through onUpdateExists.
            checkPodiums(false)
        }

        updateLoginStatus()

        // Promo dialogs call this with a Boolean; the value is ignored and the header is
        // refreshed.
        val onPromoDone: (Boolean) -> Unit = { updateLoginStatus() }

        // A promo was shown last time, skip the promos once
        if (didShowAPromo) {
            didShowAPromo = false

            onPromoDone(false)

            return
        }

        // Check promos
        if (numberOfGames > 0) {
            val now = Calendar.getInstance()

            // Remove ads rules:
            // - Min 10 games played
            // - Min 5 interstitial ads
            // - Cannot be premium already
            if (PreferencesManager.totalGamesPlayed >= 10L && numberOfGames >= 1 && WMAdsPreferences.adCount(BaseApp.context, "fullscreen") >= 5L && canShowAds) {

                // A missing next-show time defaults to 100 ms in the past, so the first eligible
                // check shows the offer; afterwards the time is set to the next local midnight,
                // which allows at most one showing per calendar day. The same pattern repeats for
                // every promo below.
                val tomorrowSaved = PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis() - 100L, "prefs_promo_remove_ads_next_show")
                val tomorrow = Calendar.getInstance().apply { timeInMillis = tomorrowSaved }

                // Show remove ads
                if (!PreferencesManager.isPremium() && tomorrow.before(now)) {

                    // Mark next date
                    tomorrow.timeInMillis = Calendar.getInstance().timeInMillis
                    // Zeroing hour, minute, second and millisecond, then adding one day, turns any
                    // time today into midnight at the start of tomorrow.
                    tomorrow.set(Calendar.HOUR_OF_DAY, 0)
                    tomorrow.set(Calendar.MINUTE, 0)
                    tomorrow.set(Calendar.SECOND, 0)
                    tomorrow.set(Calendar.MILLISECOND, 0)
                    tomorrow.add(Calendar.DAY_OF_MONTH, 1)
                    PreferencesManager.saveValueLongNoEnc(tomorrow.timeInMillis, "prefs_promo_remove_ads_next_show")

                    didShowAPromo = true
                    // Only this promo calls onPromoDone before its dialog opens, so the header
                    // refreshes now and again whenever RemoveAdsDialog calls it.
                    onPromoDone(false)

                    // Confirmation dialog
                    RemoveAdsDialog(this, onPromoDone).showDialog(this)

                    return
                }
            }

            val promoTomorrowSaved = PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis() - 100L, "prefs_promo_promo_pack_next_show")
            val promoTomorrow = Calendar.getInstance().apply { timeInMillis = promoTomorrowSaved }

            // Show promo pack
            if (numberOfGames >= 3 && promoTomorrow.before(now)) {

                // Mark last day
                promoTomorrow.timeInMillis = Calendar.getInstance().timeInMillis
                promoTomorrow.set(Calendar.HOUR_OF_DAY, 0)
                promoTomorrow.set(Calendar.MINUTE, 0)
                promoTomorrow.set(Calendar.SECOND, 0)
                promoTomorrow.set(Calendar.MILLISECOND, 0)
                promoTomorrow.add(Calendar.DAY_OF_MONTH, 1)
                PreferencesManager.saveValueLongNoEnc(promoTomorrow.timeInMillis, "prefs_promo_promo_pack_next_show")

                didShowAPromo = true

                // Parity of the day of the year picks the pack: day 40 offers GOLD_5 and day 41
                // offers GOLD_8.
                val sku = if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 2L == 0L) GoldInApp.GOLD_5 else GoldInApp.GOLD_8
                DailySpecialDialog(this, sku, onPromoDone).showDialog(this)

                return
            }

            // This check uses its own lfpNow rather than the shared now, and needs at least 10
            // games in total and 4 in this session.
            val lfpNow = Calendar.getInstance()
            val lfpTomorrowSaved = PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis() - 100L, "pref_lfp_next_show")
            val lfpTomorrow = Calendar.getInstance().apply { timeInMillis = lfpTomorrowSaved }

            // Show lifeline pack
            if (lfpTomorrow.before(lfpNow) && PreferencesManager.totalGamesPlayed >= 10L && numberOfGames >= 4) {

                // Mark last day
                lfpTomorrow.timeInMillis = Calendar.getInstance().timeInMillis
                lfpTomorrow.set(Calendar.HOUR_OF_DAY, 0)
                lfpTomorrow.set(Calendar.MINUTE, 0)
                lfpTomorrow.set(Calendar.SECOND, 0)
                lfpTomorrow.set(Calendar.MILLISECOND, 0)
                lfpTomorrow.add(Calendar.DAY_OF_MONTH, 1)
                PreferencesManager.saveValueLongNoEnc(lfpTomorrow.timeInMillis, "pref_lfp_next_show")

                didShowAPromo = true

                LifelinePackDialog(this, onPromoDone).showDialog(this)

                return
            }


            // The premium pack needs at least 6 games this session and is never offered to super
            // VIP users.
            val premiumTomorrowSaved = PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis() - 100L, "prefs_promo_premium_pack_next_show")
            val premiumTomorrow = Calendar.getInstance().apply { timeInMillis = premiumTomorrowSaved }

            // Show premium pack
            if (numberOfGames >= 6 && !App.user.isSuperVip() && premiumTomorrow.before(now)) {

                // Mark last day
                premiumTomorrow.timeInMillis = Calendar.getInstance().timeInMillis
                premiumTomorrow.set(Calendar.HOUR_OF_DAY, 0)
                premiumTomorrow.set(Calendar.MINUTE, 0)
                premiumTomorrow.set(Calendar.SECOND, 0)
                premiumTomorrow.set(Calendar.MILLISECOND, 0)
                premiumTomorrow.add(Calendar.DAY_OF_MONTH, 1)
                PreferencesManager.saveValueLongNoEnc(premiumTomorrow.timeInMillis, "prefs_promo_premium_pack_next_show")

                didShowAPromo = true

                PremiumPackDialog(this, onPromoDone).showDialog(this)

                return
            }

            // The login promo needs 9 games this session; the never-logged-in flag defaults to the
            // current hasLogin, so a user with no stored flag but an active login does not see it.
            val loginTomorrowSaved = PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis() - 100L, "prefs_promo_login_next_show")
            val loginTomorrow = Calendar.getInstance().apply { timeInMillis = loginTomorrowSaved }

            // Show login promo
            if (numberOfGames >= 9 && loginTomorrow.before(now) && !PreferencesManager.getSavedValueBooleanNoEnc("user_prefs_did_login_ever", PreferencesManager.hasLogin())) {

                // Mark last day
                loginTomorrow.timeInMillis = Calendar.getInstance().timeInMillis
                loginTomorrow.set(Calendar.HOUR_OF_DAY, 0)
                loginTomorrow.set(Calendar.MINUTE, 0)
                loginTomorrow.set(Calendar.SECOND, 0)
                loginTomorrow.set(Calendar.MILLISECOND, 0)
                loginTomorrow.add(Calendar.DAY_OF_MONTH, 1)
                PreferencesManager.saveValueLongNoEnc(loginTomorrow.timeInMillis, "prefs_promo_login_next_show")

                didShowAPromo = true

                // The dialog's result is compared with true, so a null result counts as false.
                NewBadgeDialog(this) { onPromoDone(it == true) }.showDialog(this)

                return
            }
        }

        // No promo was shown on this call, so the flag ends false and the header is refreshed
        // once.
        didShowAPromo = false
        onPromoDone(false)
    }

    /**
     * Acts only when DailyBonusManager reports 0 remaining and checkConnection passes; otherwise a
     * tap or notification does nothing. It cancels WorkManager jobs tagged with the special-open
     * key and runs the daily bonus notification check, then stores the next allowed time and the
     * day stamp before DailyBonusActivity opens with isNotification in its bundle.
     */
    private fun doButtonDailyBonus(isNotification: Boolean = false) {
        if (DailyBonusManager.nextDailyBonus() == 0L && checkConnection()) {

            // Send analytics
            AnalyticsWrapper.sendEvent("bonus", "chest", "")

            // Cancel background worker
            WorkManager.getInstance(BaseApp.context).cancelAllWorkByTag("prefs_user_last_bonus_special_open_v1.4")

            // Check if can show daily bonus notification
            WMNotificationManager.checkDailyBonusNotification()

            // Mark last day, next bonus in 4 hours
            PreferencesManager.saveValueLongNoEnc(DailyBonusManager.calendar().apply { timeInMillis += 14400000L }.timeInMillis, "prefs_user_db_bonus_v1.3")
            PreferencesManager.saveValue(DailyBonusManager.calendar().run { "${get(Calendar.YEAR)}_${get(Calendar.MONTH)}_${get(Calendar.DAY_OF_MONTH)}" }, "prefs_user_db_bonus_last_day_v1.3")

            // Open daily bonus
            startActivity(DailyBonusActivity::class.java, Bundle().apply {
                putBoolean("isNotification", isNotification)
            })
        }
    }

    /**
     * Guests are sent to LoginActivity, though today's goals are looked up first. With no goals
     * for today it shows a loading pop-up and starts an Update whose delegate only reruns
     * checkPopUps; the completion callback hides the loading pop-up, and the goals dialog is not
     * opened on that tap, so it takes another tap once goals exist.
     */
    private fun doButtonDailyGoals() {

        // Check if has goals for today
        val goals = DailyGoal.findForToday()

        // Check user
        if (App.user.isGuest()) {
            startActivity(LoginActivity::class.java)
            return
        }

        // Update goals
        if (goals == null) {
            showLoadingPopUp()
            Update(object : Update.IUpdateTaskDelegate {
                override fun onUpdateExists(next: Boolean, showPopUp: Boolean, podiumsWillUpdateSoon: Boolean) {
                    checkPopUps()
                }
            }, false).startUpdateCheck {
                dismissLoadingPopUp()
            }
            return
        }

        // Open goals
        DailyGoalsDialog(this) {

        }.showDialog(this)
    }

    /**
     * Signed-in users open MPSelectModeActivity with the MULTIPLAYER mode selected, and a
     * non-empty gameId marks the launch as a completed challenge. Guests go to LoginActivity.
     */
    fun doButtonMultiplayer(gameId: String = "") {
        if (!App.user.isGuest()) {

            val mode = GameMode.MULTIPLAYER
            // extra is a property on the enum constant itself, so setting it to -1 changes
            // GameMode.MULTIPLAYER for every reader, not just this launch.
            mode.extra = -1L
            selectedGameMode = mode

            val didSend = gameId.isNotEmpty()

            val bundle = Bundle().apply {
                putBoolean("isChallengeCompleted", didSend)
                putBoolean("isMessage", false)
                putString("gameId", gameId)
                putString("userId", "")
            }

            startActivity(MPSelectModeActivity::class.java, bundle)
            return
        }

        // Logout confirmation
        if (!App.user.isGuest()) {
            PopUp.show(this)

            val title = localize(R.string.logout)
            PopUp.pw?.let {
                it._titleStr = title
                it._hasTitle = !Utils.isEmpty(title)
                it.findViewById<TextView>(R.id.popupTitleTextView)?.text = it._titleStr!!
                it.findViewById<TextView>(R.id.popupTitleTextView)?.visibility = if (it._hasTitle) View.VISIBLE else View.GONE
            }

            PopUp.setMessage(localize(R.string.confirmLogout))
            PopUp.pw?.setTextAndListenerForButton(localize(R.string.yes), { }, 1)
            PopUp.pw?.setTextAndListenerForButton(localize(R.string.no), { }, 2)
            return
        }

        startActivity(LoginActivity::class.java)
    }
}
