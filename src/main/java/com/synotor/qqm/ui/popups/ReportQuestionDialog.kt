/*
 * Shows a form for reporting a problem with a question: six error-type checkboxes and a free-text
 * comment, sent to the server through ReportTask. onBuildLayout fills in the texts, hides the
 * explanation option when the question has none, clears the boxes and sends both buttons to
 * onClick. A send first checks connectivity and the comment length. On success it shows a
 * LoadingDialog, turns the checked boxes into numeric codes and starts the task. On failure it
 * shows a GenericDialog error instead. When the task calls back, _shouldClose is set and the
 * loading dialog is closed, and onLoadingClose then cancels this dialog.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.creactive.qqm.pl.R
import com.synotor.qqm.ReviewGameActivity
import com.synotor.qqm.databinding.PopupReportBinding
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.tasks.ReportTask

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.hasInternetConnection
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.dialogs.GenericDialog
import pt.synotor.walkmebase.views.dialogs.LoadingDialog

class ReportQuestionDialog(val delegate : ReviewGameActivity, val question: Question) : BaseDialog(delegate, R.style.modalDialogStyleMatchParent),
    LoadingDialog.LoadingDialogDelegate {
    // Closes the error dialog when its single button is pressed
    private val _genericDialogClickListener: (Any?, Int) -> Unit = { _, buttonId ->
        when(buttonId) {
            // Matches the button id 1 given to setTextAndListenerForButton when the error dialog
            // is built.
            1 ->{
                if(_dialog!=null){
                    _dialog?.close()
                    // Clearing the reference lets the next failed send build a fresh error dialog.
                    _dialog = null
                }
            }
        }
    }
    private var _dialog: GenericDialog? = null
    /**
     * Set while the send branch of onClick runs and cleared at its end, so a click reaching that
     * branch meanwhile returns early.
     */
    private var _isValidating = false
    /**
     * Set only by the ReportTask callback, so onLoadingClose cancels this dialog only after a
     * report was sent.
     */
    private var _shouldClose: Boolean = false
    private var _loadingDialog : LoadingDialog? = null
	/**
	 * Assigned in layout(), and both onBuildLayout and onClick read it, so layout() must run
	 * before them or the lateinit access throws.
	 */
	private lateinit var binding : PopupReportBinding


    override fun getLayoutId(): Int {
        return R.layout.popup_report
    }
    override fun layout() : View {
        binding = PopupReportBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun getActivityContext(): Activity {
        return delegate
    }

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = localize(R.string.report)
        (binding.popupMessageTextView as TextView).text = localize(R.string.reportExplanation)
        (binding.spellingErrorTextView as TextView).text = localize(R.string.spelling)
        (binding.semanticErrorTextView as TextView).text = localize(R.string.semantic)
        (binding.wrongAnswerTextView as TextView).text = localize(R.string.wrongAnswer)
        (binding.wrongCategoryTextView as TextView).text = localize(R.string.wrongCategory)
        (binding.wrongExplanationTextView as TextView).text = localize(R.string.incorrectExplanation)
        (binding.otherErrorTextView as TextView).text = localize(R.string.other)
        (binding.correctionLabelTextView as TextView).hint =
            localize(R.string.correctionSuggestion)
        (binding.popupButton1 as TextView).text = localize(R.string.send)

        val spellingErrorCheckBox = binding.spellingErrorCheckBox as CheckBox
        val semanticErrorCheckBox = binding.semanticErrorCheckBox as CheckBox
        val wrongAnswerCheckBox = binding.wrongAnswerCheckBox as CheckBox
        val wrongCategoryCheckBox = binding.wrongCategoryCheckBox as CheckBox
        val otherErrorCheckbox = binding.otherErrorCheckbox as CheckBox
        val wrongExplanationCheckBox = binding.wrongExplanationCheckBox as CheckBox

        // For a question with a blank explanation, the checkbox and its label are both GONE, so
        // code 6 can never be sent for it.
        wrongExplanationCheckBox.visibility = if (question.explanation.isNotBlank()) View.VISIBLE else View.GONE
        (binding.wrongExplanationTextView as View).visibility = if (question.explanation.isNotBlank()) View.VISIBLE else View.GONE

        // Every box starts unchecked each time the layout is built.
        spellingErrorCheckBox.isChecked = false
        semanticErrorCheckBox.isChecked = false
        wrongAnswerCheckBox.isChecked = false
        wrongCategoryCheckBox.isChecked = false
        otherErrorCheckbox.isChecked = false
        wrongExplanationCheckBox.isChecked = false

        spellingErrorCheckBox.contentDescription = localize(R.string.spelling)
        semanticErrorCheckBox.contentDescription = localize(R.string.semantic)
        wrongAnswerCheckBox.contentDescription = localize(R.string.wrongAnswer)
        wrongCategoryCheckBox.contentDescription = localize(R.string.wrongCategory)
        otherErrorCheckbox.contentDescription = localize(R.string.other)
        wrongExplanationCheckBox.contentDescription = localize(R.string.incorrectExplanation)

        (binding.closeButton as View).contentDescription = localize(R.string.close)

        (binding.closeButton as View).setOnClickListener(this)
        // Both buttons share onClick and are told apart there by view id.
        binding.popupButton1.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.popupButton1 -> {
                if (_isValidating) return
                _isValidating = true

                val spellingErrorCheckBox = binding.spellingErrorCheckBox as CheckBox
                val semanticErrorCheckBox = binding.semanticErrorCheckBox as CheckBox
                val wrongAnswerCheckBox = binding.wrongAnswerCheckBox as CheckBox
                val wrongCategoryCheckBox = binding.wrongCategoryCheckBox as CheckBox
                val otherErrorCheckbox = binding.otherErrorCheckbox as CheckBox
                val wrongExplanationCheckBox = binding.wrongExplanationCheckBox as CheckBox
                val commentEditText = binding.commentEditText as EditText


                // Used only to fall back to code 5 when the user ticked nothing.
                val anySelected = spellingErrorCheckBox.isChecked ||
                        semanticErrorCheckBox.isChecked ||
                        wrongAnswerCheckBox.isChecked ||
                        wrongCategoryCheckBox.isChecked ||
                        otherErrorCheckbox.isChecked ||
                        wrongExplanationCheckBox.isChecked


                // Read before the comment checks, but the error message below picks no-internet
                // only when the comment itself is acceptable.
                val testResult = hasInternetConnection()

                val hasComment = commentEditText.text.toString().isNotEmpty()
                // This check implies hasComment. The comment needs at least 10 characters: "too short"
                // (9) is rejected, and ten spaces pass because the text is not trimmed.
                val isLongEnough = commentEditText.text.toString().length >= 10

                // For example, "answer is wrong here" (20 characters) with a connection is sent,
                // while "bad" gets the reportQuestion prompt whatever the connection.
                if (testResult && hasComment && isLongEnough) {

                    // This dialog is passed as the LoadingDialogDelegate, which is how
                    // onLoadingClose gets called back.
                    _loadingDialog =  LoadingDialog(this)
                    _loadingDialog?.showDialog(delegate)

                    // Codes are added in a fixed order. With spelling and wrong category checked
                    // the list is [1, 4], and with nothing checked it is [5].
                    val selectedTypes = ArrayList<Int>()
                    if (spellingErrorCheckBox.isChecked) {
                        selectedTypes.add(1)
                    }
                    if (semanticErrorCheckBox.isChecked) {
                        selectedTypes.add(2)
                    }
                    if (wrongAnswerCheckBox.isChecked) {
                        selectedTypes.add(3)
                    }
                    if (wrongCategoryCheckBox.isChecked) {
                        selectedTypes.add(4)
                    }
                    // With nothing selected the report is sent as "other"
                    if (otherErrorCheckbox.isChecked || !anySelected) {
                        selectedTypes.add(5)
                    }
                    if (wrongExplanationCheckBox.isChecked) {
                        selectedTypes.add(6)
                    }

                    // Sent untrimmed, the same text that passed the length check.
                    val comment = commentEditText.text.toString()

                    // The question is identified by originalId, db and version together.
                    val task = ReportTask(
                        selectedTypes,
                        comment,
                        question.originalId,
                        question.db,
                        question.version,
                        {
                            // Close this dialog once the loading dialog is gone
                            _shouldClose = true
                            _loadingDialog?.close()
                        }
                    )

                    // Nothing more happens here. Closing is left to the lambda above, which sets
                    // _shouldClose before closing the loading dialog.
                    task.execute()


                } else {
                    // Overwrites any earlier error dialog reference with the new one.
                    _dialog = GenericDialog(delegate)
                    _dialog?.setTitle(localize(R.string.error))
                    // If the comment passes both length checks, the failure came from hasInternetConnection(), so
                    // the no-internet message is shown. Otherwise the user is prompted to write
                    // the report.
                    _dialog?.setMessage(localize(if (hasComment && isLongEnough) R.string.errorNoInternet else R.string.reportQuestion))
                    // The id 1 passed here is the one the click listener matches.
                    _dialog?.setTextAndListenerForButton(localize(R.string.ok), _genericDialogClickListener, 1)
                    _dialog?.showDialog(delegate)
                }
                // Also reset after a failed check, so the user can correct the form and send
                // again.
                _isValidating = false
            }
            R.id.closeButton -> {
                // Closes without sending anything. _shouldClose plays no part on this path.
                cancel()
            }
        }
    }

    override fun onLoadingClose() {
        // Without this flag, the loading dialog closing for any other reason would leave the form
        // open.
        if (_shouldClose) {
            cancel()
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // Exceptions are printed and swallowed so that a failure in realCancel does not
            // propagate out of the animation callback.
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onIsOpen() {
    }
}
