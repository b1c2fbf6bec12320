/*
 * Holds the four views of either a versus screen or a second-chance popup in one set of Object and
 * View fields, with classId recording which layout supplied them. There is no inflate or bind:
 * callers build the views, pass them in together with a classId of their choosing, and getRoot
 * returns the shared root.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.synotor.qqm.ui.views.OvalGradientTextView;

/** activity_multiplayer_versus (classId 7) and popup_second_chance (classId 11), named after the first one's view ids. */
public final class ActivityMultiplayerVersusBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  public final ConstraintLayout rootView;

  public final Object categoryContainer;

  public final Object user1Container;

  public final Object user2Container;

  public final View versusImageView;

  public ActivityMultiplayerVersusBinding(ConstraintLayout rootView, PopupStoreBinding categoryContainer, ItemTopBarBinding user1Container, ItemTopBarBinding user2Container, AppCompatImageView versusImageView, int classId) {
    // classId is taken from the caller without checks. It must agree with the constructor used (7
    // for this one, 11 for the other) or later casts chosen by classId will be wrong.
    this.classId = classId;
    this.rootView = rootView;
    this.categoryContainer = categoryContainer;
    this.user1Container = user1Container;
    this.user2Container = user2Container;
    this.versusImageView = versusImageView;
  }

  public ActivityMultiplayerVersusBinding(ConstraintLayout rootView, LottieAnimationView finalAnimationLottieView, OvalGradientTextView messageTextView, AppCompatButton popupButton1, OvalGradientTextView titleTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.categoryContainer = finalAnimationLottieView;
    // Not in parameter order: popupButton1 goes into user1Container and messageTextView into
    // user2Container.
    this.user1Container = popupButton1;
    this.user2Container = messageTextView;
    this.versusImageView = titleTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
