/*
 * Wraps the popup_milestone_reached layout's title, message, reward amount text and single button
 * in typed fields. The inflate overloads create the views and pass the root to bind, which
 * resolves each id through required and throws on the first one it cannot find.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;


public final class PopupMilestoneReachedBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final OvalGradientTextView titleTextView;

  public final AppCompatTextView messageTextView;

  public final AppCompatTextView rewardAmountTextView;

  public final AppCompatButton popupButton1;

  public PopupMilestoneReachedBinding(ConstraintLayout rootView, OvalGradientTextView titleTextView, AppCompatTextView messageTextView, AppCompatTextView rewardAmountTextView, AppCompatButton popupButton1) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.messageTextView = messageTextView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.popupButton1 = popupButton1;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PopupMilestoneReachedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that the parent only supplies layout params. When attachToParent
   * is true the parent must be non-null, because addView is called on it.
   */
  public static PopupMilestoneReachedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_milestone_reached, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Lookups run in the order title, message, reward amount, button, so the first missing id in
   * that order is the one reported. A root that is not a ConstraintLayout fails the final cast.
   */
  public static PopupMilestoneReachedBinding bind(View rootView) {
    OvalGradientTextView titleTextView = required(rootView, R.id.titleTextView);
    AppCompatTextView messageTextView = required(rootView, R.id.messageTextView);
    AppCompatTextView rewardAmountTextView = required(rootView, R.id.rewardAmountTextView);
    AppCompatButton popupButton1 = required(rootView, R.id.popupButton1);
    return new PopupMilestoneReachedBinding((ConstraintLayout) rootView, titleTextView, messageTextView, rewardAmountTextView, popupButton1);
  }

  /**
   * The cast is unchecked, so a view of the wrong class shows up as ClassCastException where the
   * caller stores it in a typed local. A missing id throws NullPointerException naming that id.
   */
  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }

}
