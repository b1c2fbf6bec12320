/*
 * Shows a modal popup summing up a ranking result: whether the player moved up, moved down or
 * stayed, plus the league's name and trophy. layout() inflates the popup view, checks each
 * required child and wraps them in binding. onBuildLayout then fills that binding from the
 * constructor values, so it relies on layout() having run first. The play button cancels the
 * dialog, and when the out animation ends, onClose is invoked before the dialog is really
 * cancelled.
 */
package com.synotor.qqm.ui.popups

import android.text.SpannableString
import android.text.Spanned
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import app.rive.runtime.kotlin.RiveAnimationView

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView

import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.CustomTypefaceSpan
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/**
 * leagueChange selects the outcome branch: 1 is up, 0 is staying, and -1 gets the down headline.
 * Any other value gets the staying headline but the 180° rotation. league picks the name and
 * trophy for 2 to 7, and every other value falls back to copper.
 */
class RankingLeagueChangeDialog(
    activity: SuperActivity,
    val leagueChange: Int,
    val leaguePosition: Int,
    val league: Int,
    val onClose: () -> Unit
): BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Assigned only in layout(), so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : PopupNewBadgeBinding

    override fun getLayoutId(): Int {
        return R.layout.popup_ranking_league_change
    }

    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_ranking_league_change, null, false)
        // Every child view is required; the id of the first missing one is reported
        var missingId = R.id.leagueImageView
        val leagueImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.leagueImageView)
        if (leagueImageView != null) {
            missingId = R.id.leagueNameTextView
            val leagueNameTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.leagueNameTextView)
            if (leagueNameTextView != null) {
                missingId = R.id.messageTextView
                val messageTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.messageTextView)
                if (messageTextView != null) {
                    missingId = R.id.popUpContainer
                    // The container is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.popUpContainer) != null) {
                        missingId = R.id.popupButton1
                        val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1)
                        if (popupButton1 != null) {
                            missingId = R.id.riveAnimationView
                            val riveAnimationView = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.riveAnimationView)
                            if (riveAnimationView != null) {
                                missingId = R.id.titleTextView
                                val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.titleTextView)
                                if (titleTextView != null) {
                                    // The cast assumes the inflated root is a ConstraintLayout and
                                    // throws ClassCastException otherwise.
                                    binding = PopupNewBadgeBinding(view as ConstraintLayout, leagueImageView, leagueNameTextView,
                                        messageTextView, popupButton1, riveAnimationView, titleTextView)
                                    return binding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId holds the ID set just before that
        // lookup. For example, if messageTextView is absent, the message names
        // R.id.messageTextView.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * League 1, 0, negatives and anything above 7 all give the copper cup name.
     */
    fun leagueName(): String {
        return when (league) {
            2 -> localize(R.string.rankingBronzeCup)
            3 -> localize(R.string.rankingSilverCup)
            4 -> localize(R.string.rankingGoldCup)
            5 -> localize(R.string.rankingPlatinumCup)
            6 -> localize(R.string.rankingDiamondCup)
            7 -> localize(R.string.rankingLegendaryCup)
            else -> localize(R.string.rankingCopperCup)
        }
    }

    override fun onIsOpen() {

    }

    override fun onBuildLayout() {
        (binding.closeButton as OvalGradientTextView).text = when(leagueChange) {
            1 -> localize(R.string.rankingYouMovedUp)
            -1 -> localize(R.string.rankingToughWeek)
            else -> localize(R.string.rankingStillGoingStrong)
        }

        // The placeholders shift with the outcome. For 0, the first is the league name and the
        // second is empty. Otherwise the first is the formatted position, for example
        // formatNumberV2(3), and the second is the league name. This local value shadows the
        // leagueName() method below it.
        val leagueName = if (leagueChange == 0) { leagueName() } else { formatNumberV2(leaguePosition) }
        val leagueUp = if (leagueChange == 0) { "" } else { leagueName() }

        val quoteFull = localize(when(leagueChange) {
            1 -> R.string.rankingYouPlacedInFirstPlaceAndMovedUp
            -1 -> R.string.rankingYouPlacedInLastPlaceAndMovedDown
            else -> R.string.rankingYouPlacedInMiddlePlaceAndKeep
        }, leagueName, leagueUp)
        (binding.badgeNameTextView as OvalGradientTextView).text = SpannableString(quoteFull).apply {
            // If the font cannot be loaded, the text is still set but without bold spans.
            val customFont = ResourcesCompat.getFont(context, R.font.poppins_bold)
            customFont?.let {
                // Only the first occurrence of each inserted value is bolded. The second span is
                // skipped when leagueUp is empty, which happens only for leagueChange 0.
                this.setSpan(CustomTypefaceSpan(customFont), quoteFull.indexOf(leagueName, startIndex = 0), quoteFull.indexOf(leagueName, startIndex = 0) + leagueName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                if (leagueUp.isNotEmpty() ) this.setSpan(CustomTypefaceSpan(customFont), quoteFull.indexOf(leagueUp, startIndex = 0), quoteFull.indexOf(leagueUp, startIndex = 0) + leagueUp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        (binding.badgeImageView as AppCompatImageView).setImageResource(when(league) {
            2 -> R.drawable.icn_trophy_bronze
            3 -> R.drawable.icn_trophy_silver
            4 -> R.drawable.icn_trophy_gold
            5 -> R.drawable.icn_trophy_platinum
            6 -> R.drawable.icn_trophy_diamond
            7 -> R.drawable.icn_trophy_legendary
            else -> R.drawable.icn_trophy_copper
        })

        binding.popupTitleTextView.text = leagueName()

        // The Rive view is hidden when staying and upright for 1. It is flipped 180° for every
        // other value, so -1 and, for example, 2 are both shown rotated.
        when(leagueChange) {
            0 -> {
                (binding.popupMessageTextView as RiveAnimationView).apply {
                    this.visibility = View.INVISIBLE
                }
            }
            1 -> {
                (binding.popupMessageTextView as RiveAnimationView).apply {
                    this.rotation = 0f
                }
            }
            else -> {
                (binding.popupMessageTextView as RiveAnimationView).apply {
                    this.rotation = 180f
                }
            }
        }

        binding.popupButton1.apply {
            this.text = localize(R.string.play)
            // The dialog itself handles the click, which routes it to onClick below.
            this.setOnClickListener(this@RankingLeagueChangeDialog)
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // onClose runs before realCancel, so if onClose throws, realCancel is skipped and the
            // exception is only printed.
            onClose()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        // Clicks from any other view are ignored here and are not passed to super.
        if (view.equals(binding.popupButton1)) {
            cancel()
            super.onClick(view)
        }
    }
}
