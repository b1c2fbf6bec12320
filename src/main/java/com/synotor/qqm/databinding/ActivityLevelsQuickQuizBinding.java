/*
 * Gives callers typed fields for the views of a Quick Quiz levels screen, so each view is found by
 * id only once. inflate builds activity_levels_quick_quiz, looks up every required id through
 * required, and passes the results to the classId 0 constructor. The classId 1 constructor instead
 * receives views its caller has already built. Every field is final and set exactly once by
 * whichever constructor runs, and getRoot returns the shared layout root.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.rive.runtime.kotlin.RiveAnimationView;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.DualGraphView;
import com.synotor.qqm.ui.views.OvalGradientTextView;

/**
 * One binding type serves several screens (the Quick Quiz levels, and the multiplayer history that
 * adds its own constructor). Each constructor stores its layout's views under the same field names:
 * read classId before casting an Object field.
 * classId 0: activity_levels_quick_quiz (levelNRiveAnimationView, backgroundRiveAnimationView and
 * finalAnimationRiveAnimationView are RiveAnimationViews, goldAmountContainer a LinearLayout).
 * classId 1: activity_multiplayer_history (MPHistoryActivity binds it by hand): backgroundRiveAnimationView the
 * top bar (ItemTopBarBinding), contentContainer the play button, goldAmountContainer the result box with both
 * players (PopupPauseBinding), level4RiveAnimationView the wins/draws/defeats graph (DualGraphView),
 * tapToSkipTextView the statistics title; level1TextView, level1RiveAnimationView, level4TextView and
 * level5RiveAnimationView the best game, total games, correct and wrong answers labels; level2/level3TextView,
 * level2/level3RiveAnimationView, level5TextView/rewardAmountTextView and
 * finalAnimationRiveAnimationView/level5DummyView those values for me / the opponent (TextViews).
 */
public final class ActivityLevelsQuickQuizBinding implements ViewBinding {
  /**
   * Set to 0 or 1 depending on which constructor ran. It is the only record of what concrete types
   * the Object and View fields hold, because both constructors fill the same names.
   */
  public final int classId;

  public final ConstraintLayout rootView;

  /**
   * Typed Object so it can carry a RiveAnimationView in classId 0 and an ItemTopBarBinding in
   * classId 1; cast it only after checking classId.
   */
  public final Object backgroundRiveAnimationView;

  public final View contentContainer;

  /**
   * Holds a LinearLayout in classId 0 and a PopupPauseBinding in classId 1, so like
   * backgroundRiveAnimationView it is typed Object.
   */
  public final Object goldAmountContainer;

  public final TextView level1TextView;

  public final TextView level2TextView;

  public final TextView level3TextView;

  public final TextView level4TextView;

  public final TextView level5TextView;

  /**
   * Widened to View because classId 1 stores AppCompatTextViews and a DualGraphView in these
   * slots. Casting them to RiveAnimationView without checking classId throws ClassCastException.
   */
  public final View level1RiveAnimationView;

  public final View level2RiveAnimationView;

  public final View level3RiveAnimationView;

  public final View level4RiveAnimationView;

  public final View level5RiveAnimationView;

  public final TextView tapToSkipTextView;

  public final View finalAnimationRiveAnimationView;

  public final View level5DummyView;

  public final TextView rewardAmountTextView;

  public ActivityLevelsQuickQuizBinding(ConstraintLayout rootView, RiveAnimationView backgroundRiveAnimationView,
      LinearLayout contentContainer, LinearLayout goldAmountContainer, AppCompatTextView level1TextView,
      AppCompatTextView level2TextView, AppCompatTextView level3TextView, AppCompatTextView level4TextView,
      AppCompatTextView level5TextView, RiveAnimationView level1RiveAnimationView, RiveAnimationView level2RiveAnimationView,
      RiveAnimationView level3RiveAnimationView, RiveAnimationView level4RiveAnimationView,
      RiveAnimationView level5RiveAnimationView, AppCompatTextView tapToSkipTextView,
      RiveAnimationView finalAnimationRiveAnimationView, View level5DummyView, AppCompatTextView rewardAmountTextView) {
    // Fixed at 0 here, while the other constructor fixes it at 1, so classId always matches the
    // set of types that was passed in.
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

  /** Builds the classId 1 variant (activity_multiplayer_history). */
  public ActivityLevelsQuickQuizBinding(ConstraintLayout rootView, AppCompatTextView bestGameLabelTextView,
      AppCompatTextView bestGameUser1TextView, AppCompatTextView bestGameUser2TextView,
      AppCompatTextView correctAnswersLabelTextView, AppCompatTextView correctAnswersUser1TextView,
      AppCompatTextView correctAnswersUser2TextView, AppCompatButton playButton, PopupPauseBinding resultContainer,
      OvalGradientTextView statisticsTitleTextView, ItemTopBarBinding topBarContainer,
      AppCompatTextView totalGamesLabelTextView, AppCompatTextView totalGamesUser1TextView,
      AppCompatTextView totalGamesUser2TextView, DualGraphView winsDefeatGraphics,
      AppCompatTextView wrongAnswersLabelTextView, AppCompatTextView wrongAnswersUser1TextView,
      AppCompatTextView wrongAnswersUser2TextView) {
    this.classId = 1;
    this.rootView = rootView;
    // The history views are mapped onto the level-screen names by role, not in field declaration
    // order. For example, correctAnswersUser2TextView lands in rewardAmountTextView, not in a
    // levelN field, so match by parameter name when changing this.
    this.level1TextView = bestGameLabelTextView;
    this.level2TextView = bestGameUser1TextView;
    this.level3TextView = bestGameUser2TextView;
    this.level4TextView = correctAnswersLabelTextView;
    this.level5TextView = correctAnswersUser1TextView;
    this.rewardAmountTextView = correctAnswersUser2TextView;
    this.contentContainer = playButton;
    this.goldAmountContainer = resultContainer;
    this.tapToSkipTextView = statisticsTitleTextView;
    this.backgroundRiveAnimationView = topBarContainer;
    this.level1RiveAnimationView = totalGamesLabelTextView;
    this.level2RiveAnimationView = totalGamesUser1TextView;
    this.level3RiveAnimationView = totalGamesUser2TextView;
    this.level4RiveAnimationView = winsDefeatGraphics;
    this.level5RiveAnimationView = wrongAnswersLabelTextView;
    this.finalAnimationRiveAnimationView = wrongAnswersUser1TextView;
    this.level5DummyView = wrongAnswersUser2TextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout type in both variants, whichever constructor built the
    // binding.
    return rootView;
  }

  public static ActivityLevelsQuickQuizBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's own XML layout parameters have no
    // parent to resolve against; the caller attaches the returned root later.
    View root = inflater.inflate(R.layout.activity_levels_quick_quiz, null, false);
    // Each required call infers its return type from the matching constructor parameter. A view
    // whose class differs from that parameter throws ClassCastException here, and an absent id
    // throws NullPointerException inside required. Only the classId 0 variant can be produced by
    // this factory.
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
    // findChildViewById searches the descendants of rootView for the id. A null result means the
    // inflated tree has no view with that id.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the numeric id into its package:type/entry name, so the exception
      // message names the missing view instead of a bare integer.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast to T is erased at run time, so a type mismatch surfaces at the caller's use of the
    // result, not on this line.
    return (T) view;
  }
}
