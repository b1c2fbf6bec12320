/*
 * Gives typed access either to the profile screen's header, gold, level and list views, or to the
 * favourite categories popup's sliders and texts, with classId telling which. inflate covers only
 * the profile layout. It inflates activity_profile, resolves each id through
 * ItemCategoryStatsBinding.required, wraps the top bar with ItemTopBarBinding.bindTopBar, and
 * calls the classId 0 constructor. The popup variant has no factory here, so its caller must
 * supply the views itself.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;

import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;
import pt.synotor.walkmebase.views.extended.LetterImageView;

/**
 * One binding type serves activity_profile (classId 0) and popup_favourite_categories (classId 1). The
 * Object/View fields hold views in the first and category slider bindings (ItemTopBarBinding) or other views
 * in the second: read classId before casting them.
 */
public final class ActivityProfileBinding implements ViewBinding {
  public final int classId;

  public final ConstraintLayout rootView;

  /**
   * Typed ItemTopBarBinding in both variants: it is the profile top bar in classId 0 and the
   * geography slider in classId 1.
   */
  public final ItemTopBarBinding topBarContainer;

  public final Object editAccountButton;

  public final AppCompatButton followButton;

  public final Object profileRecyclerView;

  public final Object userGoldContainer;

  /**
   * Only classId 1 fills this field, with the science slider; classId 0 leaves it null, so check
   * classId or null before using it.
   */
  public final Object userGoldImageView;

  public final AppCompatTextView userGoldTextView;

  /**
   * Typed View because it holds a LetterImageView in classId 0 and an OvalGradientTextView title
   * in classId 1.
   */
  public final View userImageView;

  public final AppCompatTextView userLevelTextView;

  public final AppCompatTextView userNameTextView;

  public final AppCompatTextView userPointsTextView;

  public final Object userVipImageView;

  /** classId 0: activity_profile. */
  public ActivityProfileBinding(ConstraintLayout rootView, AlphaImageButton editAccountButton,
                                AppCompatButton followButton, RecyclerView profileRecyclerView,
                                ItemTopBarBinding topBarContainer, AlphaConstraintLayout userGoldContainer,
                                AppCompatTextView userGoldTextView, LetterImageView userImageView,
                                AppCompatTextView userLevelTextView, AppCompatTextView userNameTextView,
                                AppCompatTextView userPointsTextView, AppCompatImageView userVipImageView) {
    this.classId = 0;
    this.rootView = rootView;
    this.topBarContainer = topBarContainer;
    this.editAccountButton = editAccountButton;
    this.followButton = followButton;
    this.profileRecyclerView = profileRecyclerView;
    this.userGoldContainer = userGoldContainer;
    // activity_profile supplies no view for this field, so it stays null in this variant.
    this.userGoldImageView = null;
    this.userGoldTextView = userGoldTextView;
    this.userImageView = userImageView;
    this.userLevelTextView = userLevelTextView;
    this.userNameTextView = userNameTextView;
    this.userPointsTextView = userPointsTextView;
    this.userVipImageView = userVipImageView;
  }

  /** classId 1: popup_favourite_categories (the six category sliders, then its texts and button). */
  public ActivityProfileBinding(ConstraintLayout rootView, ItemTopBarBinding categoryArtContainer,
                                ItemTopBarBinding categoryEntertainmentContainer, ItemTopBarBinding categoryGeographyContainer,
                                ItemTopBarBinding categoryHistoryContainer, ItemTopBarBinding categoryScienceContainer,
                                ItemTopBarBinding categorySportsContainer, AppCompatTextView lessFrequentTextView,
                                AppCompatTextView mostFrequentTextView, AppCompatButton popupButton1,
                                AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView,
                                AppCompatTextView youCanManageThisOptionTextView) {
    this.classId = 1;
    this.rootView = rootView;
    // The six sliders go, in the order art, entertainment, geography, history, science, sports,
    // into editAccountButton, profileRecyclerView, topBarContainer, userGoldContainer,
    // userGoldImageView and userVipImageView.
    this.editAccountButton = categoryArtContainer;
    this.profileRecyclerView = categoryEntertainmentContainer;
    this.topBarContainer = categoryGeographyContainer;
    this.userGoldContainer = categoryHistoryContainer;
    this.userGoldImageView = categoryScienceContainer;
    this.userVipImageView = categorySportsContainer;
    // The popup's text views reuse TextView-typed fields. For example, the message goes into
    // userPointsTextView and the OvalGradientTextView title goes into userImageView.
    this.userGoldTextView = lessFrequentTextView;
    this.userLevelTextView = mostFrequentTextView;
    this.followButton = popupButton1;
    this.userPointsTextView = popupMessageTextView;
    this.userImageView = popupTitleTextView;
    this.userNameTextView = youCanManageThisOptionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates activity_profile (classId 0). */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's XML layout parameters stay unresolved until the
    // caller attaches it.
    View root = inflater.inflate(R.layout.activity_profile, null, false);
    // Explicit type arguments on each required call fix the cast target to the matching
    // constructor parameter type; the topBarContainer call instead takes its type from
    // bindTopBar's parameter. A view of the wrong class throws ClassCastException at that
    // argument, before the constructor runs.
    return new ActivityProfileBinding((ConstraintLayout) root,
        ItemCategoryStatsBinding.<AlphaImageButton>required(root, R.id.editAccountButton),
        ItemCategoryStatsBinding.<AppCompatButton>required(root, R.id.followButton),
        ItemCategoryStatsBinding.<RecyclerView>required(root, R.id.profileRecyclerView),
        ItemTopBarBinding.bindTopBar(ItemCategoryStatsBinding.required(root, R.id.topBarContainer)),
        ItemCategoryStatsBinding.<AlphaConstraintLayout>required(root, R.id.userGoldContainer),
        ItemCategoryStatsBinding.<AppCompatTextView>required(root, R.id.userGoldTextView),
        ItemCategoryStatsBinding.<LetterImageView>required(root, R.id.userImageView),
        ItemCategoryStatsBinding.<AppCompatTextView>required(root, R.id.userLevelTextView),
        ItemCategoryStatsBinding.<AppCompatTextView>required(root, R.id.userNameTextView),
        ItemCategoryStatsBinding.<AppCompatTextView>required(root, R.id.userPointsTextView),
        ItemCategoryStatsBinding.<AppCompatImageView>required(root, R.id.userVipImageView));
  }
}
