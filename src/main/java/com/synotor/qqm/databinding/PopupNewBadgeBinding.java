/*
 * Gives seven layouts one binding type. Each public constructor takes one layout's views, tags
 * them with a fixed classId from 0 to 6, and passes them through the private constructor into the
 * same six slots next to rootView. Slot names follow the new-badge layout, so in the other
 * variants a slot can hold an unrelated view or a nested binding. That is why several fields are
 * typed View or Object. Only inflate creates views, and it always builds variant 0.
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

import app.rive.runtime.kotlin.RiveAnimationView;

import com.creactive.qqm.pl.R;
import com.google.android.material.textfield.TextInputLayout;
import com.synotor.qqm.ui.views.GradientStrokeTextView;
import com.synotor.qqm.ui.views.OvalGradientTextView;

import pt.synotor.walkmebase.views.extended.AlphaImageButton;
import pt.synotor.walkmebase.views.extended.LetterImageView;

/**
 * One binding type serves several layouts (popup_new_badge, popup_edit_profile, popup_ranking_league_change,
 * popup_weekly_gold, popup_notifications, popup_daily_scratch_rules, activity_no_internet). Each constructor
 * stores its layout's views under the same field names; read classId before casting the View/Object fields.
 */
public final class PopupNewBadgeBinding implements ViewBinding {
  /**
   * Fixed by whichever public constructor ran; it is the only record of which mapping the slots
   * below follow.
   */
  public final int classId;

  public final ConstraintLayout rootView;

  /**
   * Typed Object because variant 6 stores an ItemTopBarBinding here, which is not a View. Variants
   * 0 to 5 store a view here, for example the RecyclerView in variant 1 and the
   * GradientStrokeTextView in variant 3.
   */
  public final Object badgeImageView;

  public final View badgeNameTextView;

  /**
   * Holds a close button only in variants 0, 1, 3 and 4. Variant 2 stores its title text here,
   * variant 5 its third Rive view and variant 6 whyTitle1TextView.
   */
  public final View closeButton;

  /**
   * Every variant passes an AppCompatButton here (variant 1 passes its save button), so this slot
   * can be used as a button without checking classId.
   */
  public final AppCompatButton popupButton1;

  /**
   * Holds a message text only in variants 0 and 4. Variant 1 stores its LetterImageView here,
   * variants 2 and 5 a Rive view, variant 3 rewardAmountTextView and variant 6 whyText2TextView.
   */
  public final View popupMessageTextView;

  /**
   * Every variant passes an AppCompatTextView subtype here (variant 2 passes leagueNameTextView,
   * variant 6 whyTitle2TextView), so it can be read as a text view whatever the classId.
   */
  public final AppCompatTextView popupTitleTextView;

  private PopupNewBadgeBinding(int classId, ConstraintLayout rootView, Object badgeImageView, View badgeNameTextView,
                               View closeButton, AppCompatButton popupButton1, View popupMessageTextView,
                               AppCompatTextView popupTitleTextView) {
    this.classId = classId;
    this.rootView = rootView;
    this.badgeImageView = badgeImageView;
    this.badgeNameTextView = badgeNameTextView;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupMessageTextView = popupMessageTextView;
    this.popupTitleTextView = popupTitleTextView;
  }

  /** classId 0: popup_new_badge. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, AppCompatImageView badgeImageView,
                              AppCompatTextView badgeNameTextView, AlphaImageButton closeButton,
                              AppCompatButton popupButton1, AppCompatTextView popupMessageTextView,
                              OvalGradientTextView popupTitleTextView) {
    this(0, rootView, badgeImageView, badgeNameTextView, closeButton, popupButton1, popupMessageTextView, popupTitleTextView);
  }

  /** classId 1: popup_edit_profile. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, RecyclerView avatarRecyclerView, AlphaImageButton closeButton,
                              TextInputLayout nameEditText, AppCompatButton saveButton,
                              OvalGradientTextView titleTextView, LetterImageView userImageView) {
    // Worked mapping: avatarRecyclerView goes to badgeImageView, nameEditText to
    // badgeNameTextView, saveButton to popupButton1, userImageView to popupMessageTextView and
    // titleTextView to popupTitleTextView.
    this(1, rootView, avatarRecyclerView, nameEditText, closeButton, saveButton, userImageView, titleTextView);
  }

  /** classId 2: popup_ranking_league_change. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, AppCompatImageView leagueImageView,
                              OvalGradientTextView leagueNameTextView, OvalGradientTextView messageTextView,
                              AppCompatButton popupButton1, RiveAnimationView riveAnimationView,
                              OvalGradientTextView titleTextView) {
    this(2, rootView, leagueImageView, messageTextView, titleTextView, popupButton1, riveAnimationView, leagueNameTextView);
  }

  /** classId 3: popup_weekly_gold. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AppCompatButton popupButton1,
                              AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView,
                              AppCompatTextView rewardAmountTextView, GradientStrokeTextView usernameTextView) {
    // Variants 3 and 4 share their first three parameter types and differ only in the fourth:
    // AppCompatTextView here, AppCompatButton in variant 4. A bare null passed there would leave
    // the call ambiguous.
    this(3, rootView, usernameTextView, popupMessageTextView, closeButton, popupButton1, rewardAmountTextView, popupTitleTextView);
  }

  /** classId 4: popup_notifications. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AppCompatButton popupButton1,
                              AppCompatButton popupButton2, AppCompatTextView popupMessage2TextView,
                              AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView) {
    this(4, rootView, popupButton2, popupMessage2TextView, closeButton, popupButton1, popupMessageTextView, popupTitleTextView);
  }

  /** classId 5: popup_daily_scratch_rules. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, AppCompatButton popupButton1,
                              AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView,
                              RiveAnimationView rive1AnimationView, RiveAnimationView rive2AnimationView,
                              RiveAnimationView rive3AnimationView) {
    this(5, rootView, rive1AnimationView, popupMessageTextView, rive3AnimationView, popupButton1, rive2AnimationView, popupTitleTextView);
  }

  /** classId 6: activity_no_internet. */
  public PopupNewBadgeBinding(ConstraintLayout rootView, AppCompatButton popupButton1, ItemTopBarBinding topBarContainer,
                              AppCompatTextView whyText1TextView, AppCompatTextView whyText2TextView,
                              AppCompatTextView whyTitle1TextView, AppCompatTextView whyTitle2TextView) {
    this(6, rootView, topBarContainer, whyText1TextView, whyTitle1TextView, popupButton1, whyText2TextView, whyTitle2TextView);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates popup_new_badge (classId 0). */
  @NonNull
  public static PopupNewBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Always builds variant 0 from a detached popup_new_badge layout; with no parent, the root
    // gets no layout params from its XML.
    View root = inflater.inflate(R.layout.popup_new_badge, null, false);
    // All seven public constructors take seven arguments. The explicit type witnesses on each
    // ItemCategoryStatsBinding.required call fix the argument types, and that makes overload
    // resolution pick the variant 0 constructor. The root must be a ConstraintLayout for the cast
    // to succeed.
    return new PopupNewBadgeBinding((ConstraintLayout) root,
        ItemCategoryStatsBinding.<AppCompatImageView>required(root, R.id.badgeImageView),
        ItemCategoryStatsBinding.<AppCompatTextView>required(root, R.id.badgeNameTextView),
        ItemCategoryStatsBinding.<AlphaImageButton>required(root, R.id.closeButton),
        ItemCategoryStatsBinding.<AppCompatButton>required(root, R.id.popupButton1),
        ItemCategoryStatsBinding.<AppCompatTextView>required(root, R.id.popupMessageTextView),
        ItemCategoryStatsBinding.<OvalGradientTextView>required(root, R.id.popupTitleTextView));
  }
}
