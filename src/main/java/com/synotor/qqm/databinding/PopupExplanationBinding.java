/*
 * Holds typed references for a popup whose fields are shared between two layouts, with classId
 * telling the variants apart. inflate inflates popup_explanation, resolves every child through
 * required, nests ItemAnswerButtonBinding for the two answer buttons, then calls the classId 0
 * constructor. The classId 1 constructor receives already-found views from its caller and does no
 * lookups. Because several fields are typed View or Object, their concrete type is fixed only by
 * the constructor that ran.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;

/**
 * One binding type serves several popups; each constructor stores its layout's views under the same
 * field names, so read classId before casting an Object or View field.
 * classId 0: popup_explanation (answerButtonA/B are ItemAnswerButtonBinding, questionSoundAnimationView
 * and volumeIndicatorAnimationView LottieAnimationViews, dontShowAgainButton an AppCompatButton).
 * classId 1: popup_unlock_collection_item, built by UnlockCollectionItemDialog.layout() (answerButtonA/B are
 * AppCompatImageViews; questionContainer, spacingViewBottom and explanationBackgroundView are null in classId 0).
 */
public final class PopupExplanationBinding implements ViewBinding {
  /**
   * Either 0 or 1, written once by the constructor; callers branch on it before casting the
   * generic fields.
   */
  public final int classId;

  public final ConstraintLayout rootView;

  public final TextView questionTextView;

  public final View questionImageSoundContainer;

  public final AppCompatImageView questionImageView;

  /**
   * In classId 1 this slot holds a ConstraintLayout, so treating it as an animation view is valid
   * only for classId 0.
   */
  public final View questionSoundAnimationView;

  public final View volumeIndicatorAnimationView;

  /**
   * Typed Object because the classId 0 value is a binding rather than a view; a cast that ignores
   * classId throws ClassCastException.
   */
  public final Object answerButtonA;

  public final Object answerButtonB;

  public final TextView explanationTitleTextView;

  public final TextView explanationTextView;

  public final TextView explanationAITextView;

  public final TextView youCanChangeTextView;

  /**
   * A View so classId 1 can store a ConstraintLayout here; click listeners work on either, but
   * button-specific calls need the classId 0 type.
   */
  public final View dontShowAgainButton;

  public final View closeButton;

  public final View questionContainer;

  public final View spacingViewBottom;

  public final View explanationBackgroundView;

  /** Builds the classId 0 variant (popup_explanation). */
  public PopupExplanationBinding(ConstraintLayout rootView, TextView questionTextView, View questionImageSoundContainer,
      AppCompatImageView questionImageView, View questionSoundAnimationView, View volumeIndicatorAnimationView,
      ItemAnswerButtonBinding answerButtonA, ItemAnswerButtonBinding answerButtonB, TextView explanationTitleTextView,
      TextView explanationTextView, TextView explanationAITextView, TextView youCanChangeTextView,
      View dontShowAgainButton, View closeButton) {
    // Fixed at 0 for every caller of this constructor, whatever layout the views came from.
    this.classId = 0;
    this.rootView = rootView;
    this.questionTextView = questionTextView;
    this.questionImageSoundContainer = questionImageSoundContainer;
    this.questionImageView = questionImageView;
    this.questionSoundAnimationView = questionSoundAnimationView;
    this.volumeIndicatorAnimationView = volumeIndicatorAnimationView;
    this.answerButtonA = answerButtonA;
    this.answerButtonB = answerButtonB;
    this.explanationTitleTextView = explanationTitleTextView;
    this.explanationTextView = explanationTextView;
    this.explanationAITextView = explanationAITextView;
    this.youCanChangeTextView = youCanChangeTextView;
    this.dontShowAgainButton = dontShowAgainButton;
    this.closeButton = closeButton;
    this.questionContainer = null;
    this.spacingViewBottom = null;
    this.explanationBackgroundView = null;
  }

  /** Builds the classId 1 variant (popup_unlock_collection_item); the parameters follow the layout's id order. */
  public PopupExplanationBinding(ConstraintLayout rootView, AppCompatImageView answerButtonA,
      AppCompatImageView questionImageView, AppCompatImageView answerButtonB, AlphaImageButton closeButton,
      ConstraintLayout questionImageSoundContainer, ConstraintLayout questionSoundAnimationView,
      AppCompatImageView explanationBackgroundView, AppCompatTextView explanationAITextView,
      AppCompatTextView explanationTextView, ConstraintLayout questionContainer, AppCompatTextView explanationTitleTextView,
      AppCompatTextView questionTextView, OvalGradientTextView spacingViewBottom, ConstraintLayout dontShowAgainButton,
      AlphaConstraintLayout volumeIndicatorAnimationView, AppCompatTextView youCanChangeTextView) {
    // Fixed at 1; no lookup happens here, so a null argument is stored as is and shows up only
    // when the field is used.
    this.classId = 1;
    this.rootView = rootView;
    this.answerButtonA = answerButtonA;
    this.questionImageView = questionImageView;
    this.answerButtonB = answerButtonB;
    this.closeButton = closeButton;
    this.questionImageSoundContainer = questionImageSoundContainer;
    this.questionSoundAnimationView = questionSoundAnimationView;
    this.explanationBackgroundView = explanationBackgroundView;
    this.explanationAITextView = explanationAITextView;
    this.explanationTextView = explanationTextView;
    this.questionContainer = questionContainer;
    this.explanationTitleTextView = explanationTitleTextView;
    this.questionTextView = questionTextView;
    this.spacingViewBottom = spacingViewBottom;
    this.dontShowAgainButton = dontShowAgainButton;
    this.volumeIndicatorAnimationView = volumeIndicatorAnimationView;
    this.youCanChangeTextView = youCanChangeTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** The explanation popup (popup_explanation). */
  public static PopupExplanationBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so layout attributes on the root are not resolved against a
    // container and the caller must attach the root itself.
    View root = inflater.inflate(R.layout.popup_explanation, null, false);
    // Arguments are evaluated left to right, so the first missing id in this order is the one
    // named in the exception; each answer button is bound as a nested ItemAnswerButtonBinding,
    // which in turn requires answerLetterTextView and answerTextView under that button.
    return new PopupExplanationBinding((ConstraintLayout) root, required(root, R.id.questionTextView),
        required(root, R.id.questionImageSoundContainer), required(root, R.id.questionImageView),
        required(root, R.id.questionSoundAnimationView), required(root, R.id.volumeIndicatorAnimationView),
        ItemAnswerButtonBinding.bind(required(root, R.id.answerButtonA)),
        ItemAnswerButtonBinding.bind(required(root, R.id.answerButtonB)), required(root, R.id.explanationTitleTextView),
        required(root, R.id.explanationTextView), required(root, R.id.explanationAITextView),
        required(root, R.id.youCanChangeTextView), required(root, R.id.dontShowAgainButton), required(root, R.id.closeButton));
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
