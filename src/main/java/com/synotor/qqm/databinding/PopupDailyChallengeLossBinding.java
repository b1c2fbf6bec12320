/*
 * Inflates and binds the popup_daily_challenge_loss layout: a close button, a gradient title, a
 * message, a Rive animation and a nested watch-video button. inflate builds the view tree and
 * hands the root to bind, which resolves each child through required and wraps the nested button
 * with ItemWatchVideoBinding.bind, so a missing view in either layout surfaces as a
 * NullPointerException naming the missing id. The binding holds references only.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.rive.runtime.kotlin.RiveAnimationView;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;


public final class PopupDailyChallengeLossBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AlphaImageButton closeButton;

  public final OvalGradientTextView popupTitleTextView;

  public final AppCompatTextView popupMessageTextView;

  public final RiveAnimationView rewardRiveAnimationView;

  /**
   * A nested binding rather than a view; its getRoot is the WatchVideoView found under the
   * watchVideoButton id.
   */
  public final ItemWatchVideoBinding watchVideoButton;

  public PopupDailyChallengeLossBinding(ConstraintLayout rootView, AlphaImageButton closeButton, OvalGradientTextView popupTitleTextView, AppCompatTextView popupMessageTextView, RiveAnimationView rewardRiveAnimationView, ItemWatchVideoBinding watchVideoButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = popupMessageTextView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.watchVideoButton = watchVideoButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PopupDailyChallengeLossBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so layout attributes declared on the root are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  public static PopupDailyChallengeLossBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater build LayoutParams for the
    // root from parent, while the explicit addView below controls attachment; with attachToParent
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.popup_daily_challenge_loss, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static PopupDailyChallengeLossBinding bind(View rootView) {
    AlphaImageButton closeButton = required(rootView, R.id.closeButton);
    OvalGradientTextView popupTitleTextView = required(rootView, R.id.popupTitleTextView);
    AppCompatTextView popupMessageTextView = required(rootView, R.id.popupMessageTextView);
    RiveAnimationView rewardRiveAnimationView = required(rootView, R.id.rewardRiveAnimationView);
    // required returns the view with that id, which ItemWatchVideoBinding.bind casts to
    // WatchVideoView and searches for its own two text views.
    ItemWatchVideoBinding watchVideoButton = ItemWatchVideoBinding.bind(required(rootView, R.id.watchVideoButton));
    return new PopupDailyChallengeLossBinding((ConstraintLayout) rootView, closeButton, popupTitleTextView, popupMessageTextView, rewardRiveAnimationView, watchVideoButton);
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
