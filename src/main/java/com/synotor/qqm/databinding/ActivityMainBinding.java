/*
 * Gives the main menu screen typed access to its user header, daily-game shortcut rows, play and
 * multiplayer buttons, and bottom menu entries, each resolved once from activity_main. Control
 * passes from the one-argument inflate to the three-argument inflate, which builds the tree and
 * may attach it, and then to bind. bind looks up every id through required and wraps the eleven
 * button containers in ItemMainButtonBinding before calling the constructor. bind can also be
 * called on its own for a tree inflated elsewhere, provided that tree has a ConstraintLayout root
 * and every required id.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.LetterImageView;


public final class ActivityMainBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout userContainer;

  public final LetterImageView userImageView;

  public final AppCompatTextView userNameTextView;

  public final AppCompatTextView userPointsTextView;

  public final AppCompatTextView userLevelTextView;

  public final AppCompatImageView userVipImageView;

  public final AlphaConstraintLayout userGoldContainer;

  public final AppCompatTextView userGoldTextView;

  public final LinearLayout dailyGamesLeftContainer;

  public final LinearLayout dailyGamesRightContainer;

  /**
   * A wrapper made by ItemMainButtonBinding.bind from the container view found under
   * dailyBonusContainer. Every other ItemMainButtonBinding field follows the same pattern.
   */
  public final ItemMainButtonBinding dailyBonusContainer;

  public final ItemMainButtonBinding dailyGoalsContainer;

  public final ItemMainButtonBinding removeAdsContainer;

  public final ItemMainButtonBinding goldRainContainer;

  public final ItemMainButtonBinding dailyChallengeContainer;

  public final ItemMainButtonBinding dailyScratchContainer;

  public final AppCompatButton playButton;

  public final AppCompatButton multiplayerButton;

  public final ItemMainButtonBinding rankingButtonContainer;

  public final ItemMainButtonBinding profileButtonContainer;

  public final ItemMainButtonBinding collectionsButtonContainer;

  public final ItemMainButtonBinding storeButtonContainer;

  public final ItemMainButtonBinding settingsButtonContainer;

  /**
   * Stores the arguments as given, with no null checks of its own; going through bind is what
   * guarantees that each one was found.
   */
  public ActivityMainBinding(ConstraintLayout rootView, ConstraintLayout userContainer, LetterImageView userImageView, AppCompatTextView userNameTextView, AppCompatTextView userPointsTextView, AppCompatTextView userLevelTextView, AppCompatImageView userVipImageView, AlphaConstraintLayout userGoldContainer, AppCompatTextView userGoldTextView, LinearLayout dailyGamesLeftContainer, LinearLayout dailyGamesRightContainer, ItemMainButtonBinding dailyBonusContainer, ItemMainButtonBinding dailyGoalsContainer, ItemMainButtonBinding removeAdsContainer, ItemMainButtonBinding goldRainContainer, ItemMainButtonBinding dailyChallengeContainer, ItemMainButtonBinding dailyScratchContainer, AppCompatButton playButton, AppCompatButton multiplayerButton, ItemMainButtonBinding rankingButtonContainer, ItemMainButtonBinding profileButtonContainer, ItemMainButtonBinding collectionsButtonContainer, ItemMainButtonBinding storeButtonContainer, ItemMainButtonBinding settingsButtonContainer) {
    this.rootView = rootView;
    this.userContainer = userContainer;
    this.userImageView = userImageView;
    this.userNameTextView = userNameTextView;
    this.userPointsTextView = userPointsTextView;
    this.userLevelTextView = userLevelTextView;
    this.userVipImageView = userVipImageView;
    this.userGoldContainer = userGoldContainer;
    this.userGoldTextView = userGoldTextView;
    this.dailyGamesLeftContainer = dailyGamesLeftContainer;
    this.dailyGamesRightContainer = dailyGamesRightContainer;
    this.dailyBonusContainer = dailyBonusContainer;
    this.dailyGoalsContainer = dailyGoalsContainer;
    this.removeAdsContainer = removeAdsContainer;
    this.goldRainContainer = goldRainContainer;
    this.dailyChallengeContainer = dailyChallengeContainer;
    this.dailyScratchContainer = dailyScratchContainer;
    this.playButton = playButton;
    this.multiplayerButton = multiplayerButton;
    this.rankingButtonContainer = rankingButtonContainer;
    this.profileButtonContainer = profileButtonContainer;
    this.collectionsButtonContainer = collectionsButtonContainer;
    this.storeButtonContainer = storeButtonContainer;
    this.settingsButtonContainer = settingsButtonContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // Shorthand for no parent and no attaching, so the caller must add getRoot to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from the parent's
    // type. attachToRoot stays false so that the returned view, and what bind receives, is the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException. When it is false, parent may be null.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Lookups run in order, and the first missing id aborts bind with NullPointerException, so no
    // binding is ever built from a partial layout.
    ConstraintLayout userContainer = required(rootView, R.id.userContainer);
    LetterImageView userImageView = required(rootView, R.id.userImageView);
    AppCompatTextView userNameTextView = required(rootView, R.id.userNameTextView);
    AppCompatTextView userPointsTextView = required(rootView, R.id.userPointsTextView);
    AppCompatTextView userLevelTextView = required(rootView, R.id.userLevelTextView);
    AppCompatImageView userVipImageView = required(rootView, R.id.userVipImageView);
    AlphaConstraintLayout userGoldContainer = required(rootView, R.id.userGoldContainer);
    AppCompatTextView userGoldTextView = required(rootView, R.id.userGoldTextView);
    LinearLayout dailyGamesLeftContainer = required(rootView, R.id.dailyGamesLeftContainer);
    LinearLayout dailyGamesRightContainer = required(rootView, R.id.dailyGamesRightContainer);
    // required finds the container view by id and ItemMainButtonBinding.bind wraps it. Both steps
    // must succeed for each of the eleven ItemMainButtonBinding containers.
    ItemMainButtonBinding dailyBonusContainer = ItemMainButtonBinding.bind(required(rootView, R.id.dailyBonusContainer));
    ItemMainButtonBinding dailyGoalsContainer = ItemMainButtonBinding.bind(required(rootView, R.id.dailyGoalsContainer));
    ItemMainButtonBinding removeAdsContainer = ItemMainButtonBinding.bind(required(rootView, R.id.removeAdsContainer));
    ItemMainButtonBinding goldRainContainer = ItemMainButtonBinding.bind(required(rootView, R.id.goldRainContainer));
    ItemMainButtonBinding dailyChallengeContainer = ItemMainButtonBinding.bind(required(rootView, R.id.dailyChallengeContainer));
    ItemMainButtonBinding dailyScratchContainer = ItemMainButtonBinding.bind(required(rootView, R.id.dailyScratchContainer));
    // The target type is inferred from the local's declared type. If the view under playButton is
    // not an AppCompatButton, the inserted cast throws ClassCastException here.
    AppCompatButton playButton = required(rootView, R.id.playButton);
    AppCompatButton multiplayerButton = required(rootView, R.id.multiplayerButton);
    ItemMainButtonBinding rankingButtonContainer = ItemMainButtonBinding.bind(required(rootView, R.id.rankingButtonContainer));
    ItemMainButtonBinding profileButtonContainer = ItemMainButtonBinding.bind(required(rootView, R.id.profileButtonContainer));
    ItemMainButtonBinding collectionsButtonContainer = ItemMainButtonBinding.bind(required(rootView, R.id.collectionsButtonContainer));
    ItemMainButtonBinding storeButtonContainer = ItemMainButtonBinding.bind(required(rootView, R.id.storeButtonContainer));
    ItemMainButtonBinding settingsButtonContainer = ItemMainButtonBinding.bind(required(rootView, R.id.settingsButtonContainer));
    // Casting rootView to ConstraintLayout assumes the layout's root type. Any other root fails
    // here, even after every lookup has succeeded.
    return new ActivityMainBinding((ConstraintLayout) rootView, userContainer, userImageView, userNameTextView, userPointsTextView, userLevelTextView, userVipImageView, userGoldContainer, userGoldTextView, dailyGamesLeftContainer, dailyGamesRightContainer, dailyBonusContainer, dailyGoalsContainer, removeAdsContainer, goldRainContainer, dailyChallengeContainer, dailyScratchContainer, playButton, multiplayerButton, rankingButtonContainer, profileButtonContainer, collectionsButtonContainer, storeButtonContainer, settingsButtonContainer);
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    // Searches only below rootView. An id that exists in some other layout but not in this tree
    // still yields null.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The message uses the resource entry name, which tells a maintainer which id the layout is
      // missing.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // This cast is unchecked and erased, so a wrong view class is caught by the checkcast where
    // the caller assigns the result.
    return (T) view;
  }

}
