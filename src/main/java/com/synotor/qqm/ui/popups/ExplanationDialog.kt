/*
 * Shows a popup that explains a question: its image or sound, the correct answer, the user's wrong
 * answer when one is given, and the explanation text. The base dialog drives it through layout,
 * onBuildLayout, onClick and the animation callbacks. layout must run before the others, because
 * it sets the binding they all read. Closing plays a click and cancels once; when the out
 * animation finishes, the caller's callback runs and then realCancel. An underlined link flips the
 * stored preference for showing explanations.
 */
package com.synotor.qqm.ui.popups

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View

import com.creactive.qqm.pl.R
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.synotor.qqm.databinding.ItemAnswerButtonBinding
import com.synotor.qqm.databinding.PopupExplanationBinding
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.fragments.SuperQuestionFragment
import com.synotor.qqm.utils.WMSoundClip

import com.bumptech.glide.Glide
import com.synotor.qqm.ui.views.changeBackgroundColor
import com.synotor.qqm.ui.views.changeLetterColor
import com.synotor.qqm.utils.play
import pt.synotor.walkmebase.fixUrl
import pt.synotor.walkmebase.managers.PreferencesManager.getShowExplanation
import pt.synotor.walkmebase.managers.PreferencesManager.setShowExplanation
import pt.synotor.walkmebase.utils.FileCopy

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/**
 * answerLetter labels the correct answer row. userAnswer and userAnswerLetter fill the
 * wrong-answer row. callback runs only after the closing animation has finished.
 */
class ExplanationDialog(activity: SuperActivity, val question: Question, val answerLetter: String, val userAnswer: String, val userAnswerLetter: String, val callback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParentSmallDim) {

    /**
     * Assigned in layout(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupExplanationBinding

    override fun getLayoutId(): Int = R.layout.popup_explanation
    override fun layout(): View {
        binding = PopupExplanationBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onAccessibilityReady() {
        // Screen readers start on the explanation text rather than the question.
        focusOnView(binding.explanationTextView)
    }

    //----------------------------------------------------------------------------------------------

    override fun onBuildLayout() {

        // question
        if (question.hasImage()) {
            // An image wins over a sound when a question has both, because of the if/else order.
            binding.questionImageSoundContainer.visibility = View.VISIBLE
            binding.questionImageView.visibility = View.VISIBLE
            binding.questionSoundAnimationView.visibility = View.GONE
            binding.volumeIndicatorAnimationView.visibility = View.GONE
            // A null image becomes an empty string, so the calls below get a non-null value.
            val image = question.image ?: ""
            // The path from FileCopy.getImage is loaded unless it is null or empty; otherwise the
            // image string is passed through fixUrl and loaded.
            Glide.with(context).load(FileCopy.getImage(image).takeUnless { it.isNullOrEmpty() } ?: image.fixUrl()).into(binding.questionImageView)
        } else if (question.hasSound()) {
            binding.questionImageSoundContainer.visibility = View.VISIBLE
            binding.questionImageView.visibility = View.GONE
            binding.questionSoundAnimationView.visibility = View.VISIBLE
            // The volume indicator is shown only for sound questions, next to the playing
            // animation.
            binding.volumeIndicatorAnimationView.visibility = View.VISIBLE
            (binding.questionSoundAnimationView as LottieAnimationView).playAnimation()
        } else {
            // With neither image nor sound, the whole media container is hidden.
            binding.questionImageSoundContainer.visibility = View.GONE
        }
        binding.questionTextView.text = question.question

        // answer A (correct answer)
        (binding.answerButtonA as ItemAnswerButtonBinding).apply {
            // The description joins the localized label, the letter and the answer text. With
            // letter "A" and answer "Paris", it ends in " A: Paris".
            root.contentDescription = localize(R.string.correctAnswer) + " " + answerLetter + ": " + question.correctAnswer
            letterView.text = answerLetter
            answerView.text = question.correctAnswer
        }

        // answer B (user's wrong answer), hidden when there is none
        (binding.answerButtonB as ItemAnswerButtonBinding).apply {
            // Both values must be non-empty. An answer without a letter still hides the row.
            if (userAnswer.isNotEmpty() && userAnswerLetter.isNotEmpty()) {
                root.contentDescription = localize(R.string.wrongAnswer) + " " + userAnswerLetter + ": " + userAnswer
                letterView.text = userAnswerLetter
                answerView.text = userAnswer
            } else {
                // The row is only hidden, so the wrong-answer colors applied below still reach it.
                root.visibility = View.GONE
            }
        }

        // explanation
        binding.explanationTextView.text = question.explanation
        binding.explanationTitleTextView.text = localize(R.string.explanationTitle)
        binding.explanationAITextView.text = localize(R.string.thisExplanationWasGeneratedUsingAI)
        binding.youCanChangeTextView.text = localize(R.string.youCanManageThisOptionInTheSettingsScreen)

        // colors
        (binding.answerButtonA as ItemAnswerButtonBinding).root.changeBackgroundColor(SuperQuestionFragment.ANSWER_BACKGROUND_CORRECT)
        (binding.answerButtonA as ItemAnswerButtonBinding).letterView.changeLetterColor(SuperQuestionFragment.ANSWER_LETTER_CORRECT)
        (binding.answerButtonB as ItemAnswerButtonBinding).root.changeBackgroundColor(SuperQuestionFragment.ANSWER_BACKGROUND_WRONG)
        (binding.answerButtonB as ItemAnswerButtonBinding).letterView.changeLetterColor(SuperQuestionFragment.ANSWER_LETTER_WRONG)

        // close button
        binding.closeButton.apply {
            contentDescription = localize(R.string.close)
            // The dialog itself is the listener, so taps reach onClick below.
            setOnClickListener(this@ExplanationDialog)
        }

        // don't show again button
        (binding.dontShowAgainButton as TextView).apply {

            // The label follows the current preference: dontShowAgain while explanations are
            // shown, showAgain otherwise. The underline spans the whole text.
            val text = localize(if (getShowExplanation()) R.string.dontShowAgain else R.string.showAgain)
            val content = SpannableString(text)
            content.setSpan(UnderlineSpan(), 0, text.length, 0)
            (binding.dontShowAgainButton as TextView).text = content

            // toggles the preference and refreshes the underlined label
            setOnClickListener {
                // The preference is flipped first and then read again, so the new label describes
                // the new state.
                setShowExplanation(!getShowExplanation())
                val newText = localize(if (getShowExplanation()) R.string.dontShowAgain else R.string.showAgain)
                val newContent = SpannableString(newText)
                newContent.setSpan(UnderlineSpan(), 0, newText.length, 0)
                (binding.dontShowAgainButton as TextView).text = newContent
            }
        }
    }

    //----------------------------------------------------------------------------------------------

    var canClose = true
    override fun onClick(view: View) {
        if (canClose) {
            WMSoundClip.Click.play()
            // Cleared before cancel(), so further taps during the out animation play no sound and
            // cancel nothing more.
            canClose = false
            cancel()
        }
    }
    /**
     * Nothing needs to happen when the dialog opens.
     */
    override fun onIsOpen() {}
    override fun onDialogOutAnimationFinished() {
        try {
            // The callback runs before realCancel. If either throws, the exception is printed and
            // not rethrown.
            callback()
            realCancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
