package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.rive.runtime.kotlin.RiveAnimationView;
import com.creactive.qqm.pl.R;

/**
 * One binding type serves several screens (the Quick Quiz levels, and the multiplayer history that
 * adds its own constructor). Each constructor stores its layout's views under the same field names:
 * read classId before casting an Object field.
 * classId 0: activity_levels_quick_quiz (levelNRiveAnimationView, backgroundRiveAnimationView and
 * finalAnimationRiveAnimationView are RiveAnimationViews, goldAmountContainer a LinearLayout).
 */
public final class ActivityLevelsQuickQuizBinding implements ViewBinding {
  public final int classId;

  public final ConstraintLayout rootView;

  public final Object backgroundRiveAnimationView;

  public final View contentContainer;

  public final Object goldAmountContainer;

  public final AppCompatTextView level1TextView;

  public final AppCompatTextView level2TextView;

  public final AppCompatTextView level3TextView;

  public final AppCompatTextView level4TextView;

  public final AppCompatTextView level5TextView;

  public final Object level1RiveAnimationView;

  public final Object level2RiveAnimationView;

  public final Object level3RiveAnimationView;

  public final Object level4RiveAnimationView;

  public final Object level5RiveAnimationView;

  public final AppCompatTextView tapToSkipTextView;

  public final Object finalAnimationRiveAnimationView;

  public final View level5DummyView;

  public final AppCompatTextView rewardAmountTextView;

  public ActivityLevelsQuickQuizBinding(ConstraintLayout rootView, RiveAnimationView backgroundRiveAnimationView,
      LinearLayout contentContainer, LinearLayout goldAmountContainer, AppCompatTextView level1TextView,
      AppCompatTextView level2TextView, AppCompatTextView level3TextView, AppCompatTextView level4TextView,
      AppCompatTextView level5TextView, RiveAnimationView level1RiveAnimationView, RiveAnimationView level2RiveAnimationView,
      RiveAnimationView level3RiveAnimationView, RiveAnimationView level4RiveAnimationView,
      RiveAnimationView level5RiveAnimationView, AppCompatTextView tapToSkipTextView,
      RiveAnimationView finalAnimationRiveAnimationView, View level5DummyView, AppCompatTextView rewardAmountTextView) {
    this.classId = 0;
    this.rootView = rootView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.contentContainer = contentContainer;
    this.goldAmountContainer = goldAmountContainer;
    this.level1TextView = level1TextView;
    this.level2TextView = level2TextView;
    this.level3TextView = level3TextView;
    this.level4TextView = level4TextView;
    this.level5TextView = level5TextView;
    this.level1RiveAnimationView = level1RiveAnimationView;
    this.level2RiveAnimationView = level2RiveAnimationView;
    this.level3RiveAnimationView = level3RiveAnimationView;
    this.level4RiveAnimationView = level4RiveAnimationView;
    this.level5RiveAnimationView = level5RiveAnimationView;
    this.tapToSkipTextView = tapToSkipTextView;
    this.finalAnimationRiveAnimationView = finalAnimationRiveAnimationView;
    this.level5DummyView = level5DummyView;
    this.rewardAmountTextView = rewardAmountTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityLevelsQuickQuizBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_levels_quick_quiz, null, false);
    return new ActivityLevelsQuickQuizBinding((ConstraintLayout) root, required(root, R.id.backgroundRiveAnimationView),
        required(root, R.id.contentContainer), required(root, R.id.goldAmountContainer),
        required(root, R.id.level1TextView), required(root, R.id.level2TextView), required(root, R.id.level3TextView),
        required(root, R.id.level4TextView), required(root, R.id.level5TextView),
        required(root, R.id.level1RiveAnimationView), required(root, R.id.level2RiveAnimationView),
        required(root, R.id.level3RiveAnimationView), required(root, R.id.level4RiveAnimationView),
        required(root, R.id.level5RiveAnimationView), required(root, R.id.tapToSkipTextView),
        required(root, R.id.finalAnimationRiveAnimationView), required(root, R.id.level5DummyView),
        required(root, R.id.rewardAmountTextView));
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
