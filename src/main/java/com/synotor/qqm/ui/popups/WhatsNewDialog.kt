/*
 * Builds one dialog that shows a what's-new notice, a prompt to create a new account, or the gold
 * rain rules, chosen by classId. layout() inflates the layout that getLayoutId() picks, checks
 * that each required child view exists and stores a view binding. onBuildLayout then fills in
 * localized texts and click listeners through that binding, and onClick decides which taps close
 * the dialog. When onDialogOutAnimationFinished runs, the stored callback is invoked in the shape
 * that matches classId, and then realCancel() is called. classId is fixed at construction, and
 * every override branches on it.
 */
package com.synotor.qqm.ui.popups

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupWhatsNewBinding
import com.synotor.qqm.GoldDropActivity
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.views.extended.AlphaImageButton

// classId picks the popup: 0 = what's new, 1 = convert account, anything else = gold rain rules
class WhatsNewDialog : BaseDialog {
    /**
     * Assigned only inside layout(), and every other method casts it, so onBuildLayout and onClick
     * must not run before layout(). The cast type depends on classId: ItemTopBarBinding for 1, PopupWhatsNewBinding
     * otherwise.
     */
    lateinit var binding: ViewBinding
    /**
     * Stored untyped. onDialogOutAnimationFinished casts it to (Boolean) -> Unit for classId 0, to
     * a non-null () -> Unit for 1 and to a nullable () -> Unit otherwise, so the caller must pass
     * a lambda of the matching shape.
     */
    val callback: Function<*>?
    val classId: Int

    /**
     * General constructor where the caller picks classId; any value other than 0 or 1 gets the
     * gold rain layout and behaviour. The callback must be non-null here, although the field is
     * nullable.
     */
    constructor(activity: SuperActivity, callback: Function<*>, classId: Int) : super(activity, R.style.modalDialogStyleMatchParent) {
        this.classId = classId
        this.callback = callback
    }

    /**
     * Gold drop constructor. classId is fixed at 2, so this always shows the gold rain rules with
     * the non-dimming style. It accepts a null callback, which onDialogOutAnimationFinished then
     * skips.
     */
    constructor(activity: GoldDropActivity, callback: (() -> Unit)?) : super(activity, R.style.modalDialogStyleMatchParentNoDim) {
        this.classId = 2
        this.callback = callback
    }

    /**
     * Maps classId to a layout resource, and layout() inflates whatever this returns, so these
     * branches must line up with those in layout() and onBuildLayout. For example, classId 5 falls
     * to else and gets popup_gold_rain_rules.
     */
    override fun getLayoutId(): Int {
        return when (this.classId) {
            0 -> R.layout.popup_whats_new
            1 -> R.layout.popup_convert_account
            else -> R.layout.popup_gold_rain_rules
        }
    }

    /**
     * For every classId the inflated root is checked child by child with
     * ViewBindings.findChildViewById. The first missing id throws a NullPointerException whose
     * message carries the full resource name from getResourceName, so a layout without that view
     * fails here rather than later in onBuildLayout. Views that are only checked, not kept, still
     * have to exist in the layout.
     */
    override fun layout(): View {
        return when (this.classId) {
            0 -> {
                // Inflating with a null parent and attachToRoot false returns the layout's own
                // root view, which is later cast to ConstraintLayout and returned as the dialog
                // content.
                val rootView = layoutInflater.inflate(getLayoutId(), null, false)
                val bottomBarContainer = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.bottomBarContainer)
                if (bottomBarContainer == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.bottomBarContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(rootView, R.id.closeButton)
                if (closeButton == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.closeButton)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                // contentContainer and lottieAnimationView are only checked for presence. Neither
                // is passed to the binding, so nothing in this class touches them afterwards.
                if (ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.contentContainer) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.contentContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<LottieAnimationView>(rootView, R.id.lottieAnimationView) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.lottieAnimationView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val popupButton = ViewBindings.findChildViewById<AppCompatButton>(rootView, R.id.popupButton1)
                if (popupButton == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupButton1)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(rootView, R.id.popupTitleTextView)
                if (titleTextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupTitleTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val whatsNewTextView = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.whatsNewTextView)
                if (whatsNewTextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.whatsNewTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                // This cast throws ClassCastException if the inflated layout's root is not a
                // ConstraintLayout; the same holds in the other two branches.
                val constraintLayout = rootView as ConstraintLayout
                // onBuildLayout and onClick read these views back through PopupWhatsNewBinding fields and cast
                // them to concrete types. Changing the argument order here breaks those casts at
                // runtime.
                this.binding = PopupWhatsNewBinding(constraintLayout, bottomBarContainer, closeButton, popupButton, titleTextView, whatsNewTextView, 10)
                constraintLayout
            }
            // Builds an ItemTopBarBinding rather than a PopupWhatsNewBinding, so every later
            // access for classId 1 must cast to ItemTopBarBinding.
            1 -> {
                val rootView = layoutInflater.inflate(getLayoutId(), null, false)
                // The top bar container, close button and content container must exist in the
                // convert-account layout. Only the button, message and title reach the binding,
                // and onBuildLayout wires no close button for this popup.
                if (ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.bottomBarContainer) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.bottomBarContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<AlphaImageButton>(rootView, R.id.closeButton) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.closeButton)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.contentContainer) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.contentContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val popupButton = ViewBindings.findChildViewById<AppCompatButton>(rootView, R.id.popupButton1)
                if (popupButton == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupButton1)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val messageTextView = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.popupMessageTextView)
                if (messageTextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupMessageTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(rootView, R.id.popupTitleTextView)
                if (titleTextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupTitleTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val constraintLayout = rootView as ConstraintLayout
                // onBuildLayout reads the title, message and button back through ItemTopBarBinding fields. Keep
                // this argument order consistent with those casts.
                this.binding = ItemTopBarBinding(constraintLayout, popupButton, messageTextView, titleTextView, 25)
                constraintLayout
            }
            else -> {
                // Set before inflation and only for the gold rain popup; the other branches leave
                // the base dialog's value as it is.
                this.useContentContainerForExtraSpaceOnTop = true
                val rootView = layoutInflater.inflate(getLayoutId(), null, false)
                // addGoldButton and the three userGold views are checked like the rest but are not
                // stored, so this class sets no text or listener on them.
                if (ViewBindings.findChildViewById<AlphaImageButton>(rootView, R.id.addGoldButton) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.addGoldButton)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.bottomBarContainer) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.bottomBarContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(rootView, R.id.closeButton)
                if (closeButton == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.closeButton)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.contentContainer) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.contentContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val popupButton = ViewBindings.findChildViewById<AppCompatButton>(rootView, R.id.popupButton1)
                if (popupButton == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupButton1)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val message2TextView = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.popupMessage2TextView)
                if (message2TextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupMessage2TextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val messageTextView = ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.popupMessageTextView)
                if (messageTextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupMessageTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(rootView, R.id.popupTitleTextView)
                if (titleTextView == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.popupTitleTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<AlphaConstraintLayout>(rootView, R.id.userGoldContainer) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.userGoldContainer)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<AppCompatImageView>(rootView, R.id.userGoldImageView) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.userGoldImageView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                if (ViewBindings.findChildViewById<AppCompatTextView>(rootView, R.id.userGoldTextView) == null) {
                    val resourceName = rootView.resources.getResourceName(R.id.userGoldTextView)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                val constraintLayout = rootView as ConstraintLayout
                // This branch passes a different argument order than classId 0, so the same PopupWhatsNewBinding
                // field holds a different view. For example, rpc is the close button for 0 but the
                // AppCompatButton here.
                this.binding = PopupWhatsNewBinding(constraintLayout, closeButton, popupButton, message2TextView, messageTextView, titleTextView, 8)
                constraintLayout
            }
        }
    }

    /**
     * Each branch casts the binding fields back to the view types that its own layout() branch put
     * in them. A cast type that disagrees with the argument order used in layout() fails with
     * ClassCastException at runtime.
     */
    override fun onBuildLayout() {
        when (classId) {
            // The bottom bar container is hidden with INVISIBLE, so it still takes up its space in
            // the layout. The close and play buttons both route to onClick, where either one
            // cancels the dialog.
            0 -> {
                ((this.binding as PopupWhatsNewBinding).popupTitleTextView as OvalGradientTextView).setText(localize(R.string.whatsNew))
                ((this.binding as PopupWhatsNewBinding).whatsNewTextView as AppCompatTextView).setText(localize(R.string.whatsNewQQM072025))
                val closeButton = (this.binding as PopupWhatsNewBinding).closeButton as AlphaImageButton
                closeButton.setOnClickListener(this)
                closeButton.contentDescription = localize(R.string.close)
                val playButton = (this.binding as PopupWhatsNewBinding).popupButton1 as AppCompatButton
                playButton.setOnClickListener(this)
                playButton.setText(localize(R.string.play))
                ((this.binding as PopupWhatsNewBinding).bottomBarContainer as ConstraintLayout).visibility = View.INVISIBLE
            }
            // Through ItemTopBarBinding, the title is read from secondaryView, the message from
            // textView and the create-account button from primaryView. Only that button gets a
            // listener in this branch.
            1 -> {
                ((this.binding as ItemTopBarBinding).secondaryView as OvalGradientTextView).setText(localize(R.string.youNeedANewAccount))
                ((this.binding as ItemTopBarBinding).textView as AppCompatTextView).setText(localize(R.string.twitterAccountDiscontinuedCreateNewAccount))
                ((this.binding as ItemTopBarBinding).primaryView as AppCompatButton).setText(localize(R.string.createAccount))
                ((this.binding as ItemTopBarBinding).primaryView as AppCompatButton).setOnClickListener(this)
            }
            else -> {
                ((this.binding as PopupWhatsNewBinding).closeButton as AppCompatButton).setText(localize(R.string.letsGo))
                ((this.binding as PopupWhatsNewBinding).closeButton as AppCompatButton).setOnClickListener(this)
                ((this.binding as PopupWhatsNewBinding).popupButton1 as AppCompatTextView).setText(localize(R.string.goldRainIntroPopupTextLastLine))
                ((this.binding as PopupWhatsNewBinding).whatsNewTextView as OvalGradientTextView).setText(localize(R.string.goldRain))
                ((this.binding as PopupWhatsNewBinding).popupTitleTextView as AppCompatTextView).setText(localize(R.string.goldRainIntroPopupText))
                // With the argument order used in layout(), bottomBarContainer holds the close
                // button, closeButton holds the lets-go button and popupButton1 holds the second
                // message text. whatsNewTextView holds the title and popupTitleTextView holds the
                // first message. Both the lets-go button and this close button call onClick, which
                // closes the dialog for any tap.
                val closeButton = (this.binding as PopupWhatsNewBinding).bottomBarContainer as AlphaImageButton
                closeButton.contentDescription = localize(R.string.close)
                closeButton.setOnClickListener(this)
            }
        }
    }

    /**
     * Which taps close the dialog depends on classId. For 0, every tap goes to super.onClick, but
     * only the close or play button cancels. For 1, only the create-account button reaches
     * super.onClick and cancel, and taps on other views are ignored. For any other classId, every
     * tap calls super.onClick and then cancels.
     */
    override fun onClick(view: View) {
        if (this.classId != 0) {
            if (this.classId == 1) {
                if (view == ((this.binding as ItemTopBarBinding).primaryView as AppCompatButton)) {
                    super.onClick(view)
                    cancel()
                    return
                }
                return
            }
            super.onClick(view)
            super.cancel()
            return
        }
        // For classId 0, super.onClick runs before the button checks. Any other view that uses
        // this listener still reaches the base handler without closing the dialog.
        super.onClick(view)
        if (view == ((this.binding as PopupWhatsNewBinding).closeButton as AlphaImageButton)) {
            cancel()
            return
        }
        if (view == ((this.binding as PopupWhatsNewBinding).popupButton1 as AppCompatButton)) {
            cancel()
        }
    }

    /**
     * Invokes the callback in the shape its classId expects and only then calls realCancel(). If
     * the cast or the call throws, the exception is printed and realCancel() is not reached for
     * that run.
     */
    override fun onDialogOutAnimationFinished() {
        if (this.classId != 0) {
            if (this.classId == 1) {
                try {
                    (this.callback as () -> Unit).invoke()
                    realCancel()
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            // Covers classId 2 from the gold drop constructor and any other value from the general
            // one. A null callback is skipped, and realCancel() still runs.
            try {
                val callback = this.callback as (() -> Unit)?
                if (callback != null) {
                    callback.invoke()
                }
                realCancel()
                return
            } catch (e2: Exception) {
                e2.printStackTrace()
                return
            }
        }
        // classId 0 always passes true. For example, a caller's lambda { shown: Boolean -> ... }
        // receives true each time this popup reaches this point.
        try {
            (this.callback as (Boolean) -> Unit).invoke(true)
            realCancel()
        } catch (e3: Exception) {
            e3.printStackTrace()
        }
    }

    /**
     * Only the convert-account popup sends an analytics event when opened; the other two popups
     * send nothing from here.
     */
    override fun onIsOpen() {
        if (this.classId == 1) {
            AnalyticsWrapper.sendEvent("MigrateAccount", "PopUp", "Show")
        }
    }
}
