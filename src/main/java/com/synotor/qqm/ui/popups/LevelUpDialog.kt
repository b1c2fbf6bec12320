/*
 * Shows a full-screen level-up dialog for one level and, once it has animated out, tells the
 * caller whether the profile was changed from inside it. layout() inflates popup_level_up, checks
 * each required child view in a fixed order, and either builds the binding or throws naming the
 * first missing view. onBuildLayout() reads that binding, so it needs layout() to have run first.
 * When the level maps to an avatar, the dialog shows a two-line styled message and the avatar, and
 * one button opens EditProfileDialog, whose result is kept in didMakeChanges. Any other click
 * cancels, and the out-animation hook passes didMakeChanges to callback.
 */
package com.synotor.qqm.ui.popups

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import app.rive.runtime.kotlin.RiveAnimationView

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.ui.views.OvalGradientTextView

import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.CustomTypefaceSpan
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * The level sets the title, the message and the avatar lookup, and the callback gets
 * didMakeChanges only after the dismiss animation ends.
 */
class LevelUpDialog(val activity : AppCompatActivity, val level : Int, val callback: (didMakeChanges : Boolean) -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent){

    /**
     * Stays false unless an EditProfileDialog opened from this dialog reports a change, and each
     * later report overwrites the earlier one.
     */
    var didMakeChanges = false
    override fun getLayoutId(): Int {
        return R.layout.popup_level_up
    }

    /**
     * A level from 2 to 27 reads AVATARS at level + 1, so level 5 reads index 6, while level 1 or
     * 28 gives 0, which onBuildLayout treats as no avatar.
     */
    val avatar = if (level < 2 || level > 27) 0 else EditProfileDialog.AVATARS[level + 1]

    /**
     * This is assigned only inside layout(), so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : PopupStoreBinding

    /**
     * Inflates with no parent, and each failed lookup leaves run early with missingId still naming
     * that view. The four lookups whose results are dropped only check that the view exists.
     */
    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_level_up, null, false)
        // Id of the view being looked up, reported when it is missing from the layout
        var missingId = R.id.avatarImageView
        run {
            val avatarImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.avatarUnlockedTextView
            val avatarUnlockedTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.bottomBarContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.closeButton
            val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, missingId) ?: return@run
            missingId = R.id.contentContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.popupButton1
            val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, missingId) ?: return@run
            missingId = R.id.popupMessageTextView
            val popupMessageTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.popupTitleTextView
            val popupTitleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, missingId) ?: return@run
            missingId = R.id.rewardContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.rewardRiveAnimationView
            ViewBindings.findChildViewById<RiveAnimationView>(view, missingId) ?: return@run
            missingId = R.id.unlockedAvatarContainer
            val unlockedAvatarContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            // The inflated root must be a ConstraintLayout, otherwise this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            binding = PopupStoreBinding(
                    root,
                    avatarImageView,
                    avatarUnlockedTextView,
                    closeButton,
                    popupButton1,
                    popupMessageTextView,
                    popupTitleTextView,
                    unlockedAvatarContainer
            )
            return root
        }
        // This is reached only through return@run, and getResourceName gives the full
        // package:type/name of the absent id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBuildLayout() {

        (binding.popupTitleTextView as TextView).setText(localize(R.string.level, level.toString()))
        (binding.userGoldTextView as AppCompatTextView).text = localize(R.string.congratulations) + " " + localize(R.string.levelUp, level.toString())



        // The button text is the great string, lowercased and then passed through capitalized.
        with(binding.inAppRecyclerView as AppCompatButton){
            text = localize(R.string.great).lowercase().capitalized()
            // Clicks go to onClick, which cancels the dialog for this button.
            setOnClickListener(this@LevelUpDialog)
        }

        with(binding.closeButton){
            contentDescription = localize(R.string.close)

            setOnClickListener(this@LevelUpDialog)
        }

        with(binding.watchVideoButton as View){
            setOnClickListener(this@LevelUpDialog)
        }

        // INVISIBLE hides the button but keeps its layout space, and the message keeps whatever
        // the layout defines.
        if(avatar <= 0){
            (binding.watchVideoButton as View).visibility = View.INVISIBLE
        } else {
            val message = SpannableString(localize(R.string.avatarUnlocked) + "\n" + localize(R.string.changeAvatar))
            // getFont may return null, in which case only the colour span below is applied.
            val poppinsFont = ResourcesCompat.getFont(context, R.font.poppins_light)
            // The span runs from the newline to the end of the text, so only the changeAvatar line
            // is restyled. With "A\nB", start is 1 and the span covers 1 to 3.
            val start = message.toString().indexOf('\n')
            if(poppinsFont != null) {
                message.setSpan(
                        CustomTypefaceSpan(poppinsFont),
                        start,
                        message.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            // The colour span is applied whether or not the font loaded, and it covers the same
            // range.
            message.setSpan(
                    ForegroundColorSpan(colorForId(R.color.blueBorder01)),
                    start,
                    message.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            binding.popupMessageTextView.text = message
            (binding.userGoldImageView as AppCompatImageView).setImageResource(avatar)
        }

    }

    /**
     * The callback runs before realCancel, so if the callback throws, realCancel is skipped and
     * the exception is only printed.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback(didMakeChanges)
            realCancel()
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onIsOpen() {
    }

    /**
     * super.onClick runs before this dialog's own routing for every click.
     */
    override fun onClick(view: View) {
        super.onClick(view)

        // didMakeChanges holds the result of the last EditProfileDialog opened from here. Any
        // other clicked view closes this dialog.
        if(view == binding.watchVideoButton){
            // This dialog stays open underneath, and every EditProfileDialog opened from it
            // replaces didMakeChanges with its own result.
            EditProfileDialog(
                    activity
            ) { changed ->
                didMakeChanges = changed
            }.showDialog(activity)
        } else cancel()
    }

}
