/*
 * Shows the closing dialog of a gold rain round. layout() inflates the view by hand, fails with
 * the name of the first missing required view, and stores the binding that onBuildLayout() and
 * later handlers depend on. onBuildLayout() fills in the title, the message with the gold amount
 * highlighted, and the user's gold total. When the entry animation ends, the won gold goes through
 * a gold animation and is credited, and clicks are ignored until then. After the exit animation,
 * the callback receives whether the retry button closed the dialog.
 */
package com.synotor.qqm.ui.popups

import android.widget.TextView
import android.graphics.PointF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import com.creactive.qqm.pl.R
import com.synotor.qqm.GoldDropActivity
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.CustomTypefaceSpan
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * canWatchVideo decides whether the retry button is visible and clickable; callback may be null,
 * in which case closing reports nothing.
 */
class GoldRainFinalDialog(val activity: SuperActivity, val canWatchVideo: Boolean, val callback: ((Boolean) -> Unit)?) : BaseDialog(activity, R.style.modalDialogStyleMatchParentNoDim) {

    /**
     * Set when the entry-animation handler first runs, so its body runs at most once.
     */
    var didStartAnimation = false
    /**
     * Becomes true once the won gold is credited, or at once if nothing was won; onClick ignores
     * every click until then.
     */
    var didAnimation = false

    override fun getLayoutId(): Int {
        return R.layout.popup_gold_rain_final
    }

    /**
     * Assigned only in layout(); reading it before layout() runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : PopupStoreBinding

    override fun layout(): View {
        useContentContainerForExtraSpaceOnTop = true
        val view = layoutInflater.inflate(R.layout.popup_gold_rain_final, null, false)
        // Every required view must exist; the first missing one is reported by its resource name
        val addGoldButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.addGoldButton)
        val bottomBarContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.bottomBarContainer)
        val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.closeButton)
        val contentContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer)
        val goldWonImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.goldWonImageView)
        val popupMessageTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView)
        val popupTitleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView)
        val userGoldContainer = ViewBindings.findChildViewById<AlphaConstraintLayout>(view, R.id.userGoldContainer)
        val userGoldImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.userGoldImageView)
        val userGoldTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.userGoldTextView)
        val watchVideoButton = ViewBindings.findChildViewById<View>(view, R.id.watchVideoButton)
        // Checks run in declared order, so the first null wins: if closeButton and
        // goldWonImageView are both missing, only closeButton is reported.
        val missingId = when {
            addGoldButton == null -> R.id.addGoldButton
            bottomBarContainer == null -> R.id.bottomBarContainer
            closeButton == null -> R.id.closeButton
            contentContainer == null -> R.id.contentContainer
            goldWonImageView == null -> R.id.goldWonImageView
            popupMessageTextView == null -> R.id.popupMessageTextView
            popupTitleTextView == null -> R.id.popupTitleTextView
            userGoldContainer == null -> R.id.userGoldContainer
            userGoldImageView == null -> R.id.userGoldImageView
            userGoldTextView == null -> R.id.userGoldTextView
            watchVideoButton == null -> R.id.watchVideoButton
            else -> {
                // The cast requires the inflated root to be a ConstraintLayout, otherwise it
                // throws ClassCastException.
                val root = view as ConstraintLayout
                binding = PopupStoreBinding(root, closeButton, goldWonImageView, popupMessageTextView, popupTitleTextView, userGoldImageView, userGoldTextView, ItemWatchVideoBinding.bind(watchVideoButton))
                return root
            }
        }
        // Reached only when a required view is missing, because the else branch returns.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    override fun onBuildLayout() {
        (binding.popupTitleTextView as TextView).setText(localize(R.string.timesUp))
        // The same formatted string goes into the message and is used to locate the span, so both
        // match exactly.
        val goldWon = formatNumberV2(GoldDropActivity.goldWon)
        binding.popupMessageTextView.text = SpannableString(localize(R.string.youGotXGoldBars, goldWon)).apply {
            // Takes the first occurrence: in a text such as "You got 5 gold bars" with goldWon
            // "5", index is 8 and the span covers 8 to 9.
            val index = indexOf(goldWon)
            setSpan(ForegroundColorSpan(colorForId(R.color.whiteColor)), index, index+goldWon.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // The bold typeface is applied only when the font resource loads; a null result leaves
            // just the colour span.
            ResourcesCompat.getFont(context, R.font.poppins_bold)?.also {
                setSpan(CustomTypefaceSpan(it), index, index+goldWon.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        (binding.userGoldTextView as TextView).text = formatNumberV2(App.user.goldBars)

        (binding.watchVideoButton as ItemWatchVideoBinding).freeGoldTextView.setText(localize(R.string.tryAgain))
        (binding.watchVideoButton as ItemWatchVideoBinding).rootView.setPremiumCallback {
            (binding.userGoldTextView as TextView).text = formatNumberV2(App.user.goldBars)
        }

        // INVISIBLE keeps the button's layout space; with no listener attached, clicks on it never
        // reach onClick.
        if(!canWatchVideo) {
            (binding.watchVideoButton as ItemWatchVideoBinding).rootView.visibility = View.INVISIBLE
        }else{
            (binding.watchVideoButton as ItemWatchVideoBinding).rootView.setOnClickListener(this)
        }
        // The close button shares onClick with the retry button.
        binding.closeButton.setOnClickListener(this)
        binding.closeButton.contentDescription = localize(R.string.close)
    }

    override fun onIsOpen() {

    }

    /**
     * Ignored until the gold has been credited. After that, cancel() starts the exit animation,
     * and the callback fires later from onDialogOutAnimationFinished.
     */
    override fun onClick(v: View) {
        if(!didAnimation) return
        super.onClick(v)
        // Only the retry button's root view sets the flag; the close button leaves it false.
        if(v == (binding.watchVideoButton as ItemWatchVideoBinding).rootView && canWatchVideo){
                shouldTryRestart = true
        }
        cancel()
    }

    /**
     * Set in onClick and passed to the callback after the exit animation.
     */
    var shouldTryRestart = false

    override fun onDialogInAnimationFinished() {
        if(didStartAnimation || didAnimation) return
        didStartAnimation = true
        // A result of zero or less skips the animation and enables closing immediately.
        if(GoldDropActivity.goldWon <= 0){
            didAnimation = true
        }else{
            // Adds the icon's x and y to those of each ancestor up to the decor view, giving its
            // position relative to the window; for example, icon x 20 in a container at x 30
            // inside content at x 10 gives 60.
            val initialLocation = PointF((binding.userGoldImageView as View).x, (binding.userGoldImageView as View).y)

            val mainContent = window.decorView
            var viewTmp: ViewGroup = (binding.userGoldImageView as View).parent as ViewGroup
            while (viewTmp !== mainContent) {
                initialLocation.x += viewTmp.x
                initialLocation.y += viewTmp.y
                viewTmp = viewTmp.parent as ViewGroup
            }

            // The first lambda credits the gold and unlocks closing, and the second does nothing;
            // the amount is passed twice along with the "Gold Rain" label.
            activity.doGoldAnimation2(window, (binding.inAppRecyclerView as View), initialLocation.x, initialLocation.y, (binding.userGoldImageView as View).width.toFloat(), (binding.userGoldImageView as View).height.toFloat(), (binding.userGoldTextView as TextView), GoldDropActivity.goldWon, {
                App.user.addGold(GoldDropActivity.goldWon, "Gold Rain")
                didAnimation = true
            }, {
            }, GoldDropActivity.goldWon, true, "Gold Rain")
        }
    }

    /**
     * The callback runs before realCancel(); an exception from either is caught and printed
     * instead of propagating.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback?.invoke(shouldTryRestart)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
