package com.synotor.qqm.ui.popups

import android.app.Activity
import android.util.SparseIntArray
import android.view.View
import android.widget.Space

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings

import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.google.android.material.slider.Slider
import com.synotor.qqm.databinding.ActivityProfileBinding
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.qqm.managers.FavouriteCategoryManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.ui.views.OvalGradientTextView

import pt.synotor.walkmebase.focusOnView

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class FavouriteCategoriesDialog(val activity: Activity, val onClose: () -> Unit) :
    BaseDialog(activity, R.style.modalDialogStyleMatchParent) {
    /**
     * Assigned only inside layout(), so onBuildLayout, onClick and onAccessibilityReady depend on
     * layout() having run first; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityProfileBinding
    /**
     * Snapshot of the category frequencies taken in init, before any slider can change them;
     * onDialogOutAnimationFinished compares the live values against it to decide which analytics
     * events to send.
     */
    val initialCategories: SparseIntArray
    /**
     * Returns the same layout resource that layout() inflates by hand.
     */
    override fun getLayoutId(): Int =
        R.layout.popup_favourite_categories

    override fun layout(): View {
        // Inflated with no parent and without attaching, so the dialog decides where the returned
        // root goes.
        val view = layoutInflater.inflate(R.layout.popup_favourite_categories, null, false)
        // Binds the popup's views one by one; stops at the first required view that is missing
        var missingId = R.id.categoryArtContainer
        // The do/while(false) runs once and acts as a jump target: any failed lookup breaks out to
        // the throw below, and missingId then still holds the ID being looked up, e.g. a missing
        // categoryHistoryContainer reports that ID.
        do {
            val categoryArtView = ViewBindings.findChildViewById<View>(view, R.id.categoryArtContainer) ?: break
            val categoryArtContainer = ItemTopBarBinding.bind(categoryArtView)
            missingId = R.id.categoryEntertainmentContainer
            val categoryEntertainmentView =
                ViewBindings.findChildViewById<View>(view, R.id.categoryEntertainmentContainer) ?: break
            val categoryEntertainmentContainer = ItemTopBarBinding.bind(categoryEntertainmentView)
            missingId = R.id.categoryGeographyContainer
            val categoryGeographyView =
                ViewBindings.findChildViewById<View>(view, R.id.categoryGeographyContainer) ?: break
            val categoryGeographyContainer = ItemTopBarBinding.bind(categoryGeographyView)
            missingId = R.id.categoryHistoryContainer
            val categoryHistoryView = ViewBindings.findChildViewById<View>(view, R.id.categoryHistoryContainer) ?: break
            val categoryHistoryContainer = ItemTopBarBinding.bind(categoryHistoryView)
            missingId = R.id.categoryScienceContainer
            val categoryScienceView = ViewBindings.findChildViewById<View>(view, R.id.categoryScienceContainer) ?: break
            val categoryScienceContainer = ItemTopBarBinding.bind(categoryScienceView)
            missingId = R.id.categorySportsContainer
            val categorySportsView = ViewBindings.findChildViewById<View>(view, R.id.categorySportsContainer) ?: break
            val categorySportsContainer = ItemTopBarBinding.bind(categorySportsView)
            missingId = R.id.contentContainer
            // Looked up only to confirm the view exists; the result is discarded and not passed to
            // the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer) ?: break
            missingId = R.id.frequencySpace
            ViewBindings.findChildViewById<Space>(view, R.id.frequencySpace) ?: break
            missingId = R.id.lessFrequentTextView
            val lessFrequentTextView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.lessFrequentTextView) ?: break
            missingId = R.id.mostFrequentTextView
            val mostFrequentTextView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.mostFrequentTextView) ?: break
            missingId = R.id.popupButton1
            val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1) ?: break
            missingId = R.id.popupMessageTextView
            val popupMessageTextView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView) ?: break
            missingId = R.id.popupTitleTextView
            val popupTitleTextView =
                ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView) ?: break
            missingId = R.id.sliderFirstOptionGuideline
            ViewBindings.findChildViewById<Guideline>(view, R.id.sliderFirstOptionGuideline) ?: break
            missingId = R.id.youCanManageThisOptionTextView
            val youCanManageThisOptionTextView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.youCanManageThisOptionTextView) ?: break
            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            // The constructor takes the root, the six category container bindings and six single
            // views, in this fixed positional order.
            binding = ActivityProfileBinding(
                root,
                categoryArtContainer, categoryEntertainmentContainer, categoryGeographyContainer,
                categoryHistoryContainer, categoryScienceContainer, categorySportsContainer,
                lessFrequentTextView, mostFrequentTextView, popupButton1, popupMessageTextView,
                popupTitleTextView, youCanManageThisOptionTextView
            )
            return root
        } while (false)
        // Reached only through a break, with the full resource name of the first view that was not
        // found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onAccessibilityReady() {
        // Moves accessibility focus to the title view once the dialog reports it is ready.
        focusOnView(binding.userImageView as OvalGradientTextView)
    }

    override fun onBuildLayout() {
        (binding.userImageView as OvalGradientTextView).text = localize(R.string.customizeYourGameTitle)
        binding.userPointsTextView.text = localize(R.string.chooseTheFrequencyOfCategories)
        // Each space becomes a line break, so a two-word label is shown as two lines under the
        // slider.
        binding.userGoldTextView.text = localize(R.string.lessFrequent).replace(" ", "\n")
        binding.userLevelTextView.text = localize(R.string.moreFrequent).replace(" ", "\n")
        binding.userNameTextView.text = localize(R.string.youCanManageThisOptionInTheSettingsScreen)
        // The dialog itself receives the click through onClick below.
        binding.followButton.text = localize(R.string.continueString)

        // Buttons
        binding.followButton.setOnClickListener(this)

        // Data
        val categories = FavouriteCategoryManager.categories
        // Category keys 1 to 6; the when below maps each key to one container binding, with 6
        // falling to the else branch.
        val categoriesData = intArrayOf(1, 2, 3, 4, 5, 6)
        for (categoryData in categoriesData) {
            val categoryContainer = when (categoryData) {
                1 -> binding.topBarContainer
                2 -> binding.profileRecyclerView
                3 -> binding.userGoldContainer
                4 -> binding.editAccountButton
                5 -> binding.userGoldImageView
                else -> binding.userVipImageView
            } as ItemTopBarBinding
            // Each container's secondary view is cast to a Slider, and its primary view and text
            // view are cast to an image and a text view.
            val slider = categoryContainer.secondaryView as Slider
            (categoryContainer.primaryView as AppCompatImageView).setImageResource(ThemeManager.imageColorForCategory(categoryData))
            (categoryContainer.textView as AppCompatTextView).text = ThemeManager.nameForCategoryWithThemes(categoryData)
            // A category with no stored value starts at 0; e.g. a stored value of 1 puts the
            // slider at 1.0.
            slider.value = categories.get(categoryData, 0).toFloat()
            // Every slider move writes the truncated integer back into the shared categories array
            // at once, so closing the dialog needs no separate save step.
            slider.addOnChangeListener { _: Slider?, value: Float, _: Boolean -> categories.put(categoryData, value.toInt()) }
        }
    }

    override fun onClick(view: View) {
        // Only followButton is handled; clicks from any other view are ignored.
        when (view) {
            binding.followButton -> {
                // cancel() runs before the base class handles the click.
                cancel()
                super.onClick(view)
            }
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            val categoriesAdded = ArrayList<Int>()
            val categoriesRemoved = ArrayList<Int>()

            val categories = FavouriteCategoryManager.categories
            // Walks the current entries by index, because SparseIntArray stores its keys sparsely
            // rather than as positions 0 to n.
            for (i in 0 until categories.size()) {
                val key = categories.keyAt(i)
                val value = categories.valueAt(i)
                // The initial value is read with the current value as its default, so a key added
                // while the dialog was open counts as unchanged and sends no event.
                if (initialCategories.get(key, value) != value) {
                    // Only changed values of -1 or 1 are reported; e.g. category 4 going from 0 to
                    // 1 sends Like, while going from 1 to 0 sends nothing.
                    when (value) {
                        -1 -> categoriesRemoved.add(key)
                        1 -> categoriesAdded.add(key)
                    }
                }
            }
            // All Like events are sent before any Dislike event.
            for (category in categoriesAdded) {
                AnalyticsWrapper.sendEvent("FavouriteCategories", "Like", ThemeManager.nameForCategoryWithThemesAnalytics(category))
            }
            for (category in categoriesRemoved) {
                AnalyticsWrapper.sendEvent("FavouriteCategories", "Dislike", ThemeManager.nameForCategoryWithThemesAnalytics(category))
            }
            // onClose runs before realCancel; if anything above throws, neither runs and the
            // exception is only printed.
            onClose()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onIsOpen() {
        // Stores true under this preference key each time the dialog reports it is open.
        PreferencesManager.saveValueBooleanNoEnc("prefs_favourite_category_can_open_v1", true)
    }

    init {
        // clone() copies the array, so later slider writes to the live categories leave this
        // snapshot unchanged.
        initialCategories = FavouriteCategoryManager.categories.clone()
    }
}
