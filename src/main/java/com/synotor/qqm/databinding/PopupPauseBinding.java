/*
 * Serves three layouts with one binding. Each constructor fixes classId and maps that layout's
 * views or nested bindings onto the pause-popup slot names, which is why several slots are typed
 * Object or View. The inflate overloads go through bind$0, which looks up the pause ids and wraps
 * the three settings rows, so inflate always yields classId 0. bind reads a different set of ids
 * and builds classId 2. Every lookup goes through required, so a missing id aborts the binding
 * with a NullPointerException.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.ClickableRiveAnimationView;
import com.synotor.qqm.ui.views.OvalGradientTextView;

/** popup_pause (classId 0, inflate), fragment_rewards (classId 1) and the multiplayer result box item_multiplayer_result (classId 2, bind). */
public final class PopupPauseBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  public final ConstraintLayout rootView;

  /**
   * Holds a title in variants 0 and 1, but opponentPointsTextView in variant 2.
   */
  public final AppCompatTextView titleTextView;

  /**
   * Typed Object because variant 0 stores an ItemSettingsRowBinding here, while variants 1 and 2
   * store image views (goldWonImageView, winnerImageView). soundEffectsContainer and
   * vibrationContainer follow the same pattern.
   */
  public final Object backgroundMusicContainer;

  public final Object soundEffectsContainer;

  public final Object vibrationContainer;

  public final AppCompatTextView currentPointsLabelTextView;

  public final AppCompatTextView currentPointsTextView;

  /**
   * Typed View because variant 2 stores resultImageView, which bind fetches as a plain View;
   * variants 0 and 1 store an AppCompatButton.
   */
  public final View popupButton1;

  /**
   * Holds an AppCompatButton in variant 0, an ItemWatchVideoBinding in variant 1 and an
   * ItemTopBarBinding in variant 2.
   */
  public final Object popupButton2;

  /**
   * Null in variant 0; holds topSpacerView in variant 1 and the second user box binding in variant
   * 2.
   */
  public final Object settingsDivider;

  /**
   * Variants 0 and 2 both take nine arguments and are told apart by parameter types: the second is
   * an OvalGradientTextView here and a plain View in variant 2. Variant 1 takes ten.
   */
  public PopupPauseBinding(ConstraintLayout rootView, OvalGradientTextView titleTextView, ItemSettingsRowBinding backgroundMusicContainer, ItemSettingsRowBinding soundEffectsContainer, ItemSettingsRowBinding vibrationContainer, AppCompatTextView currentPointsLabelTextView, AppCompatTextView currentPointsTextView, AppCompatButton popupButton1, AppCompatButton popupButton2) {
    this.classId = 0;
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.backgroundMusicContainer = backgroundMusicContainer;
    this.soundEffectsContainer = soundEffectsContainer;
    this.vibrationContainer = vibrationContainer;
    this.currentPointsLabelTextView = currentPointsLabelTextView;
    this.currentPointsTextView = currentPointsTextView;
    this.popupButton1 = popupButton1;
    this.popupButton2 = popupButton2;
    this.settingsDivider = null;
  }

  public PopupPauseBinding(ConstraintLayout rootView, AppCompatButton continueButton, AppCompatImageView goldWonImageView, AppCompatTextView goldWonTextView, ClickableRiveAnimationView multiplierRiveAnimationView, OvalGradientTextView titleTextView, View topSpacerView, AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView, ItemWatchVideoBinding watchVideoButton) {
    this.classId = 1;
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.backgroundMusicContainer = goldWonImageView;
    this.soundEffectsContainer = multiplierRiveAnimationView;
    this.vibrationContainer = userGoldImageView;
    this.currentPointsLabelTextView = goldWonTextView;
    this.currentPointsTextView = userGoldTextView;
    this.popupButton1 = continueButton;
    this.popupButton2 = watchVideoButton;
    this.settingsDivider = topSpacerView;
  }

  public PopupPauseBinding(ConstraintLayout rootView, View resultImageView, AppCompatTextView myPointsTextView, AppCompatTextView resultLabelTextView, AppCompatTextView opponentPointsTextView, AppCompatImageView winnerImageView, AppCompatImageView loserImageView, ItemTopBarBinding user1Container, ItemTopBarBinding user2Container) {
    this.classId = 2;
    this.rootView = rootView;
    this.titleTextView = opponentPointsTextView;
    this.backgroundMusicContainer = winnerImageView;
    this.soundEffectsContainer = loserImageView;
    // The root doubles as this slot, so in variant 2 vibrationContainer and getRoot() return the
    // same object.
    this.vibrationContainer = rootView;
    this.currentPointsLabelTextView = resultLabelTextView;
    this.currentPointsTextView = myPointsTextView;
    this.popupButton1 = resultImageView;
    this.popupButton2 = user1Container;
    this.settingsDivider = user2Container;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PopupPauseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopupPauseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_pause, parent, false);
    if (attachToParent) parent.addView(root);
    // Goes through bind$0 rather than bind, so every binding made by inflate has classId 0.
    return bind$0(root);
  }

  /**
   * Resolves ids in declaration order and throws at the first missing one. The three settings rows
   * are found as views and wrapped by ItemSettingsRowBinding.bind.
   */
  public static PopupPauseBinding bind$0(View rootView) {
    OvalGradientTextView titleTextView = required(rootView, R.id.titleTextView);
    ItemSettingsRowBinding backgroundMusicContainer = ItemSettingsRowBinding.bind(required(rootView, R.id.backgroundMusicContainer));
    ItemSettingsRowBinding soundEffectsContainer = ItemSettingsRowBinding.bind(required(rootView, R.id.soundEffectsContainer));
    ItemSettingsRowBinding vibrationContainer = ItemSettingsRowBinding.bind(required(rootView, R.id.vibrationContainer));
    AppCompatTextView currentPointsLabelTextView = required(rootView, R.id.currentPointsLabelTextView);
    AppCompatTextView currentPointsTextView = required(rootView, R.id.currentPointsTextView);
    AppCompatButton popupButton1 = required(rootView, R.id.popupButton1);
    AppCompatButton popupButton2 = required(rootView, R.id.popupButton2);
    return new PopupPauseBinding((ConstraintLayout) rootView, titleTextView, backgroundMusicContainer, soundEffectsContainer, vibrationContainer, currentPointsLabelTextView, currentPointsTextView, popupButton1, popupButton2);
  }

  /**
   * Builds the classId 2 mapping. On a root lacking resultImageView it throws at that first
   * lookup, before reading any other id.
   */
  public static PopupPauseBinding bind(View rootView) {
    View resultImageView = required(rootView, R.id.resultImageView);
    AppCompatTextView myPointsTextView = required(rootView, R.id.myPointsTextView);
    AppCompatTextView resultLabelTextView = required(rootView, R.id.resultLabelTextView);
    AppCompatTextView opponentPointsTextView = required(rootView, R.id.opponentPointsTextView);
    AppCompatImageView winnerImageView = required(rootView, R.id.winnerImageView);
    AppCompatImageView loserImageView = required(rootView, R.id.loserImageView);
    // Both user boxes are found as views and wrapped with ItemTopBarBinding.bindUserBox, so
    // popupButton2 and settingsDivider end up holding bindings, not views.
    ItemTopBarBinding user1Container = ItemTopBarBinding.bindUserBox(required(rootView, R.id.user1Container));
    ItemTopBarBinding user2Container = ItemTopBarBinding.bindUserBox(required(rootView, R.id.user2Container));
    return new PopupPauseBinding((ConstraintLayout) rootView, resultImageView, myPointsTextView, resultLabelTextView, opponentPointsTextView, winnerImageView, loserImageView, user1Container, user2Container);
  }

  /**
   * The cast is unchecked, so a view of the wrong class is caught only as ClassCastException at
   * the caller's typed assignment. A miss throws NullPointerException naming the id.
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
