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

/** activity_multiplayer_versus (classId 7) and popup_second_chance (classId 11); mFlexContainer is the root. */
public final class ActivityMultiplayerVersusBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  public final ConstraintLayout rootView;

  public final ConstraintLayout mFlexContainer;

  public final Object mChildrenFrozen;

  public final Object mMeasureSpecCache;

  public final Object mIndexToFlexLine;

  public final View mMeasuredSizeCache;

  public ActivityMultiplayerVersusBinding(ConstraintLayout rootView, PopupStoreBinding categoryContainer, ItemTopBarBinding user1Container, ItemTopBarBinding user2Container, AppCompatImageView versusImageView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.mFlexContainer = rootView;
    this.mChildrenFrozen = categoryContainer;
    this.mMeasureSpecCache = user1Container;
    this.mIndexToFlexLine = user2Container;
    this.mMeasuredSizeCache = versusImageView;
  }

  public ActivityMultiplayerVersusBinding(ConstraintLayout rootView, LottieAnimationView finalAnimationLottieView, OvalGradientTextView messageTextView, AppCompatButton popupButton1, OvalGradientTextView titleTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.mFlexContainer = rootView;
    this.mChildrenFrozen = finalAnimationLottieView;
    this.mMeasureSpecCache = popupButton1;
    this.mIndexToFlexLine = messageTextView;
    this.mMeasuredSizeCache = titleTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
