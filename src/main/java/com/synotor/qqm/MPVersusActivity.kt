/*
 * Shows the versus screen that comes before a multiplayer game and then hands off to the game
 * screen. doPostCreateInit inflates the layout and binds its child views by hand. It fills in the
 * selected category and both players, and records the two player boxes' positions after layout. It
 * then registers a receiver for the kill action and posts MPVersusRunnable step 0. That runnable
 * reads the binding, so the binding must be assigned before the post, which the order of steps in
 * doPostCreateInit ensures.
 */
package com.synotor.qqm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ActivityMultiplayerVersusBinding
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity

import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.views.extended.LetterImageView

class MPVersusActivity : SuperActivity() {

    /**
     * Assigned once in doPostCreateInit before setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMultiplayerVersusBinding

    /**
     * These four are written only by the one-shot global layout listener, so they stay 0f until
     * the first layout pass completes.
     */
    var initialBox2Y = 0f
    var initialBox2X = 0f
    var initialBoxX = 0f
    var initialBoxY = 0f

    // Closes this screen when the multiplayer flow closes its screens (<package>_kill_categories)
    val broadcastReceiver = object : BroadcastReceiver() {
        // Any intent that matches the registered filter finishes the screen; the filter holds only
        // the kill action.
        override fun onReceive(context: Context?, intent: Intent?) = finish()
    }

    override fun doPostCreateInit() {
        // Lock to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Stop the background music
        MediaUtils.stopBg()

        // Inflated with a null parent, so the root's layout params are resolved only when
        // setContentView attaches it.
        val view = layoutInflater.inflate(R.layout.activity_multiplayer_versus, null, false)

        // Builds the error from the resource name of the missing ID, so the message names the
        // exact view that was not found.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each required child is looked up in turn; the first missing one throws, before binding
        // is assigned and before the receiver is registered.
        val categoryContainer = ViewBindings.findChildViewById<View>(view, R.id.categoryContainer)
            ?: throw missingView(R.id.categoryContainer)
        val categoryBinding = PopupStoreBinding.bind(categoryContainer)

        val user1Container = ViewBindings.findChildViewById<View>(view, R.id.user1Container)
            ?: throw missingView(R.id.user1Container)
        val user1Binding = ItemTopBarBinding.bindUserBox(user1Container)

        val user2Container = ViewBindings.findChildViewById<View>(view, R.id.user2Container)
            ?: throw missingView(R.id.user2Container)
        val user2Binding = ItemTopBarBinding.bindUserBox(user2Container)

        val versusImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.versusImageView)
            ?: throw missingView(R.id.versusImageView)

        binding = ActivityMultiplayerVersusBinding(
            view as ConstraintLayout,
            categoryBinding,
            user1Binding,
            user2Binding,
            versusImageView,
            7
        )

        setContentView(view)

        // Hide the versus image until it zooms in
        (binding.versusImageView as AppCompatImageView).alpha = 0f

        // Disable touch on the category container
        with(binding.categoryContainer as PopupStoreBinding) {
            (closeButton as AlphaConstraintLayout).apply {
                isEnabled = false
                isClickable = false
            }

            (inAppRecyclerView as ConstraintLayout).isVisible = false
            (popupTitleTextView as AppCompatImageView).isVisible = false

            // Show the selected category name and image
            (userGoldTextView as AppCompatTextView).text =
                ThemeManager.nameForCategoryWithThemes(PreferencesManager.selectedGameCategory)
            (userGoldImageView as AppCompatImageView)
                .setImageResource(ThemeManager.imageColorForCategory(PreferencesManager.selectedGameCategory))
        }

        // Record the initial box positions once laid out
        with((binding.user1Container as ItemTopBarBinding).rootView as ConstraintLayout) {
            // Positions are read inside a global layout callback because before layout the views
            // report x and y as 0.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removes itself on the first call, so the initial positions are captured
                    // exactly once and later layouts do not overwrite them.
                    this@with.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    initialBoxX = this@with.x
                    initialBoxY = this@with.y

                    val user2Box = user2Binding.rootView
                    initialBox2X = user2Box.x
                    initialBox2Y = user2Box.y
                }
            })
        }

        // Block the back button
        onBackPressedDispatcher.addCallback {
        }

        // Me against the game's opponent, then the VS zoom and the game
        App.user.setSelfToView(this, user1Binding.textView, null, user1Binding.primaryView as LetterImageView)
        // With no current game the second box keeps whatever the layout shows by default.
        if (GameManager.hasGame) GameManager.currentGame.opponent.setSelfToView(this, user2Binding.textView, null, user2Binding.primaryView as LetterImageView)
        val filter = IntentFilter("${packageName}_kill_categories")
        // On API 33 and above, a runtime receiver must declare its export state;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app, such as the one
        // MPVersusRunnable sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(broadcastReceiver, filter)
        // Posting queues step 0 behind the current message, so it runs after the content view has
        // been set and attached.
        binding.rootView.post(MPVersusRunnable(this, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when a missing view aborted init first.
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            // Do nothing
        }
    }

}
