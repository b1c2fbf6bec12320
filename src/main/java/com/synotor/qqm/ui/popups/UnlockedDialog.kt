/*
 * Shows a popup announcing newly unlocked questions or a new category, with a Rive animation in
 * place of a reward amount. layout() inflates the binding and onBuildLayout() fills it:
 * isQuestions picks the title, the image sizing and the animation, and themeId picks the category
 * animation. Both buttons lead to onClick, which cancels, and onDialogOutAnimationFinished then
 * runs the callback and realCancel().
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rive.runtime.kotlin.RiveAnimationView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupWelcomeBinding
import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class UnlockedDialog(activity: Activity, private val themeId: Int, private val isQuestions: Boolean, private val callback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Set in layout() and read by onBuildLayout(), so reading it before layout() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupWelcomeBinding

    override fun getLayoutId(): Int {
        return R.layout.popup_generic_rive
    }

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * INVISIBLE keeps the gold text and reward image taking up their space, while GONE drops the
     * amount text from the layout entirely.
     */
    override fun onBuildLayout() {
        (binding.userGoldTextView as View).visibility = View.INVISIBLE
        (binding.rewardImageView as View).visibility = View.INVISIBLE
        (binding.rewardAmountTextView as AppCompatTextView).visibility = View.GONE
        (binding.rewardRiveAnimationView as RiveAnimationView).visibility = View.VISIBLE
        // The same isQuestions choice is repeated below for the animation's contentDescription, so
        // the visible title and the spoken description match.
        binding.popupTitleTextView.text = if (isQuestions) localize(R.string.newQuestions).lowercase().capitalized() else localize(R.string.newCategory)
        binding.popupMessageTextView.text = localize(R.string.unlocked)
        (binding.rewardAmountTextView as AppCompatTextView).text = formatNumberV2(100)

        if (isQuestions) {
            // The params are edited and then reassigned so that the view lays out again; 375:200
            // is a width-to-height ratio applied only to question unlocks.
            val params = (binding.userGoldImageView as View).layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "375:200"
            (binding.userGoldImageView as View).layoutParams = params
            binding.backgroundRiveAnimationView.scaleX = 1.2F
            binding.backgroundRiveAnimationView.scaleY = 1.2F
        }

        (binding.rewardRiveAnimationView as RiveAnimationView).contentDescription = if (isQuestions) localize(R.string.newQuestions).lowercase().capitalized() else localize(R.string.newCategory)
        // Theme 1 is music, theme 2 is movies, anything else falls back to soccer
        (binding.rewardRiveAnimationView as RiveAnimationView).setRiveResource(if (isQuestions) R.raw.special_categories_varied else when (themeId) {
            // Reached only when isQuestions is false; question unlocks always use
            // special_categories_varied, so themeId 1 with isQuestions true still plays the varied
            // animation.
            1 -> R.raw.special_categories_music
            2 -> R.raw.special_categories_movies
            else -> R.raw.special_categories_soccer
        }, stateMachineName = "State Machine 1", autoplay = true)

        (binding.closeButton as View).apply {
            setOnClickListener(this@UnlockedDialog)
            contentDescription = localize(R.string.close)
        }

        (binding.popupButton1 as AppCompatButton).text = localize(R.string.great).lowercase().capitalized()
        (binding.popupButton1 as AppCompatButton).setOnClickListener(this)
    }

    override fun onIsOpen() {
    }

    override fun onClick(view: View) {
        super.onClick(view)
        cancel()
    }

    /**
     * If the callback throws, the exception is only printed and realCancel() is never reached.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback.invoke()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
