package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewTreeObserver

import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import com.synotor.qqm.databinding.ItemTopBarBinding
import com.android.volley.toolbox.HurlStack
import com.creactive.qqm.pl.R
import com.facebook.internal.BoltsMeasurementEventListener
import com.synotor.qqm.databinding.ActivityMultiplayerVersusBinding
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.supers.SuperActivity

import kotlin.time.getSelectedGameCategory

import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout

class MPVersusActivity : SuperActivity() {

    lateinit var binding: ActivityMultiplayerVersusBinding

    /**
     * These stay 0 until the first layout pass fills them in.
     */
    var initialBox2Y = 0f
    var initialBox2X = 0f
    var initialBoxX = 0f
    var initialBoxY = 0f

    val broadcastReceiver = BoltsMeasurementEventListener(this, 4)

    override fun doPostCreateInit() {
        // Lock to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Stop the background music
        HurlStack.stopBg()

        // Inflated with no parent, so the root's own layout params are not applied until
        // setContentView attaches it.
        val view = layoutInflater.inflate(R.layout.activity_multiplayer_versus, null, false)

        // Names the missing resource in the exception so a layout mismatch fails at once with a
        // readable ID.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val categoryContainer = ViewBindings.findChildViewById<View>(view, R.id.categoryContainer)
            ?: throw missingView(R.id.categoryContainer)
        val categoryBinding = PopupStoreBinding.bind(categoryContainer)

        val user1Container = ViewBindings.findChildViewById<View>(view, R.id.user1Container)
            ?: throw missingView(R.id.user1Container)
        val user1Binding = ItemTopBarBinding.`bind$4`(user1Container)

        val user2Container = ViewBindings.findChildViewById<View>(view, R.id.user2Container)
            ?: throw missingView(R.id.user2Container)
        val user2Binding = ItemTopBarBinding.`bind$4`(user2Container)

        val versusImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.versusImageView)
            ?: throw missingView(R.id.versusImageView)

        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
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
        (binding.mMeasuredSizeCache as AppCompatImageView).alpha = 0f

        // Disable touch on the category container
        with(binding.mChildrenFrozen as PopupStoreBinding) {
            (closeButton as AlphaConstraintLayout).apply {
                isEnabled = false
                isClickable = false
            }

            (inAppRecyclerView as ConstraintLayout).isVisible = false
            (popupTitleTextView as AppCompatImageView).isVisible = false

            // Show the selected category name and image
            (userGoldTextView as AppCompatTextView).text =
                ThemeManager.nameForCategoryWithThemes(getSelectedGameCategory())
            (userGoldImageView as AppCompatImageView)
                .setImageResource(ThemeManager.imageColorForCategory(getSelectedGameCategory()))
        }

        // Record the initial box positions once laid out
        with((binding.mMeasureSpecCache as ItemTopBarBinding).branch as ConstraintLayout) {
            // Positions are only meaningful after layout, so they are read in the first global
            // layout callback.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Unregisters itself first so later layout passes cannot overwrite the
                    // recorded starting positions.
                    this@with.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    initialBoxX = this@with.x
                    initialBoxY = this@with.y

                    val user2Box = user2Binding.branch as ConstraintLayout
                    initialBox2X = user2Box.x
                    initialBox2Y = user2Box.y
                }
            })
        }

        // Block the back button
        onBackPressedDispatcher.addCallback {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; swallowing it keeps onDestroy from crashing.
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            // Do nothing
        }
    }

}
