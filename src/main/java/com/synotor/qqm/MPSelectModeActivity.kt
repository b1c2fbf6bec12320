/*
 * Screen for picking how to play multiplayer: resume active games, face a random opponent, choose
 * a player from a list, or open chat. doPostCreateInit inflates the layout, requires every child
 * view, wraps them in a PopupWelcomeBinding, makes this activity the click listener for every
 * clickable view, and then passes the launching intent through onNewIntent. onClick sends each
 * tapped view to another activity. onNewIntent forwards a game id, a completed challenge or a chat
 * user id straight to the matching list screen. refreshView fills in localized labels,
 * accessibility text and notification badges from App.user, and because it reads binding it needs
 * doPostCreateInit to have run first.
 */
package com.synotor.qqm

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemCollectionBinding
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity

class MPSelectModeActivity : SuperActivity(), View.OnClickListener {

    /**
     * Assigned only in doPostCreateInit; onClick and refreshView both read it, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupWelcomeBinding

    /**
     * Opens MPGameListActivity with the game id and challenge flag as extras; the same flag is
     * written under both isChallengeCompleted and isChallenge. The active-games tile calls this
     * with an empty id and false.
     */
    fun doButtonGames(gameId: String, isChallengeCompleted: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("isChallengeCompleted", isChallengeCompleted)
        bundle.putBoolean("isChallenge", isChallengeCompleted)
        bundle.putString("gameId", gameId)

        startActivity(MPGameListActivity::class.java, bundle)
    }

    override fun doPostCreateInit() {
        // Locks the screen to portrait before the layout is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Inflated without a parent so the root can be cast and handed to setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_multiplayer_select_mode, null, false)

        // Every required child must exist; the first missing one aborts with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Because missingView returns Nothing, each elvis yields a non-null view of the requested
        // type.
        val chatContainer = ViewBindings.findChildViewById<AlphaConstraintLayout>(view, R.id.chatContainer)
            ?: missingView(R.id.chatContainer)
        // chatImageView and contentContainer are only checked for presence; the found views are
        // not kept.
        ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.chatImageView)
            ?: missingView(R.id.chatImageView)
        val chatNotificationTextView =
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.chatNotificationTextView)
                ?: missingView(R.id.chatNotificationTextView)
        val chatTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.chatTextView)
            ?: missingView(R.id.chatTextView)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer)
            ?: missingView(R.id.contentContainer)
        // Each game-mode tile is an included item layout wrapped in its own ItemCollectionBinding,
        // so refreshView can reach its image and two text views.
        val gameModeChallengeContainer = ItemCollectionBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.gameModeChallengeContainer)
                ?: missingView(R.id.gameModeChallengeContainer)
        )
        val gameModeRandomContainer = ItemCollectionBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.gameModeRandomContainer)
                ?: missingView(R.id.gameModeRandomContainer)
        )
        val gameNotificationTextView =
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.gameNotificationTextView)
                ?: missingView(R.id.gameNotificationTextView)
        val gamesContainer = ItemCollectionBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.gamesContainer)
                ?: missingView(R.id.gamesContainer)
        )
        val gamesTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.gamesTextView)
            ?: missingView(R.id.gamesTextView)
        val newGameTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.newGameTextView)
            ?: missingView(R.id.newGameTextView)
        // The top bar is wrapped by ItemTopBarBinding.bindTopBar; its primaryView later acts as
        // the back button and its secondaryView shows the title.
        val topBarContainer = ItemTopBarBinding.bindTopBar(
            ViewBindings.findChildViewById<View>(view, R.id.topBarContainer)
                ?: missingView(R.id.topBarContainer)
        )

        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        // Arguments are positional, so their order must match PopupWelcomeBinding's constructor;
        // the fields read later, such as userGoldImageView and popupButton1, come from that
        // mapping.
        binding = PopupWelcomeBinding(
            root, chatContainer, chatNotificationTextView, chatTextView,
            gameModeChallengeContainer, gameModeRandomContainer, gameNotificationTextView,
            gamesContainer, gamesTextView, newGameTextView, topBarContainer
        )

        setContentView(root)

        (binding.userGoldImageView as ItemTopBarBinding).primaryView.setOnClickListener(this)
        (binding.popupButton1 as ItemCollectionBinding).rootView.setOnClickListener(this)
        (binding.closeButton as ItemCollectionBinding).rootView.setOnClickListener(this)
        (binding.rewardRiveAnimationView as ItemCollectionBinding).rootView.setOnClickListener(this)
        // One listener serves all five clickable views, and onClick tells them apart by comparing
        // views.
        binding.backgroundRiveAnimationView.setOnClickListener(this)
        // The launching intent (e.g. a completed challenge from MainActivity) is handled like a new one
        onNewIntent(intent)
    }

    override fun onClick(v: View?) {
        // userInteractionOn comes from SuperActivity; while it is false, taps are dropped before
        // the click sound.
        if (!userInteractionOn) return

        MediaUtils.click()

        // If the clicked view matches none of the branches, nothing happens.
        if (v == (binding.userGoldImageView as ItemTopBarBinding).primaryView) {
            doButtonBack()
        } else if (v == binding.backgroundRiveAnimationView) {
            // Opens the chat list in message mode with an empty userId, so no particular
            // conversation is requested; onNewIntent ignores exactly this empty-id case.
            val bundle = Bundle()
            bundle.putBoolean("isMessage", true)
            bundle.putString("userId", "")

            startActivity(MPChatListActivity::class.java, bundle)
        } else if (v == (binding.popupButton1 as ItemCollectionBinding).rootView) {
            doButtonGames("", false)
        } else if (v == (binding.closeButton as ItemCollectionBinding).rootView) {
            // GameMode.MULTIPLAYER is an enum constant, so setting extra to -1 changes the single
            // shared instance that every holder sees. It is then stored as the selected mode
            // before CategoriesActivity starts.
            val mode = GameMode.MULTIPLAYER
            mode.extra = -1L
            PreferencesManager.selectedGameMode = mode
            startActivity(CategoriesActivity::class.java)
        } else if (v == (binding.rewardRiveAnimationView as ItemCollectionBinding).rootView) {
            // Same mode setup as the random-opponent tile, but the next screen is
            // MPPlayerListActivity.
            val mode = GameMode.MULTIPLAYER
            mode.extra = -1L
            PreferencesManager.selectedGameMode = mode
            startActivity(MPPlayerListActivity::class.java)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the activity's intent so the getIntent() reads below, and any later ones, see
        // these extras instead of the launching intent.
        setIntent(intent)

        // Game extras take priority, and the chat extras are then ignored. For example,
        // isChallengeCompleted=true with no gameId forwards gameId "" and true.
        if (intent.getBooleanExtra("isChallengeCompleted", false) ||
            !intent.getStringExtra("gameId").isNullOrEmpty()) {
            val isChallengeCompleted: Boolean =
                getIntent().getBooleanExtra("isChallengeCompleted", false)
            val gameId: String? = getIntent().getStringExtra("gameId")

            doButtonGames(gameId ?: "", isChallengeCompleted)
        } else if (getIntent().getBooleanExtra("isMessage", false) && !getIntent().getStringExtra("userId").isNullOrEmpty()) {
            val userId = getIntent().getStringExtra("userId") ?: ""
            val bundle = Bundle()
            bundle.putBoolean("isMessage", true)
            bundle.putString("userId", userId)

            startActivity(MPChatListActivity::class.java, bundle)
        }
    }

    override fun refreshView() {
        ((binding.userGoldImageView as ItemTopBarBinding).secondaryView as AppCompatTextView).text = localize(R.string.multiplayer)

        binding.popupTitleTextView.text = localize(R.string.games)
        (binding.rewardImageView as OvalGradientTextView).text = localize(R.string.newGame)
        (binding.rewardAmountTextView as AppCompatTextView).text = localize(R.string.chat)

        binding.backgroundRiveAnimationView.contentDescription = localize(R.string.chat)
        (binding.userGoldImageView as ItemTopBarBinding).primaryView.contentDescription = localize(R.string.back)

        // A badge shows only for a count above zero: 0 hides the view, while 5 shows it with
        // whatever text formatNumberV2 produces. The text is set even while the view is hidden.
        val notificationsChat: Long = App.user.notificationsChat
        binding.popupMessageTextView.isVisible = notificationsChat > 0
        binding.popupMessageTextView.text = formatNumberV2(notificationsChat)

        // The general notification count follows the same rule of hiding the badge at zero.
        val notifications: Long = App.user.notifications
        (binding.userGoldTextView as AppCompatTextView).isVisible = notifications > 0
        (binding.userGoldTextView as AppCompatTextView).text = formatNumberV2(notifications)

        // Each of the three tiles gets an image, a title in collectionProgressTextView and a
        // subtitle in collectionNameTextView.
        val multiplayerActive = binding.popupButton1 as ItemCollectionBinding
        val multiplayerActiveImageView = multiplayerActive.collectionImageView
        val multiplayerActiveRootView = multiplayerActive.rootView
        val multiplayerActiveCollectionNameTextView = multiplayerActive.collectionNameTextView
        val multiplayerActiveCollectionProgressTextView =
            multiplayerActive.collectionProgressTextView
        multiplayerActiveImageView.setImageResource(R.drawable.img_multiplayer_games)
        multiplayerActiveCollectionProgressTextView.text = localize(R.string.activeGames)
        multiplayerActiveCollectionNameTextView.text = localize(R.string.activeGamesDescription)
        // The accessibility label joins title and subtitle with a newline, read back from the
        // views after localization.
        multiplayerActiveRootView.contentDescription =
            multiplayerActiveCollectionProgressTextView.text.toString() + "\n" + multiplayerActiveCollectionNameTextView.text.toString()
        // This replaces the listener set in doPostCreateInit with the same one, so repeated
        // refreshes still leave a single listener.
        multiplayerActiveRootView.setOnClickListener(this)

        // The random-opponent tile; onClick sends it to CategoriesActivity.
        val multiplayerNewGame = binding.closeButton as ItemCollectionBinding
        val multiplayerNewGameImageView = multiplayerNewGame.collectionImageView
        val multiplayerNewGameRootView = multiplayerNewGame.rootView
        val multiplayerNewGameCollectionNameTextView =
            multiplayerNewGame.collectionNameTextView
        val multiplayerNewGameCollectionProgressTextView =
            multiplayerNewGame.collectionProgressTextView
        multiplayerNewGameImageView.setImageResource(R.drawable.img_multiplayer_random)
        multiplayerNewGameCollectionProgressTextView.text = localize(R.string.randomOpponent)
        multiplayerNewGameCollectionNameTextView.text =
            localize(R.string.playAgaisntRandomPlayer)
        multiplayerNewGameRootView.contentDescription =
            multiplayerNewGameCollectionProgressTextView.text.toString() + "\n" + multiplayerNewGameCollectionNameTextView.text.toString()
        multiplayerNewGameRootView.setOnClickListener(this)

        // The player-search tile; onClick sends it to MPPlayerListActivity.
        val multiplayerPlayerList = binding.rewardRiveAnimationView as ItemCollectionBinding
        val multiplayerPlayerListImageView = multiplayerPlayerList.collectionImageView
        val multiplayerPlayerListRootView = multiplayerPlayerList.rootView
        val multiplayerPlayerListCollectionNameTextView =
            multiplayerPlayerList.collectionNameTextView
        val multiplayerPlayerListCollectionProgressTextView =
            multiplayerPlayerList.collectionProgressTextView
        multiplayerPlayerListImageView.setImageResource(R.drawable.img_multiplayer_search)
        multiplayerPlayerListCollectionProgressTextView.text = localize(R.string.searchPlayer2)
        multiplayerPlayerListCollectionNameTextView.text =
            localize(R.string.selectPlayerFromList)
        multiplayerPlayerListRootView.contentDescription =
            multiplayerPlayerListCollectionProgressTextView.text.toString() + "\n" + multiplayerPlayerListCollectionNameTextView.text.toString()
        multiplayerPlayerListRootView.setOnClickListener(this)
    }
}
