/*
 * Shows one already-answered question as read-only. It fills the question text, up to four answer
 * rows and optional image or sound media from `question`, then colors each row by comparing its
 * text with the correct answer, the player's stored answer and, in multiplayer, the opponent's
 * answer. `onCreateView` calls `loadQuestion` only when `question` is already set, so `index` and
 * `question` must be assigned before the view is created. For questions with sound or no question,
 * `onResume` and `setUserVisibleHint` start playback through `startMusic`, and
 * `setUserVisibleHint` stops it when the page is hidden.
 */
package com.synotor.qqm.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.bumptech.glide.Glide
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemAnswerRowBinding
import com.synotor.qqm.databinding.ActivityGameBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.supers.App
import com.synotor.qqm.ui.views.FillAnimationConstraintLayout
import com.synotor.qqm.ui.views.changeBackgroundColor
import com.synotor.qqm.ui.views.changeLetterColor

import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.floatForKey
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.FileCopy
import pt.synotor.walkmebase.utils.MediaUtils

class QuestionDetailsFragment : Fragment() {
	
	/**
	 * Position of this question in the current game. It selects both the player's stored answer
	 * and the entry in the opponent's answer list.
	 */
	var index = 0
	var question: Question? = null
	
	lateinit var binding: ActivityGameBinding
	
	// Answer rows are numbered 1 to 4
	fun answerViewForIndex(index: Int): ItemAnswerRowBinding {
		// Any value other than 1, 2 or 3, such as 0 or 5, falls through to the fourth row.
		return when (index) {
			1 -> binding.animatedGoldUsedTextView as ItemAnswerRowBinding
			2 -> binding.lifeline1Container as ItemAnswerRowBinding
			3 -> binding.lifeline2Container as ItemAnswerRowBinding
			else -> binding.lifeline3Container as ItemAnswerRowBinding
		}
	}
	
	fun loadQuestion() {
		// An exception while casting, laying out or loading is only printed, so rows not reached
		// yet keep their previous content.
		try {
			question?.let {
				// Image is checked before sound, so a question with both is shown as an image
				// question.
				if (it.hasImage()) {
					binding.questionInnerFragmentContainer.let { constraintLayout ->
						val constraintLayoutParams =
							constraintLayout.layoutParams as ConstraintLayout.LayoutParams
						constraintLayoutParams.matchConstraintPercentHeight =
							floatForKey(R.dimen.percentage27)
						constraintLayout.layoutParams = constraintLayoutParams
						constraintLayout.visibility = View.VISIBLE
					}
					
					binding.timeTrialGroup.visibility = View.VISIBLE
					(binding.timerProgressBar as View).visibility = View.GONE
					(binding.userGoldContainer as View).visibility = View.GONE
					
					var imgURL = it.image?.let { image -> FileCopy.getImage(image) } ?: ""
					imgURL = when {
						imgURL.contains("://") -> when {
							imgURL.contains("assets:///") -> imgURL.replace(
								"assets:///", "file:///android_asset/"
							)
							imgURL.contains("assets://") -> imgURL.replace(
								"assets://", "file:///android_asset/"
							)
							else -> imgURL
						}
						else -> "file:///$imgURL"
					}
					Glide.with(requireActivity())
						.load(Uri.parse(imgURL))
						.placeholder(ThemeManager.imageForCategory(GameManager.currentCategory))
						.into(binding.timeTrialGroup as ImageView)
				} else if (it.hasSound()) {
					binding.questionInnerFragmentContainer.let { constraintLayout ->
						val constraintLayoutParams =
							constraintLayout.layoutParams as ConstraintLayout.LayoutParams
						constraintLayoutParams.matchConstraintPercentHeight =
							floatForKey(R.dimen.percentage18)
						constraintLayout.layoutParams = constraintLayoutParams
						constraintLayout.visibility = View.VISIBLE
					}
					
					binding.timeTrialGroup.visibility = View.GONE
					(binding.timerProgressBar as View).visibility = View.VISIBLE
					(binding.userGoldContainer as View).visibility = View.VISIBLE
					
					(binding.timerProgressBar as LottieAnimationView).addValueCallback(
						KeyPath("Shape Layer 1", "Fill 1"),
						LottieProperty.COLOR,
						LottieValueCallback<Int?>(colorForId(R.color.blueSurface02))
					)
				} else {
					// With neither image nor sound, the media area is removed from the layout.
					binding.questionInnerFragmentContainer.visibility = View.GONE
				}
				
				binding.userGoldTextView.text = it.question
				
				val multiPlayer = PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER
				
				var opponentAnswer = ""
				
				// Compared by text equality with each answer string, so a row is marked only if
				// its text matches exactly.
				val answer = GameManager.getQuestionAnswerAt(index)
				
				val userMarker = binding.lifeline4Container as TextView
				val opponentMarker = binding.lifelineGridContainer as TextView
				
				// Rows are 1-based (j + 1). A fifth or later answer would also land on the fourth
				// row through `answerViewForIndex`.
				for ((j, a) in it.originalAnswers.withIndex()) {
					val row = j + 1
					val answerView = answerViewForIndex(row)
					val answerViewContainerConstraintLayout = answerView.rootView
					val answerViewLetterTextView = answerView.answerLetterTextView
					val answerViewTextView = answerView.answerTextView
					answerViewLetterTextView.text = when (row) {
						2 -> "B"
						3 -> "C"
						4 -> "D"
						else -> "A"
					}
					answerViewTextView.text = a
					answerViewContainerConstraintLayout.contentDescription = a
					// Rows are made non-clickable because this screen only reviews an answered
					// question.
					answerViewContainerConstraintLayout.isClickable = false
					
					if (multiPlayer) {
						if (answer == a) {
							userMarker.visibility = View.VISIBLE
							val userMarkerParams =
								userMarker.layoutParams as ConstraintLayout.LayoutParams
							// Constraining the marker's top and bottom to the same row keeps it
							// level with that row.
							userMarkerParams.topToTop = answerViewContainerConstraintLayout.id
							userMarkerParams.bottomToBottom = answerViewContainerConstraintLayout.id
							userMarker.layoutParams = userMarkerParams
							
							App.user.setSelfToView(requireActivity(), userMarker)
						}
						
						// Opponent's chosen answer for this question, if there is one
						if (index < GameManager.currentGame.opponentAnswers.count() && (GameManager.currentGame.opponentAnswers[index] as Number).toInt() >= 0) {
							// The stored number is converted to answer text, so the opponent's
							// choice is compared the same way as the player's. A negative or
							// missing entry counts as no answer.
							opponentAnswer = it.answerForMultiPlayerIndex((GameManager.currentGame.opponentAnswers[index] as Number).toInt())
						} else {
							opponentAnswer = ""
						}
						
						if (opponentAnswer == a) {
							opponentMarker.visibility = View.VISIBLE
							val opponentMarkerParams =
								opponentMarker.layoutParams as ConstraintLayout.LayoutParams
							opponentMarkerParams.topToTop = answerViewContainerConstraintLayout.id
							opponentMarkerParams.bottomToBottom = answerViewContainerConstraintLayout.id
							opponentMarker.layoutParams = opponentMarkerParams
							
							GameManager.currentGame.opponent.setSelfToView(requireActivity(), opponentMarker)
						}
					}
					
					// Progress is reset to 0 before recoloring, so the row shows the result colors
					// statically.
					answerViewContainerConstraintLayout.progress = 0f
					// The correct answer wins over a wrong mark. For example, if "Paris" is
					// correct and the player chose "Rome", then Paris gets the correct color, Rome
					// gets the wrong color and the other rows stay normal. The shadow is the same
					// in every case.
					answerViewContainerConstraintLayout.changeBackgroundColor(
						if (a == it.correctAnswer) SuperQuestionFragment.ANSWER_BACKGROUND_CORRECT else if ((a == answer) || (multiPlayer && a == opponentAnswer)) SuperQuestionFragment.ANSWER_BACKGROUND_WRONG else SuperQuestionFragment.ANSWER_BACKGROUND_NORMAL,
						if (a == it.correctAnswer) SuperQuestionFragment.ANSWER_BACKGROUND_SHADOW else if ((a == answer) || (multiPlayer && a == opponentAnswer)) SuperQuestionFragment.ANSWER_BACKGROUND_SHADOW else SuperQuestionFragment.ANSWER_BACKGROUND_SHADOW
					)
					
					answerViewLetterTextView.changeLetterColor(
						if (a == it.correctAnswer) SuperQuestionFragment.ANSWER_LETTER_CORRECT else (if ((a == answer) || (multiPlayer && a == opponentAnswer)) SuperQuestionFragment.ANSWER_LETTER_WRONG else SuperQuestionFragment.ANSWER_LETTER_NORMAL)
					)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// In multiplayer the markers start INVISIBLE, keeping their layout space until
		// `loadQuestion` shows the one on a matching row. In single player they are GONE.
		binding = ActivityGameBinding.inflateDetails(inflater, container, false)
		val multiPlayer = PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER
		
		(binding.lifeline4Container as View).visibility = if (multiPlayer) View.INVISIBLE else View.GONE
		
		binding.lifelineGridContainer.visibility = if (multiPlayer) View.INVISIBLE else View.GONE
		
		binding.timeTrialTimerTextView.visibility = View.INVISIBLE
		
		// When `question` is null, the rows are left exactly as inflated.
		if (question != null) {
			loadQuestion()
		}
		
		return binding.rootView
	}
	
	override fun onResume() {
		super.onResume()
		// `question?.let { it.hasSound() } != false` is true when the question has sound and also
		// when `question` is null. It is false only for a question without sound.
		if (question?.let{ it.hasSound() } != false && view != null && userVisibleHint) {
			startMusic()
		}
	}
	
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// The same sound-or-null test applies here. Becoming visible resumes the animations and
		// playback, and becoming hidden pauses both animations and stops the music.
		if (question?.let{ it.hasSound() } != false && view != null) {
			if (isVisibleToUser) {
				startMusic()
			} else {
				view?.let {
					
					(binding.timerProgressBar as LottieAnimationView).let { timerProgressBar ->
						timerProgressBar.pauseAnimation()
					}
					
					(binding.userGoldContainer as LottieAnimationView).let { userGoldContainer ->
						userGoldContainer.pauseAnimation()
					}
					
					MediaUtils.stopGameMusic(false)
				}
			}
		}
	}
	
	fun startMusic() {
		// Without a view the binding's views are not attached, so nothing is resumed or played.
		if (view == null) return
		
		(binding.timerProgressBar as LottieAnimationView).let { timerProgressBar ->
			timerProgressBar.resumeAnimation()
		}
		
		(binding.userGoldContainer as LottieAnimationView).let { userGoldContainer ->
			userGoldContainer.resumeAnimation()
		}
		
		var soundURL = question?.sampleUrl?.let {
			FileCopy.getSound(it)
		}
		
		soundURL = when {
			soundURL == null -> ""
			soundURL == "apk" -> "apk"
			soundURL.contains("://") -> {
				when {
					soundURL.contains("assets://") -> soundURL.replace(
						"assets://", "asset:///"
					)
					else -> soundURL
				}
			}
			else -> "file:///$soundURL"
		}
		
		MediaUtils.playGameMusic(soundURL)
	}
}
