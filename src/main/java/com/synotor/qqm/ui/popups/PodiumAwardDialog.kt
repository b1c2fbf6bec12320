/*
 * Shows the podium award popup with the player's ranking position, current league, the league
 * reached next and a matching trophy. layout() looks up the views by hand and packs them into the
 * binding. onBuildLayout then fills that binding, and onDialogInAnimationFinished uses it to start
 * the Lottie animation. Tapping the continue button opens PodiumPrizeReceiveDialog. When that
 * dialog calls its lambda, closePodiumAward marks the podium closed in the user database and
 * cancels this popup. onClose fires only from onDialogOutAnimationFinished, just before
 * realCancel.
 */
package com.synotor.qqm.ui.popups

import android.text.SpannableString
import android.text.Spanned
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import app.rive.runtime.kotlin.RiveAnimationView

import com.airbnb.lottie.LottieAnimationView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.managers.db.models.Podium
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView

import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.CustomTypefaceSpan
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class PodiumAwardDialog(
    val activity: SuperActivity, private val podium: Podium?, private val position: Int, private val onClose: () -> Unit
): BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    companion object {
        /**
         * Marks the podium closed before cancelling. With no podium, only the cancel happens.
         */
        private fun closePodiumAward(dialog: PodiumAwardDialog) {
            // update podium
            dialog.podium?.also {
                App.UserDB().podiumDao().setStatusClosed(it)
            }

            dialog.cancel()
        }

        /**
         * Maps a league number to its localized cup name. Leagues 2 through 7 have their own
         * names, and every other value, including 1, gives the copper cup. Example: 3 gives the
         * silver cup name.
         */
        fun leagueName(league: Int): String {
            val leagueStringId = when (league) {
                2 -> R.string.rankingBronzeCup
                3 -> R.string.rankingSilverCup
                4 -> R.string.rankingGoldCup
                5 -> R.string.rankingPlatinumCup
                6 -> R.string.rankingDiamondCup
                7 -> R.string.rankingLegendaryCup
                else -> R.string.rankingCopperCup
            }
            return localize(leagueStringId)
        }
    }

    private lateinit var binding: PopupStoreBinding

    /**
     * The podium's "league" extra (default "1", must parse as an integer); league 1 without a podium.
     */
    private val league: Int = podium?.getExtraValue("league", "1")?.toInt() ?: 1

    override fun getLayoutId(): Int = R.layout.popup_ranking_prize
    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_ranking_prize, null, false)

        // Every listed view must exist; the first missing one is reported by its resource name
        fun <T : View> required(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Views fetched only for this check are not kept in the binding, but they still have to be
        // present in the layout.
        required<RiveAnimationView>(R.id.backgroundRiveAnimationView)
        val closeButton = required<View>(R.id.closeButton)
        required<ConstraintLayout>(R.id.contentContainer)
        required<ConstraintLayout>(R.id.cupContainer)
        val finalAnimationView = required<LottieAnimationView>(R.id.finalAnimationRiveAnimationView)
        val leagueImageView = required<AppCompatImageView>(R.id.leagueImageView)
        required<Guideline>(R.id.leftMarginGuideline)
        val popupButton1 = required<AppCompatButton>(R.id.popupButton1)
        val popupButton2 = required<View>(R.id.popupButton2)
        val popupMessageTextView = required<AppCompatTextView>(R.id.popupMessageTextView)
        val popupTitleTextView = required<OvalGradientTextView>(R.id.popupTitleTextView)
        required<Guideline>(R.id.rightMarginGuideline)

        val root = view as ConstraintLayout
        // Arguments are positional, so their order must match the binding's constructor.
        binding = PopupStoreBinding(
            root, closeButton, finalAnimationView, leagueImageView,
            popupButton1, popupButton2, popupMessageTextView, popupTitleTextView
        )
        return root
    }

    override fun onBuildLayout() {
        (binding.popupTitleTextView as OvalGradientTextView).apply {
            setText(localize(R.string.congratulations))
        }

        // The podium's stored position wins, and the constructor position is used only when there
        // is no podium.
        val positionString =
            (podium?.position ?: position).formatNumberV2()

        val myLeagueNameString = leagueName(league)

        // League 7 is the last, so it has no next league and the string stays empty. Example:
        // league 4 shows the gold cup now and the platinum cup next.
        val nextLeagueNameString = if (league < 7) leagueName(league + 1) else ""

        // League 7 uses the last-league message, and every other league uses the message that
        // names a next league.
        val prizeSectionText =
            localize(
                if (league != 7) {
                    R.string.rankingYouPlacedForCups
                } else {
                    R.string.rankingYouPlacedForCupsLastLeague
                },
                positionString, myLeagueNameString, nextLeagueNameString
            )

        binding.popupMessageTextView.apply {
            text = SpannableString(prizeSectionText).apply {
                // position
                val font = ResourcesCompat.getFont(this@PodiumAwardDialog.context, R.font.poppins_bold)
                if (font != null) {
                    // indexOf finds the first occurrence, so if a value also appears earlier in
                    // the message, that earlier spot is the one made bold.
                    var index = prizeSectionText.indexOf(positionString)
                    setSpan(CustomTypefaceSpan(font), index, index + positionString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                    // my league name
                    index = prizeSectionText.indexOf(myLeagueNameString)
                    setSpan(CustomTypefaceSpan(font), index, index + myLeagueNameString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                    // next league name
                    if (nextLeagueNameString.isNotEmpty()) {
                        index = prizeSectionText.indexOf(nextLeagueNameString)
                        setSpan(CustomTypefaceSpan(font), index, index + nextLeagueNameString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                }
            }
        }

        (binding.userGoldImageView as AppCompatImageView).setImageResource(
            when (league) {
                // Same league-to-cup mapping as leagueName, so the trophy matches the named
                // league. Other values fall back to copper.
                2 -> R.drawable.icn_trophy_bronze
                3 -> R.drawable.icn_trophy_silver
                4 -> R.drawable.icn_trophy_gold
                5 -> R.drawable.icn_trophy_platinum
                6 -> R.drawable.icn_trophy_diamond
                7 -> R.drawable.icn_trophy_legendary
                else -> R.drawable.icn_trophy_copper
            }
        )

        binding.apply {
            (userGoldTextView as AppCompatButton).setText(localize(R.string.continueString))
            (userGoldTextView as AppCompatButton).setOnClickListener(this@PodiumAwardDialog)
        }
    }

    override fun onClick(view: View) {
        binding.apply {
            // Only the continue button reacts. Any other view passed here is ignored without
            // calling super.onClick.
            if (view == userGoldTextView) {
                // The prize dialog gets the same position and league shown here. Its lambda closes
                // this popup through closePodiumAward, so the podium is marked closed only once
                // that dialog calls it.
                PodiumPrizeReceiveDialog(
                    activity,
                    podium?.position ?: position,
                    league
                ) {
                    closePodiumAward(this@PodiumAwardDialog)
                }.showDialog(activity)
                super.onClick(view)
            }
        }
    }

    override fun onIsOpen() {
    }

    override fun onDialogInAnimationFinished() {
        // The Lottie animation starts only after the popup has finished appearing.
        binding.apply {
            (inAppRecyclerView as LottieAnimationView).playAnimation()
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // onClose runs before realCancel. An exception from either is printed, and whatever
            // follows it is skipped.
            onClose()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
