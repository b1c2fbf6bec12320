/*
 * Wraps the quick-quiz end popup's view tree in typed fields. These cover the title and message, a
 * reward block (container, image, amount text and Rive animation), the user's gold display, a
 * nested watch-video binding, two buttons and a close button. bind builds the binding from a root
 * the caller has already inflated. It resolves each id through required in field order, throws at
 * the first miss, then casts the root to ConstraintLayout.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.rive.runtime.kotlin.RiveAnimationView;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;


public final class PopupQuickQuizEndBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final OvalGradientTextView titleTextView;

  public final AppCompatTextView messageTextView;

  /**
   * Each reward piece is found on its own id, so each can be reached directly instead of through
   * rewardContainer.
   */
  public final ConstraintLayout rewardContainer;

  public final AppCompatImageView rewardImageView;

  public final AppCompatTextView rewardAmountTextView;

  public final RiveAnimationView rewardRiveAnimationView;

  public final AlphaConstraintLayout userGoldContainer;

  public final AppCompatImageView userGoldImageView;

  public final AppCompatTextView userGoldTextView;

  /**
   * A nested binding, not a view: bind finds the watchVideoButton view and wraps it with
   * ItemWatchVideoBinding.bind.
   */
  public final ItemWatchVideoBinding watchVideoButton;

  public final AppCompatButton popupButton1;

  public final AppCompatButton popupButton2;

  public final AlphaImageButton closeButton;

  /**
   * Stores the references unchecked; only bind guarantees that they are all non-null.
   */
  public PopupQuickQuizEndBinding(ConstraintLayout rootView, OvalGradientTextView titleTextView, AppCompatTextView messageTextView, ConstraintLayout rewardContainer, AppCompatImageView rewardImageView, AppCompatTextView rewardAmountTextView, RiveAnimationView rewardRiveAnimationView, AlphaConstraintLayout userGoldContainer, AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView, ItemWatchVideoBinding watchVideoButton, AppCompatButton popupButton1, AppCompatButton popupButton2, AlphaImageButton closeButton) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.messageTextView = messageTextView;
    this.rewardContainer = rewardContainer;
    this.rewardImageView = rewardImageView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.userGoldContainer = userGoldContainer;
    this.userGoldImageView = userGoldImageView;
    this.userGoldTextView = userGoldTextView;
    this.watchVideoButton = watchVideoButton;
    this.popupButton1 = popupButton1;
    this.popupButton2 = popupButton2;
    this.closeButton = closeButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a view the caller has already inflated. The root must be a ConstraintLayout, or the
   * closing cast throws ClassCastException after all the lookups have passed.
   */
  public static PopupQuickQuizEndBinding bind(View rootView) {
    OvalGradientTextView titleTextView = required(rootView, R.id.titleTextView);
    AppCompatTextView messageTextView = required(rootView, R.id.messageTextView);
    // rewardContainer is requested as a ConstraintLayout, so a view of another type under that id
    // fails at this assignment.
    ConstraintLayout rewardContainer = required(rootView, R.id.rewardContainer);
    AppCompatImageView rewardImageView = required(rootView, R.id.rewardImageView);
    AppCompatTextView rewardAmountTextView = required(rootView, R.id.rewardAmountTextView);
    RiveAnimationView rewardRiveAnimationView = required(rootView, R.id.rewardRiveAnimationView);
    // userGoldContainer is requested as AlphaConstraintLayout, unlike rewardContainer, so the
    // layout must use that class under this id.
    AlphaConstraintLayout userGoldContainer = required(rootView, R.id.userGoldContainer);
    AppCompatImageView userGoldImageView = required(rootView, R.id.userGoldImageView);
    AppCompatTextView userGoldTextView = required(rootView, R.id.userGoldTextView);
    ItemWatchVideoBinding watchVideoButton = ItemWatchVideoBinding.bind(required(rootView, R.id.watchVideoButton));
    AppCompatButton popupButton1 = required(rootView, R.id.popupButton1);
    AppCompatButton popupButton2 = required(rootView, R.id.popupButton2);
    AlphaImageButton closeButton = required(rootView, R.id.closeButton);
    return new PopupQuickQuizEndBinding((ConstraintLayout) rootView, titleTextView, messageTextView, rewardContainer, rewardImageView, rewardAmountTextView, rewardRiveAnimationView, userGoldContainer, userGoldImageView, userGoldTextView, watchVideoButton, popupButton1, popupButton2, closeButton);
  }

  /**
   * findChildViewById searches below rootView, and a null result becomes a NullPointerException
   * naming the id. Because the cast is unchecked, a view of the wrong class fails only at the
   * caller's typed local.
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
