/*
 * Shows a full-screen dialog offering four game modes and reports the chosen GameMode to callback.
 * layout() inflates popup_game_mode, checks that every required child exists and wraps them in a
 * PopupStoreBinding. onBuildLayout() then fills the four mode rows, the title and the rules text,
 * and routes their clicks and the close button's clicks to onClick(). The first handled click
 * locks out further input and stores a mode in selectedGameMode; it then either calls callback and
 * dismiss(), or cancel() for close. When the closing animation ends,
 * onDialogOutAnimationFinished() passes selectedGameMode to callback and calls realCancel().
 */
package com.synotor.qqm.ui.popups

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivity
import com.synotor.qqm.databinding.ItemCollectionBinding
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.ui.views.OvalGradientTextView
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton

class GameModeDialog(
    activity: MainActivity,
    val callback: (GameMode) -> Unit
) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Set to false by the first handled click and never set back to true in this class, so every
     * later click is ignored.
     */
    var isUserInteractionOn = true
    /**
     * Starts as CLOSE, so if no mode row was tapped, onDialogOutAnimationFinished() reports CLOSE.
     */
    var selectedGameMode = GameMode.CLOSE

    /**
     * Assigned only in layout(); reading it before layout() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupStoreBinding

    /**
     * Names the same layout that layout() inflates by hand.
     */
    override fun getLayoutId() = R.layout.popup_game_mode

    override fun layout(): View {
        // Uses a null parent and no attaching, so the inflated view is itself the root returned
        // below.
        val view = layoutInflater.inflate(R.layout.popup_game_mode, null, false)

        // Each lookup throws through missingView when its id is absent, so a layout without a
        // required child fails here rather than on first use.
        val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.closeButton)
            ?: throw missingView(view, R.id.closeButton)
        // The result is discarded: this lookup serves only to fail fast when the child is absent.
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer)
            ?: throw missingView(view, R.id.contentContainer)
        val categoriesContainer = ViewBindings.findChildViewById<View>(view, R.id.gameModeCategoriesContainer)
            ?: throw missingView(view, R.id.gameModeCategoriesContainer)
        // Wraps the included row so that its image view and two text views can be reached as
        // fields.
        val categoriesBinding = ItemCollectionBinding.bind(categoriesContainer)
        val classicContainer = ViewBindings.findChildViewById<View>(view, R.id.gameModeClassicContainer)
            ?: throw missingView(view, R.id.gameModeClassicContainer)
        val classicBinding = ItemCollectionBinding.bind(classicContainer)
        val quickContainer = ViewBindings.findChildViewById<View>(view, R.id.gameModeQuickContainer)
            ?: throw missingView(view, R.id.gameModeQuickContainer)
        val quickBinding = ItemCollectionBinding.bind(quickContainer)
        val timeTrialContainer = ViewBindings.findChildViewById<View>(view, R.id.gameModeTimeTrialContainer)
            ?: throw missingView(view, R.id.gameModeTimeTrialContainer)
        val timeTrialBinding = ItemCollectionBinding.bind(timeTrialContainer)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.gameRulesContainer)
            ?: throw missingView(view, R.id.gameRulesContainer)
        ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.gameRulesImageView)
            ?: throw missingView(view, R.id.gameRulesImageView)
        val gameRulesTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.gameRulesTextView)
            ?: throw missingView(view, R.id.gameRulesTextView)
        val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.titleTextView)
            ?: throw missingView(view, R.id.titleTextView)

        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        // The arguments are positional, so their order has to match PopupStoreBinding's
        // constructor.
        binding = PopupStoreBinding(
            root,
            closeButton,
            categoriesBinding,
            classicBinding,
            quickBinding,
            timeTrialBinding,
            gameRulesTextView,
            titleTextView
        )
        return root
    }

    /**
     * getResourceName turns the numeric id into its full resource name for the message.
     */
    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onBuildLayout() {

        with(binding.popupTitleTextView as OvalGradientTextView) {
            text = R.string.chooseGameMode.localize()
        }

        // The row reached through userGoldTextView becomes the classic mode, and onClick maps that
        // same row to GameMode.CLASSIC.
        with(binding.userGoldTextView as ItemCollectionBinding) {
            collectionImageView.setImageResource(R.drawable.img_game_mode_classic)
            collectionProgressTextView.text = R.string.classic.localize()
            collectionNameTextView.text = R.string.classicModeDescription.localize()

            // Joins the title and description for accessibility services; for example, the texts
            // "Classic" and "Answer questions" become "Classic\nAnswer questions".
            rootView.contentDescription = "${collectionProgressTextView.text}\n${collectionNameTextView.text}"

            // The dialog itself is the listener; onClick tells the rows apart by comparing the
            // clicked view with each binding's rootView.
            rootView.setOnClickListener(this@GameModeDialog)
        }

        with(binding.watchVideoButton as ItemCollectionBinding) {
            collectionImageView.setImageResource(R.drawable.img_game_mode_time_trial)
            collectionProgressTextView.text = R.string.timeTrial.localize()
            collectionNameTextView.text = R.string.timeTrialDescription.localize()

            rootView.contentDescription = "${collectionProgressTextView.text}\n${collectionNameTextView.text}"

            rootView.setOnClickListener(this@GameModeDialog)
        }

        with(binding.inAppRecyclerView as ItemCollectionBinding) {
            collectionImageView.setImageResource(R.drawable.img_game_mode_categories)
            collectionProgressTextView.text = R.string.categories.localize()
            collectionNameTextView.text = R.string.categoriesModeDescription.localize()

            rootView.contentDescription = "${collectionProgressTextView.text}\n${collectionNameTextView.text}"

            rootView.setOnClickListener(this@GameModeDialog)
        }

        with(binding.userGoldImageView as ItemCollectionBinding) {
            collectionImageView.setImageResource(R.drawable.img_game_mode_quick)
            collectionProgressTextView.text = R.string.quickQuiz.localize()
            collectionNameTextView.text = R.string.quickQuizDescription.localize()

            rootView.contentDescription = "${collectionProgressTextView.text}\n${collectionNameTextView.text}"

            rootView.setOnClickListener(this@GameModeDialog)
        }

        with(binding.popupMessageTextView) {
            text = R.string.gameRules.localize()
        }

        with(binding.closeButton) {
            contentDescription = R.string.close.localize()
            setOnClickListener(this@GameModeDialog)
        }
    }

    override fun onClick(view: View) {
        // Drops the click before super.onClick when a choice has already been made.
        if (!isUserInteractionOn) return
        super.onClick(view)
        // Compares the clicked view with each branch's view; a view that matches none does nothing
        // beyond super.onClick.
        when (view) {
            binding.closeButton -> {
                isUserInteractionOn = false
                selectedGameMode = GameMode.CLOSE
                // The close path does not call callback here; the CLOSE mode stored above reaches
                // callback through onDialogOutAnimationFinished().
                cancel()
            }
            (binding.userGoldTextView as ItemCollectionBinding).rootView -> {
                isUserInteractionOn = false
                selectedGameMode = GameMode.CLASSIC
                // callback receives the mode before dismiss() begins closing the dialog.
                callback.invoke(selectedGameMode)
                dismiss()
            }
            (binding.watchVideoButton as ItemCollectionBinding).rootView -> {
                isUserInteractionOn = false
                selectedGameMode = GameMode.TIME
                callback.invoke(selectedGameMode)
                dismiss()
            }
            (binding.inAppRecyclerView as ItemCollectionBinding).rootView -> {
                isUserInteractionOn = false
                selectedGameMode = GameMode.CATEGORIES
                callback.invoke(selectedGameMode)
                dismiss()
            }
            (binding.userGoldImageView as ItemCollectionBinding).rootView -> {
                isUserInteractionOn = false
                selectedGameMode = GameMode.QUICK
                callback.invoke(selectedGameMode)
                dismiss()
            }
        }
    }

    override fun onDialogOutAnimationFinished() {
        // If callback throws, realCancel() is skipped. Exceptions from either call are swallowed
        // by the catch below.
        try {
            callback.invoke(selectedGameMode)
            realCancel()
        } catch (e: Exception) {
            // errors while closing are ignored
        }
    }

    /**
     * Left empty, so opening the dialog has no effect of its own here.
     */
    override fun onIsOpen() {}
}
