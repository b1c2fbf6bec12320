/*
 * Holds the views of several layouts in one binding type: the game screen, the question screen, a
 * reviewed question, the multiplayer result screen and a popup, each built by its own constructor.
 * Each factory inflates a layout, resolves the views it needs with required, and calls the
 * constructor whose parameter types match. That constructor writes classId and stores the views
 * into the shared fields, setting fields its layout lacks to null. Callers must cast the
 * Object-typed fields to the class their variant stored, and must expect null in fields their
 * variant leaves empty.
 */
package com.synotor.qqm.databinding;

import pt.synotor.walkmebase.views.extended.AlphaImageButton;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import app.rive.runtime.kotlin.RiveAnimationView;
import androidx.appcompat.widget.AppCompatImageView;
import android.widget.LinearLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;

/**
 * One binding type serves several screens (the game, and the results screens that add their own
 * constructor and factory). Each constructor stores its layout's views under the same field names,
 * so a field's name need not match what it holds: read classId before casting an Object field.
 * classId 0: activity_game (lifelineNContainer are ItemLifelineBinding, timerProgressBar a
 * ProgressBar, animatedGoldUsedTextView an AppCompatTextView, userGoldContainer an AlphaConstraintLayout).
 * classId 1: fragment_question (the question screens): userGoldTextView is the question text,
 * timeTrialGroup the question image, questionInnerFragmentContainer the image/sound container,
 * timerProgressBar and userGoldContainer the sound and volume LottieAnimationViews, lifeline4Container
 * and lifelineGridContainer the player's and opponent's markers, timeTrialTimerTextView the report
 * button, answerButtonA..D the answers.
 * classId 3: activity_multiplayer_final (multiplayer result and summary): lifeline4Container the top bar and
 * lifeline3Container the result box (ItemTopBarBinding / PopupPauseBinding), lifeline2Container play again,
 * questionInnerFragmentContainer view game, timeTrialGroup view games (AppCompatButtons), animatedGoldUsedTextView
 * the chat button (ConstraintLayout) and timeTrialTimerTextView its label, userGoldContainer the gold counter
 * (AlphaConstraintLayout), questionFragmentContainer its text, pauseButton its icon, lifelineGridContainer the
 * flying gold image, lifeline1Container the double-gold start point (ConstraintLayout), userGoldTextView "+N",
 * timerProgressBar the double-reward button (ItemWatchVideoBinding).
 */
public final class ActivityGameBinding implements ViewBinding {
  /**
   * The field is final, so a binding's variant is fixed when it is built and never changes.
   */
  public final int classId;

  public final ConstraintLayout rootView;

  /**
   * Typed View rather than a concrete button so the image views stored here by other constructors
   * also fit. Both question-screen constructors leave it null.
   */
  public final View pauseButton;

  /**
   * Object-typed because the popup constructor stores an ItemWatchVideoBinding here, which is not
   * a View.
   */
  public final Object userGoldContainer;

  /**
   * All five constructors fill this field and it is always an AppCompatTextView, so it needs no
   * cast. What text it shows depends on the variant.
   */
  public final AppCompatTextView userGoldTextView;

  /**
   * Only the classId 1 constructor fills the four answer-button fields; every other constructor
   * leaves them null. The reviewed-question variant keeps its answer rows in other fields.
   */
  public final ItemAnswerButtonBinding answerButtonA;

  public final ItemAnswerButtonBinding answerButtonB;

  public final ItemAnswerButtonBinding answerButtonC;

  public final ItemAnswerButtonBinding answerButtonD;

  /**
   * Depending on the constructor, this field holds an AppCompatTextView, an AlphaImageButton, an
   * ItemAnswerRowBinding or a ConstraintLayout. It is null in the classId 1 variant.
   */
  public final Object animatedGoldUsedTextView;

  /**
   * Object-typed because the multiplayer-final constructor stores an ItemWatchVideoBinding here,
   * while the other constructors store views.
   */
  public final Object timerProgressBar;

  /**
   * Declared as TextView because the question constructors receive the report button through a
   * TextView parameter. The other constructors store AppCompatTextViews here.
   */
  public final TextView timeTrialTimerTextView;

  /**
   * This field and the three View fields after it accept each variant's buttons, images and Rive
   * views without a cast on store. Callers still have to cast them before using them as buttons or
   * images.
   */
  public final View timeTrialGroup;

  public final View questionFragmentContainer;

  public final View questionInnerFragmentContainer;

  public final View lifelineGridContainer;

  /**
   * The four lifeline fields are Object-typed because, depending on the constructor, they hold
   * ItemLifelineBinding items, ItemAnswerRowBinding rows, an ItemTopBarBinding or
   * PopupPauseBinding, or plain views.
   */
  public final Object lifeline1Container;

  public final Object lifeline2Container;

  public final Object lifeline3Container;

  public final Object lifeline4Container;

  /** Builds the classId 0 variant (activity_game). */
  public ActivityGameBinding(ConstraintLayout rootView, View pauseButton, View userGoldContainer,
      AppCompatTextView userGoldTextView, AppCompatTextView animatedGoldUsedTextView, View timerProgressBar,
      AppCompatTextView timeTrialTimerTextView, View timeTrialGroup, View questionFragmentContainer,
      View questionInnerFragmentContainer, View lifelineGridContainer, ItemLifelineBinding lifeline1Container,
      ItemLifelineBinding lifeline2Container, ItemLifelineBinding lifeline3Container,
      ItemLifelineBinding lifeline4Container) {
    // The game variant fills every shared field except the four answer buttons.
    this.classId = 0;
    this.rootView = rootView;
    this.pauseButton = pauseButton;
    this.userGoldContainer = userGoldContainer;
    this.userGoldTextView = userGoldTextView;
    this.animatedGoldUsedTextView = animatedGoldUsedTextView;
    this.timerProgressBar = timerProgressBar;
    this.timeTrialTimerTextView = timeTrialTimerTextView;
    this.timeTrialGroup = timeTrialGroup;
    this.questionFragmentContainer = questionFragmentContainer;
    this.questionInnerFragmentContainer = questionInnerFragmentContainer;
    this.lifelineGridContainer = lifelineGridContainer;
    this.lifeline1Container = lifeline1Container;
    this.lifeline2Container = lifeline2Container;
    this.lifeline3Container = lifeline3Container;
    this.lifeline4Container = lifeline4Container;
    this.answerButtonA = null;
    this.answerButtonB = null;
    this.answerButtonC = null;
    this.answerButtonD = null;
  }

  /** Builds the classId 1 variant (fragment_question). */
  public ActivityGameBinding(ConstraintLayout rootView, AppCompatTextView userGoldTextView, View timeTrialGroup,
      View questionInnerFragmentContainer, View timerProgressBar, View userGoldContainer, View lifeline4Container,
      View lifelineGridContainer, TextView timeTrialTimerTextView, ItemAnswerButtonBinding answerButtonA,
      ItemAnswerButtonBinding answerButtonB, ItemAnswerButtonBinding answerButtonC, ItemAnswerButtonBinding answerButtonD) {
    // Nulls go into the six fields the question layout does not supply: the pause button, the
    // animated gold text, the question fragment container and lifelines 1 to 3.
    this.classId = 1;
    this.rootView = rootView;
    this.userGoldTextView = userGoldTextView;
    this.timeTrialGroup = timeTrialGroup;
    this.questionInnerFragmentContainer = questionInnerFragmentContainer;
    this.timerProgressBar = timerProgressBar;
    this.userGoldContainer = userGoldContainer;
    this.lifeline4Container = lifeline4Container;
    this.lifelineGridContainer = lifelineGridContainer;
    this.timeTrialTimerTextView = timeTrialTimerTextView;
    this.answerButtonA = answerButtonA;
    this.answerButtonB = answerButtonB;
    this.answerButtonC = answerButtonC;
    this.answerButtonD = answerButtonD;
    this.pauseButton = null;
    this.animatedGoldUsedTextView = null;
    this.questionFragmentContainer = null;
    this.lifeline1Container = null;
    this.lifeline2Container = null;
    this.lifeline3Container = null;
  }

  /** Builds the classId 3 variant (fragment_question for a reviewed question: answer rows, name markers). */
  public ActivityGameBinding(ConstraintLayout rootView, AppCompatTextView userGoldTextView, View timeTrialGroup,
      View questionInnerFragmentContainer, View timerProgressBar, View userGoldContainer, View lifeline4Container,
      View lifelineGridContainer, TextView timeTrialTimerTextView, ItemAnswerRowBinding animatedGoldUsedTextView,
      ItemAnswerRowBinding lifeline1Container, ItemAnswerRowBinding lifeline2Container, ItemAnswerRowBinding lifeline3Container) {
    // Takes the same leading parameters as the classId 1 constructor. The answer rows are stored
    // elsewhere: row A in animatedGoldUsedTextView and rows B, C and D in lifeline1Container to
    // lifeline3Container.
    this.classId = 3;
    this.rootView = rootView;
    this.userGoldTextView = userGoldTextView;
    this.timeTrialGroup = timeTrialGroup;
    this.questionInnerFragmentContainer = questionInnerFragmentContainer;
    this.timerProgressBar = timerProgressBar;
    this.userGoldContainer = userGoldContainer;
    this.lifeline4Container = lifeline4Container;
    this.lifelineGridContainer = lifelineGridContainer;
    this.timeTrialTimerTextView = timeTrialTimerTextView;
    this.animatedGoldUsedTextView = animatedGoldUsedTextView;
    this.lifeline1Container = lifeline1Container;
    this.lifeline2Container = lifeline2Container;
    this.lifeline3Container = lifeline3Container;
    this.answerButtonA = null;
    this.answerButtonB = null;
    this.answerButtonC = null;
    this.answerButtonD = null;
    // The pause button and question fragment container are left null here, as in the classId 1
    // variant.
    this.pauseButton = null;
    this.questionFragmentContainer = null;
  }

  /** A reviewed question (fragment_question, QuestionDetailsFragment). */
  public static ActivityGameBinding inflateDetails(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root. A given parent only
    // supplies layout parameters, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Java chooses the constructor from the last four arguments. ItemAnswerRowBinding values
    // select the reviewed-question constructor, while inflateQuestion passes
    // ItemAnswerButtonBinding values for the same fragment_question ids and gets the classId 1
    // constructor.
    return new ActivityGameBinding((ConstraintLayout) root, required(root, R.id.questionTextView),
        required(root, R.id.questionImageView), required(root, R.id.questionImageSoundContainer),
        required(root, R.id.questionSoundAnimationView), required(root, R.id.volumeIndicatorAnimationView),
        required(root, R.id.playerMarkerImageView), required(root, R.id.opponentMarkerImageView),
        required(root, R.id.reportButton), ItemAnswerRowBinding.bind(required(root, R.id.answerButtonA)),
        ItemAnswerRowBinding.bind(required(root, R.id.answerButtonB)),
        ItemAnswerRowBinding.bind(required(root, R.id.answerButtonC)),
        ItemAnswerRowBinding.bind(required(root, R.id.answerButtonD)));
  }

  /**
   * Builds the classId 2 variant (popup_daily_challenge_win, DailyChallengeWinDialog): close control in
   * animatedGoldUsedTextView, gold amount in timeTrialTimerTextView, lifeline amount in userGoldTextView, lifeline
   * image in pauseButton, message/title in lifeline1/2Container, gold and lifeline reward containers in
   * lifelineGridContainer/lifeline3Container with their Rives in questionFragmentContainer/lifeline4Container, the
   * gift Rive in questionInnerFragmentContainer, user gold image/text in timeTrialGroup/timerProgressBar, the
   * watch-video button in userGoldContainer.
   */
  public ActivityGameBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AppCompatTextView goldAmountTextView,
      AppCompatTextView lifelineAmountTextView, AppCompatImageView lifelineImageView, AppCompatTextView popupMessageTextView,
      OvalGradientTextView popupTitleTextView, LinearLayout reward1Container, RiveAnimationView reward1RiveAnimationView,
      LinearLayout reward2Container, RiveAnimationView reward2RiveAnimationView, RiveAnimationView rewardRiveAnimationView,
      AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView, ItemWatchVideoBinding watchVideoButton) {
    // Every shared field except the answer buttons is filled. Only the answer fields are left
    // null, so null checks alone cannot tell this variant from the game variant.
    this.classId = 2;
    this.rootView = rootView;
    this.animatedGoldUsedTextView = closeButton;
    this.timeTrialTimerTextView = goldAmountTextView;
    this.userGoldTextView = lifelineAmountTextView;
    this.pauseButton = lifelineImageView;
    this.lifeline1Container = popupMessageTextView;
    this.lifeline2Container = popupTitleTextView;
    this.lifelineGridContainer = reward1Container;
    this.questionFragmentContainer = reward1RiveAnimationView;
    this.lifeline3Container = reward2Container;
    this.lifeline4Container = reward2RiveAnimationView;
    this.questionInnerFragmentContainer = rewardRiveAnimationView;
    this.timeTrialGroup = userGoldImageView;
    this.timerProgressBar = userGoldTextView;
    this.userGoldContainer = watchVideoButton;
    this.answerButtonA = null;
    this.answerButtonB = null;
    this.answerButtonC = null;
    this.answerButtonD = null;
  }

  /** A question screen (fragment_question). */
  public static ActivityGameBinding inflateQuestion(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Matches inflateDetails step for step; only the binding class wrapped around the four answer
    // ids differs.
    View root = inflater.inflate(R.layout.fragment_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityGameBinding((ConstraintLayout) root, required(root, R.id.questionTextView),
        required(root, R.id.questionImageView), required(root, R.id.questionImageSoundContainer),
        required(root, R.id.questionSoundAnimationView), required(root, R.id.volumeIndicatorAnimationView),
        required(root, R.id.playerMarkerImageView), required(root, R.id.opponentMarkerImageView),
        required(root, R.id.reportButton), ItemAnswerButtonBinding.bind(required(root, R.id.answerButtonA)),
        ItemAnswerButtonBinding.bind(required(root, R.id.answerButtonB)),
        ItemAnswerButtonBinding.bind(required(root, R.id.answerButtonC)),
        ItemAnswerButtonBinding.bind(required(root, R.id.answerButtonD)));
  }

  /** Builds the classId 3 variant (activity_multiplayer_final). */
  public ActivityGameBinding(ConstraintLayout rootView, ItemTopBarBinding topBarContainer,
      PopupPauseBinding resultContainer, ConstraintLayout goldWonStartImageView, AppCompatTextView goldWonTextView,
      AppCompatImageView flyingGoldImageView, ItemWatchVideoBinding watchVideoButton, AppCompatButton playAgainButton,
      AppCompatButton viewGameButton, AppCompatButton viewGamesButton, ConstraintLayout chatContainer,
      AppCompatTextView chatTextView, AlphaConstraintLayout userGoldContainer, AppCompatImageView userGoldImageView,
      AppCompatTextView userGoldTextView) {
    // timerProgressBar receives a binding here, not a view. Code written for the game variant that
    // casts it to a View would throw ClassCastException on this variant.
    this.classId = 3;
    this.rootView = rootView;
    this.lifeline4Container = topBarContainer;
    this.lifeline3Container = resultContainer;
    this.lifeline1Container = goldWonStartImageView;
    this.userGoldTextView = goldWonTextView;
    this.lifelineGridContainer = flyingGoldImageView;
    this.timerProgressBar = watchVideoButton;
    this.lifeline2Container = playAgainButton;
    this.questionInnerFragmentContainer = viewGameButton;
    this.timeTrialGroup = viewGamesButton;
    this.animatedGoldUsedTextView = chatContainer;
    this.timeTrialTimerTextView = chatTextView;
    this.userGoldContainer = userGoldContainer;
    this.pauseButton = userGoldImageView;
    this.questionFragmentContainer = userGoldTextView;
    this.answerButtonA = null;
    this.answerButtonB = null;
    this.answerButtonC = null;
    this.answerButtonD = null;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the root for every variant. It is the only field besides classId that is typed the
    // same way and filled by every constructor.
    return rootView;
  }

  /** The game screen (activity_game). */
  public static ActivityGameBinding inflate(LayoutInflater inflater) {
    // Built with no parent, so the root's own layout attributes have no container to resolve
    // against. The cast requires activity_game's root to be a ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_game, null, false);
    // The arguments follow the classId 0 constructor's order. Several parameters are plain View,
    // so a swapped id would still compile and bind the wrong view.
    return new ActivityGameBinding((ConstraintLayout) root, required(root, R.id.pauseButton),
        required(root, R.id.userGoldContainer), required(root, R.id.userGoldTextView),
        required(root, R.id.animatedGoldUsedTextView), required(root, R.id.timerProgressBar),
        required(root, R.id.timeTrialTimerTextView), required(root, R.id.timeTrialGroup),
        required(root, R.id.questionFragmentContainer), required(root, R.id.questionInnerFragmentContainer),
        required(root, R.id.lifelineGridContainer), ItemLifelineBinding.bind(required(root, R.id.lifeline1Container)),
        ItemLifelineBinding.bind(required(root, R.id.lifeline2Container)),
        ItemLifelineBinding.bind(required(root, R.id.lifeline3Container)),
        ItemLifelineBinding.bind(required(root, R.id.lifeline4Container)));
  }

  /** The multiplayer result / summary screen (activity_multiplayer_final). */
  public static ActivityGameBinding inflateMultiplayerFinal(LayoutInflater inflater) {
    // Inflated with no parent, like inflate, and never attached here.
    View root = inflater.inflate(R.layout.activity_multiplayer_final, null, false);
    // The view class each required call must return comes from the constructor's parameter types.
    // For example, a chatContainer that is not a ConstraintLayout throws ClassCastException inside
    // this factory. The top bar goes through bindTopBar rather than bind.
    return new ActivityGameBinding((ConstraintLayout) root, ItemTopBarBinding.bindTopBar(required(root, R.id.topBarContainer)),
        PopupPauseBinding.bind(required(root, R.id.resultContainer)), required(root, R.id.goldWonStartImageView),
        required(root, R.id.goldWonTextView), required(root, R.id.flyingGoldImageView),
        ItemWatchVideoBinding.bind(required(root, R.id.watchVideoButton)), required(root, R.id.playAgainButton),
        required(root, R.id.viewGameButton), required(root, R.id.viewGamesButton), required(root, R.id.chatContainer),
        required(root, R.id.chatTextView), required(root, R.id.userGoldContainer), required(root, R.id.userGoldImageView),
        required(root, R.id.userGoldTextView));
  }

  /**
   * Throws NullPointerException naming the resource when the id is absent. Any class mismatch
   * surfaces in the factory that called it, where the result meets a typed parameter.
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
