/*
 * Shows one collection item, either a card or another item, with its price and the user's gold,
 * and lets the user spend gold to unlock it. layout() inflates the popup, checks that every
 * expected view exists and builds the binding, which onBuildLayout() then fills and puts into
 * either the owned or the locked state. A tap on the buy area takes gold, unlocks the item and
 * starts a pop animation on the gold text. That animation's start launches a flip whose half-way
 * callback reveals the item. userInteractionOn blocks taps while this runs, and didPurchase is
 * handed to onClose once the out animation finishes.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.CardsActivity
import com.synotor.qqm.databinding.PopupExplanationBinding
import com.synotor.qqm.managers.cards.Collection
import com.synotor.qqm.managers.cards.CollectionItem
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.qqm.ui.views.OvalGradientTextView

import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.drawable
import pt.synotor.walkmebase.drawableId
import pt.synotor.walkmebase.focusOnView
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.resId
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.EaseInInterpolator
import pt.synotor.walkmebase.views.animation.FlipHorizontalAnimation
import pt.synotor.walkmebase.views.animation.FlipVerticalAnimation
import pt.synotor.walkmebase.views.animation.PopAnimator
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * onClose receives true only when the item was bought during this dialog's life.
 */
class UnlockCollectionItemDialog(
    activity: CardsActivity,
    val collection: Collection,
    val collectionItem: CollectionItem,
    val onClose: (Boolean) -> Unit
) : BaseDialog(
    activity,
    R.style.modalDialogStyleMatchParent
), FlipVerticalAnimation.FlipAnimationDelegate, InAppDialog.InAppDelegate {

    /**
     * Kept as SuperActivity because it is both the activity context of the dialog and the host
     * that InAppDialog.showDialog is shown on.
     */
    val activity: SuperActivity = activity
    /**
     * Assigned only in layout(), so every method that reads it depends on layout() having run
     * first.
     */
    lateinit var binding: PopupExplanationBinding
    /**
     * Gate for onClick. It turns false when a purchase starts and true again only when the flip
     * animation ends.
     */
    var userInteractionOn = true
    /**
     * Stays true once set, and is read only when the dialog has finished its out animation.
     */
    var didPurchase = false

    @LayoutRes
    override fun getLayoutId(): Int {
        // The same layout that layout() inflates by hand.
        return R.layout.popup_unlock_collection_item
    }

    override fun getActivityContext(): Activity {
        return activity
    }

    override fun layout(): View {
        // Inflated with no parent and without attaching, so the root's own layout params are not
        // applied here.
        val view = layoutInflater.inflate(R.layout.popup_unlock_collection_item, null, false)

        // every listed view must exist in the layout; the first missing one is reported
        fun <T : View> required(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Views that are checked only for presence; their references are not kept.
        required<AlphaImageButton>(R.id.addGoldButton)
        required<ConstraintLayout>(R.id.bottomBarContainer)
        val cardDecorationBottomLeftImageView = required<AppCompatImageView>(R.id.cardDecorationBottomLeftImageView)
        val cardDecorationTopRightImageView = required<AppCompatImageView>(R.id.cardDecorationTopRightImageView)
        val cardImageView = required<AppCompatImageView>(R.id.cardImageView)
        val closeButton = required<AlphaImageButton>(R.id.closeButton)
        val collectionCardContainer = required<ConstraintLayout>(R.id.collectionCardContainer)
        required<AppCompatImageView>(R.id.collectionGoldImageView)
        required<ConstraintLayout>(R.id.collectionGoldPriceContainer)
        required<ConstraintLayout>(R.id.collectionItemContainer)
        val collectionItemImageContainer = required<ConstraintLayout>(R.id.collectionItemImageContainer)
        val collectionItemImageView = required<AppCompatImageView>(R.id.collectionItemImageView)
        val collectionNameTextView = required<AppCompatTextView>(R.id.collectionNameTextView)
        val collectionPriceTextView = required<AppCompatTextView>(R.id.collectionPriceTextView)
        required<ConstraintLayout>(R.id.contentContainer)
        required<AppCompatImageView>(R.id.dummyCollectionGoldImageView)
        required<ConstraintLayout>(R.id.dummyCollectionGoldPriceContainer)
        required<AppCompatTextView>(R.id.dummyCollectionPriceTextView)
        val popupButton1 = required<ConstraintLayout>(R.id.popupButton1)
        val popupButton1Text = required<AppCompatTextView>(R.id.popupButton1Text)
        val popupMessageTextView = required<AppCompatTextView>(R.id.popupMessageTextView)
        val popupTitleTextView = required<OvalGradientTextView>(R.id.popupTitleTextView)
        val rewardContainer = required<ConstraintLayout>(R.id.rewardContainer)
        val userGoldContainer = required<AlphaConstraintLayout>(R.id.userGoldContainer)
        required<AppCompatImageView>(R.id.userGoldImageView)
        val userGoldTextView = required<AppCompatTextView>(R.id.userGoldTextView)

        // The root of the layout must be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout
        // The constructor is positional, so the root and the 16 views must be passed in exactly
        // this order.
        binding = PopupExplanationBinding(
            root,
            cardDecorationBottomLeftImageView, cardDecorationTopRightImageView, cardImageView, closeButton,
            collectionCardContainer, collectionItemImageContainer, collectionItemImageView,
            collectionNameTextView, collectionPriceTextView, popupButton1, popupButton1Text,
            popupMessageTextView, popupTitleTextView, rewardContainer, userGoldContainer, userGoldTextView
        )
        return root
    }

    override fun onBuildLayout() {
        // Taps on the root also reach onClick, which hands every tapped view to super.onClick
        // before checking which one it is.
        rootView?.setOnClickListener(this)

        binding.volumeIndicatorAnimationView.setOnClickListener(this)
        (binding.spacingViewBottom as OvalGradientTextView).text = localize(R.string.collection)
        binding.questionTextView.text = localize(collection.name)
        binding.explanationAITextView.text = localize(collectionItem.name)
        binding.explanationTitleTextView.text = localize(R.string.buyNow)
        // Price and current gold are formatted the same way. The gold text is rewritten after a
        // purchase and after an in-app purchase.
        binding.explanationTextView.text = formatNumberV2(collectionItem.price)
        binding.youCanChangeTextView.text = formatNumberV2(App.user.goldBars)
        binding.closeButton.contentDescription = localize(R.string.close)
        binding.closeButton.setOnClickListener(this)
        binding.questionContainer.contentDescription =
            "${localize(R.string.buyNow)}\n${formatNumberV2(collectionItem.price)} ${localize(R.string.gold)}"
        binding.questionContainer.setOnClickListener(this)

        // Ownership is checked against the user's cards with the item id converted to Int.
        val contains = App.user.cards.contains(collectionItem.id.toInt())

        // The item is already owned: the buy area and the store shortcut are hidden and disabled,
        // so only closing remains.
        if (contains) {
            binding.questionContainer.visibility = View.INVISIBLE
            binding.questionContainer.isEnabled = false
            binding.questionContainer.isClickable = false
            binding.volumeIndicatorAnimationView.visibility = View.INVISIBLE
        } else {
            binding.questionContainer.contentDescription =
                "${localize(R.string.buyNow)}\n${formatNumberV2(collectionItem.price)} ${localize(R.string.gold)}"
            binding.questionContainer.setOnClickListener(this)
            (binding.answerButtonA as AppCompatImageView).alpha = 0f
            binding.questionImageView.alpha = 0f
            binding.questionSoundAnimationView.alpha = 0.5f
        }

        // Cards get a card frame, an image, and a tint chosen by category.
        if (collectionItem.isCard) {

            val params =
                binding.questionSoundAnimationView.layoutParams as ConstraintLayout.LayoutParams
            // The sound view is shrunk to 85% of its constrained height.
            params.matchConstraintPercentHeight = 0.85f
            binding.questionSoundAnimationView.layoutParams = params
            binding.questionImageSoundContainer.visibility = View.VISIBLE
            // A locked card gets the locked background. An owned card gets its category
            // background, for example category 3 gives history and any value outside 1 to 5, such
            // as 7, gives sport.
            binding.questionImageSoundContainer.background =
                contains.let {
                    if (!it) {
                        drawable(R.drawable.background_card_locked)
                    } else {
                        when (collectionItem.category) {
                            2L -> {
                                drawable(R.drawable.background_card_entertainment)
                            }

                            4L -> {
                                drawable(R.drawable.background_card_art)
                            }

                            1L -> {
                                drawable(R.drawable.background_card_geography)
                            }

                            3L -> {
                                drawable(R.drawable.background_card_history)
                            }

                            5L -> {
                                drawable(R.drawable.background_card_science)
                            }

                            else -> {
                                drawable(R.drawable.background_card_sport)
                            }
                        }
                    }
                }
            (binding.answerButtonB as AppCompatImageView).setImageResource(drawableId(collectionItem.image))
            // The tint follows the same category mapping as the background. It is applied even
            // while the card is locked.
            val tintList = ColorStateList.valueOf(
                colorForId(
                    when (collectionItem.category) {
                        2L -> {
                            R.color.cardDecorationTintEntertainmentColor
                        }

                        4L -> {
                            R.color.cardDecorationTintArtColor
                        }

                        1L -> {
                            R.color.cardDecorationTintGeographyColor
                        }

                        3L -> {
                            R.color.cardDecorationTintHistoryColor
                        }

                        5L -> {
                            R.color.cardDecorationTintScienceColor
                        }

                        else -> {
                            R.color.cardDecorationTintSportColor
                        }
                    }
                )
            )

            (binding.answerButtonA as AppCompatImageView).imageTintList = tintList

            binding.questionImageView.imageTintList = tintList
        } else {
            (binding.explanationBackgroundView as AppCompatImageView).visibility = View.VISIBLE
            (binding.explanationBackgroundView as AppCompatImageView).setImageResource(drawableId(collectionItem.image))
            // mutate() keeps the colour change from reaching other views that share this drawable.
            // The background must be a ColorDrawable and the colour must exist as a named color
            // resource.
            binding.explanationAITextView.background.mutate().let {
                (it as ColorDrawable).setColor(
                    ContextCompat.getColor(
                        BaseApp.context,
                        resId(collectionItem.colour, "color")
                    )
                )
            }
        }
    }

    override fun onClick(view: View) {
        // Taps are ignored while a purchase animation runs.
        if (userInteractionOn) {
            MediaUtils.click()

            super.onClick(view)

            if (view == binding.closeButton) {
                cancel()
            } else if (view == binding.questionContainer) {
                val user = App.user
                val price = collectionItem.price
                // Equal gold is enough. With 100 gold, a price of 100 buys the item and leaves 0,
                // while a price of 101 opens the store instead.
                if (user.goldBars >= price) {
                    // Both flags are set before any animation, so a second tap cannot buy twice
                    // and onClose will report the purchase.
                    userInteractionOn = false
                    didPurchase = true

                    // Gold is taken as a negative amount, with a label that depends on whether the
                    // item is a card.
                    user.addGold(
                        -price,
                        if (collectionItem.isCard) "BUY CARD" else "BUY COLLECTION ITEM"
                    )

                    // Unlocks the item, and the gold text is refreshed right away so the pop plays
                    // on the new amount.
                    CollectionManager.unlockCollectionItem(collectionItem.id.toInt())
                    binding.youCanChangeTextView.text = formatNumberV2(user.goldBars)
                    // Pop on the gold text lasting 500 ms. Its start callback launches the flip,
                    // and its end callback hides the buy controls.
                    val animator =
                        YoYo.with(PopAnimator(12, 500L, 1.5f)).duration(
                            500L
                        ).onStart {
                            userInteractionOn = false
                            // flip the purchased item; the half-way callback comes back to this dialog
                            val flipView = binding.dontShowAgainButton
                            // Some properties are set twice below and the later value wins. The
                            // flip waits 500 ms, then runs 1000 ms with the ease-in interpolator
                            // and no fill after.
                            val animation = FlipHorizontalAnimation()
                            animation.fromView = flipView
                            animation.forward = true
                            animation.duration = 700L
                            animation.fillAfter = false
                            animation.interpolator = AccelerateDecelerateInterpolator()
                            // Points the flip's half-way callback at onHalfAnimationCompleted.
                            animation._delegate = this@UnlockCollectionItemDialog
                            animation.duration = 1000L
                            animation.startOffset = 500L
                            animation.repeatCount = 0
                            animation.interpolator = EaseInInterpolator(1)
                            animation.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation?) {}

                                override fun onAnimationEnd(animation: Animation?) {
                                    // The flipped view is shown once the flip is over.
                                    binding.dontShowAgainButton.visibility = View.VISIBLE
                                    // The reveal is over: the dialog can be closed again.
                                    userInteractionOn = true
                                }

                                override fun onAnimationRepeat(animation: Animation?) {}
                            })
                            flipView.startAnimation(animation)
                        }.onEnd {
                            // This runs when the 500 ms pop ends, about when the flip begins, so
                            // the buy button is gone before taps are allowed again.
                            binding.questionContainer.visibility = View.INVISIBLE
                            binding.volumeIndicatorAnimationView.visibility = View.INVISIBLE
                        }
                    // The pop plays on the gold amount view.
                    animator.playOn(binding.youCanChangeTextView)
                } else {
                    // Too little gold: the store dialog opens with this dialog as its delegate,
                    // and the user can tap buy again after topping up.
                    userInteractionOn = true
                    InAppDialog(this).showDialog(activity)
                }
            } else if (view == binding.volumeIndicatorAnimationView) {
                // The store shortcut opens the same in-app dialog directly.
                InAppDialog(this).showDialog(activity)
            }
        }
    }

    override fun onIsOpen() {
    }

    override fun onAccessibilityReady() {
        // Accessibility focus goes to the view showing the collection title.
        focusOnView(binding.spacingViewBottom)
    }

    /**
     * The reveal runs only once per dialog, even if the half-way callback fires more than once.
     */
    var playedSound = false
    /**
     * Called by the flip animation at its half-way point.
     */
    override fun onHalfAnimationCompleted(view: View?) {

        if (!playedSound) {

            playedSound = true

            // Plays the sound and reveals the item with zero delay.
            Utils.runAfterDelay(0L) {
                // The bought item is revealed: full alpha, and a card gets its category background.
                // The three elements become fully opaque when the sound starts.
                play(WMSoundClip.BaseLine)
                binding.questionSoundAnimationView.alpha = 1f
                (binding.answerButtonA as AppCompatImageView).alpha = 1f
                binding.questionImageView.alpha = 1f
                // The item is now owned, so a card's locked background is replaced using the same
                // category mapping as onBuildLayout.
                if (collectionItem.isCard) {
                    binding.questionImageSoundContainer.background =
                        drawable(
                            when (collectionItem.category) {
                                1L -> R.drawable.background_card_geography
                                2L -> R.drawable.background_card_entertainment
                                3L -> R.drawable.background_card_history
                                4L -> R.drawable.background_card_art
                                5L -> R.drawable.background_card_science
                                else -> R.drawable.background_card_sport
                            },
                        )
                }
            }
        }
    }

    /**
     * After an in-app purchase only the gold text is refreshed. Buying still needs another tap on
     * the buy area.
     */
    override fun onPurchaseComplete() {
        binding.youCanChangeTextView.text =
            formatNumberV2(
                App.user.goldBars
            )

    }

    /**
     * onClose runs before realCancel. If onClose throws, the exception is printed and realCancel
     * is skipped.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            onClose.invoke(didPurchase)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
