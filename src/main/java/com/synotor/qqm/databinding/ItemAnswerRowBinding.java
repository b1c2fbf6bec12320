/*
 * Gives typed access to an answer row: bind finds the letter and answer text views under a
 * FillAnimationConstraintLayout root and hands them, with the cast root, to the constructor, which
 * only stores them. The letter is looked up first, so a row missing both views reports the letter
 * id in the exception.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.FillAnimationConstraintLayout;

/** Answer row of fragment_question: the letter and the answer text. */
public final class ItemAnswerRowBinding implements ViewBinding {
  public final FillAnimationConstraintLayout rootView;

  public final AppCompatTextView answerLetterTextView;

  public final AppCompatTextView answerTextView;

  public ItemAnswerRowBinding(FillAnimationConstraintLayout rootView, AppCompatTextView answerLetterTextView, AppCompatTextView answerTextView) {
    this.rootView = rootView;
    this.answerLetterTextView = answerLetterTextView;
    this.answerTextView = answerTextView;
  }

  @Override
  public FillAnimationConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemAnswerRowBinding bind(View rootView) {
    AppCompatTextView answerLetterTextView = required(rootView, R.id.answerLetterTextView);
    AppCompatTextView answerTextView = required(rootView, R.id.answerTextView);
    return new ItemAnswerRowBinding((FillAnimationConstraintLayout) rootView, answerLetterTextView, answerTextView);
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
