package com.synotor.qqm.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.synotor.qqm.ui.views.DualGraphView;
import com.synotor.qqm.ui.views.OvalGradientTextView;

/**
 * One binding type serves several screens (merged style, see PopupWelcomeBinding): each constructor stores its
 * layout's views under the same field names, so a field's name need not match what it holds.
 * classId 1: activity_multiplayer_history (MPHistoryActivity binds it by hand): backgroundRiveAnimationView the
 * top bar, contentContainer the play button, goldAmountContainer the result box with both players,
 * level4RiveAnimationView the wins/draws/defeats graph, tapToSkipTextView the statistics title; level1TextView,
 * level1RiveAnimationView, level4TextView and level5RiveAnimationView the best game, total games, correct and wrong
 * answers labels; level2/level3TextView, level2/level3RiveAnimationView, level5TextView/rewardAmountTextView and
 * finalAnimationRiveAnimationView/level5DummyView those values for me / the opponent.
 */
public final class ActivityLevelsQuickQuizBinding implements ViewBinding {
  public final int classId;
  public final ConstraintLayout rootView;
  public final ItemTopBarBinding backgroundRiveAnimationView;
  public final AppCompatButton contentContainer;
  public final PopupPauseBinding goldAmountContainer;
  public final DualGraphView level4RiveAnimationView;
  public final TextView tapToSkipTextView;
  public final TextView level1TextView;
  public final TextView level2TextView;
  public final TextView level3TextView;
  public final TextView level4TextView;
  public final TextView level5TextView;
  public final TextView rewardAmountTextView;
  public final TextView level1RiveAnimationView;
  public final TextView level2RiveAnimationView;
  public final TextView level3RiveAnimationView;
  public final TextView level5RiveAnimationView;
  public final TextView finalAnimationRiveAnimationView;
  public final TextView level5DummyView;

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
    return rootView;
  }
}
