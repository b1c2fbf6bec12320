/*
 * Holds the views of several popup layouts in one binding type. Each of the four static factories
 * inflates or receives a layout, looks up its required child views by id, and passes them to one
 * of seven constructors. Each constructor stamps a fixed classId and stores the views in fields
 * whose names need not match the views they receive. Most fields are typed Object, so what a field
 * holds depends on classId, and readers must branch on classId before casting. A missing child id
 * ends the lookup with a NullPointerException naming that resource.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.rive.runtime.kotlin.RiveAnimationView;

import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;

import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;

/**
 * Every field is final and set once per constructor, so an instance never changes which objects it
 * points to. Constructors are chosen purely by the static types of their arguments, so changing
 * one parameter type can route a factory to a different constructor and classId.
 */
public final class PopupWelcomeBinding implements ViewBinding {
  // Identifies which layout variant this binding was built for; set by each constructor.
  public final int classId;

  /**
   * Each factory casts the layout root to ConstraintLayout, so a layout with a different root type
   * fails with ClassCastException when the binding is built.
   */
  public final ConstraintLayout rootView;

  /**
   * Typed View so it can take a RiveAnimationView (classIds 0, 2, 4, 6), an AppCompatButton (3, 5)
   * or an AlphaConstraintLayout (1).
   */
  public final View backgroundRiveAnimationView;

  /**
   * Every constructor takes an AppCompatTextView here, which is why this field, unlike most, keeps
   * a concrete type.
   */
  public final AppCompatTextView popupMessageTextView;

  /**
   * An AppCompatTextView for most classIds, but classId 3 stores an ItemRemoveAdsPackBinding and
   * classId 4 an ItemAnswerRowBinding; check classId before casting.
   */
  public final Object rewardAmountTextView;

  /**
   * A RiveAnimationView only for classIds 0 and 2. For example, classId 6 puts the timer text view
   * here and classId 5 the first remove-ads pack binding.
   */
  public final Object rewardRiveAnimationView;

  /**
   * An AlphaImageButton except for classId 1 (ItemCollectionBinding) and classId 4
   * (ItemAnswerRowBinding).
   */
  public final Object closeButton;

  /**
   * Varies widely by classId. For classId 2 it is the bottom bar ConstraintLayout, for classId 6
   * the pack amount text, and for classIds 3 and 5 a remove-ads pack binding.
   */
  public final Object userGoldTextView;

  /**
   * An AppCompatButton for every classId except 1. For classId 5 it holds the layout's
   * popupButton2.
   */
  public final Object popupButton1;

  /**
   * Each constructor takes an OvalGradientTextView here, so the field can be used without a cast.
   */
  public final OvalGradientTextView popupTitleTextView;

  /**
   * An AppCompatImageView for classIds 0, 2, 4 and 6. For classIds 1 and 3 it is an
   * OvalGradientTextView, and for classId 5 the third remove-ads pack binding.
   */
  public final Object rewardImageView;

  /**
   * An AppCompatImageView only for classId 0. For example, classId 2 stores the reward container
   * layout here and classId 6 the user gold text view.
   */
  public final Object userGoldImageView;

  /**
   * classId 1: closeButton, popupButton1 and rewardRiveAnimationView receive ItemCollectionBinding
   * objects and userGoldImageView an ItemTopBarBinding, so these fields hold bindings rather than
   * the views their names suggest.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView,
                              AlphaConstraintLayout backgroundRiveAnimationView,
                              AppCompatTextView popupMessageTextView, AppCompatTextView rewardAmountTextView,
                              ItemCollectionBinding rewardRiveAnimationView, ItemCollectionBinding closeButton,
                              AppCompatTextView userGoldTextView, ItemCollectionBinding popupButton1,
                              OvalGradientTextView popupTitleTextView, OvalGradientTextView rewardImageView,
                              ItemTopBarBinding userGoldImageView) {
    this.classId = 1;
    this.rootView = rootView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.popupMessageTextView = popupMessageTextView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.closeButton = closeButton;
    this.userGoldTextView = userGoldTextView;
    this.popupButton1 = popupButton1;
    this.popupTitleTextView = popupTitleTextView;
    this.rewardImageView = rewardImageView;
    this.userGoldImageView = userGoldImageView;
  }

  /**
   * classId 3: the three pack bindings go to rewardRiveAnimationView, rewardAmountTextView and
   * userGoldTextView in parameter order. classId 5 stores the same kind of bindings in a different
   * set of fields, so the two must not be read alike.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView, AlphaImageButton closeButton,
                              AppCompatButton popupButton1, AppCompatTextView popupMessageTextView,
                              OvalGradientTextView popupTitleTextView, AppCompatButton backgroundRiveAnimationView,
                              ItemRemoveAdsPackBinding rewardRiveAnimationView, ItemRemoveAdsPackBinding rewardAmountTextView, ItemRemoveAdsPackBinding userGoldTextView,
                              OvalGradientTextView rewardImageView, AppCompatButton userGoldImageView) {
    this.classId = 3;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupMessageTextView = popupMessageTextView;
    this.popupTitleTextView = popupTitleTextView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.userGoldTextView = userGoldTextView;
    this.rewardImageView = rewardImageView;
    this.userGoldImageView = userGoldImageView;
  }

  /**
   * classId 4: rewardRiveAnimationView receives a ConstraintLayout, and the three answer-row
   * bindings go to closeButton, rewardAmountTextView and userGoldTextView, in that order.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView, RiveAnimationView animationView,
                              ConstraintLayout rewardRiveAnimationView, ItemAnswerRowBinding closeButton,
                              ItemAnswerRowBinding rewardAmountTextView, ItemAnswerRowBinding userGoldTextView,
                              ConstraintLayout firstContainer, AppCompatButton popupButton1,
                              ConstraintLayout secondContainer, RiveAnimationView backgroundRiveAnimationView,
                              OvalGradientTextView popupTitleTextView, AppCompatImageView rewardImageView,
                              AppCompatTextView popupMessageTextView, ItemWatchVideoBinding userGoldImageView) {
    this.classId = 4;
    this.rootView = rootView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.closeButton = closeButton;
    this.rewardAmountTextView = rewardAmountTextView;
    this.userGoldTextView = userGoldTextView;
    this.popupButton1 = popupButton1;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.popupTitleTextView = popupTitleTextView;
    this.rewardImageView = rewardImageView;
    this.popupMessageTextView = popupMessageTextView;
    this.userGoldImageView = userGoldImageView;
  }

  /**
   * classId 6, reached from bind. It is the only 11-argument constructor whose types line up with
   * that call: AlphaImageButton second, two AppCompatTextViews sixth and seventh, and
   * RiveAnimationView eighth.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView, AlphaImageButton closeButton,
                              AppCompatButton popupButton1, AppCompatTextView popupMessageTextView,
                              OvalGradientTextView popupTitleTextView, AppCompatTextView rewardAmountTextView,
                              AppCompatTextView userGoldTextView, RiveAnimationView backgroundRiveAnimationView,
                              AppCompatTextView rewardRiveAnimationView, AppCompatImageView rewardImageView,
                              AppCompatTextView userGoldImageView) {
    this.classId = 6;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupMessageTextView = popupMessageTextView;
    this.popupTitleTextView = popupTitleTextView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.userGoldTextView = userGoldTextView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.rewardImageView = rewardImageView;
    this.userGoldImageView = userGoldImageView;
  }

  /**
   * classId 2, reached from inflate. The third and ninth parameters are ConstraintLayouts, so
   * userGoldTextView and userGoldImageView hold layouts here, not text or image views.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView, RiveAnimationView backgroundRiveAnimationView,
                              ConstraintLayout userGoldTextView, AlphaImageButton closeButton,
                              AppCompatButton popupButton1, AppCompatTextView popupMessageTextView,
                              OvalGradientTextView popupTitleTextView, AppCompatTextView rewardAmountTextView,
                              ConstraintLayout userGoldImageView, AppCompatImageView rewardImageView,
                              RiveAnimationView rewardRiveAnimationView) {
    this.classId = 2;
    this.rootView = rootView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.userGoldTextView = userGoldTextView;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupMessageTextView = popupMessageTextView;
    this.popupTitleTextView = popupTitleTextView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.userGoldImageView = userGoldImageView;
    this.rewardImageView = rewardImageView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
  }

  /**
   * classId 0, reached from inflateWelcome. It is the one constructor where each field receives
   * the view whose id matches the field name.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView, RiveAnimationView backgroundRiveAnimationView,
                              AlphaImageButton closeButton, AppCompatButton popupButton1,
                              AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView,
                              AppCompatTextView rewardAmountTextView, AppCompatImageView rewardImageView,
                              RiveAnimationView rewardRiveAnimationView, AppCompatImageView userGoldImageView,
                              AppCompatTextView userGoldTextView) {
    this.classId = 0;
    this.rootView = rootView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupMessageTextView = popupMessageTextView;
    this.popupTitleTextView = popupTitleTextView;
    this.rewardAmountTextView = rewardAmountTextView;
    this.rewardImageView = rewardImageView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.userGoldImageView = userGoldImageView;
    this.userGoldTextView = userGoldTextView;
  }

  /**
   * classId 5, reached from inflateRemoveAds. The pack bindings fill rewardRiveAnimationView,
   * userGoldTextView and rewardImageView in that order, and the time-remaining container and text
   * land in userGoldImageView and rewardAmountTextView.
   */
  public PopupWelcomeBinding(ConstraintLayout rootView, AlphaImageButton closeButton,
                              AppCompatButton popupButton1, AppCompatTextView popupMessageTextView,
                              OvalGradientTextView popupTitleTextView, AppCompatButton backgroundRiveAnimationView,
                              ItemRemoveAdsPackBinding rewardRiveAnimationView, ItemRemoveAdsPackBinding userGoldTextView, ItemRemoveAdsPackBinding rewardImageView,
                              ConstraintLayout userGoldImageView, AppCompatTextView rewardAmountTextView) {
    this.classId = 5;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupMessageTextView = popupMessageTextView;
    this.popupTitleTextView = popupTitleTextView;
    this.backgroundRiveAnimationView = backgroundRiveAnimationView;
    this.rewardRiveAnimationView = rewardRiveAnimationView;
    this.userGoldTextView = userGoldTextView;
    this.rewardImageView = rewardImageView;
    this.userGoldImageView = userGoldImageView;
    this.rewardAmountTextView = rewardAmountTextView;
  }

  /**
   * Returns the ConstraintLayout passed first to whichever constructor ran. The factories inflate
   * without a parent, so this is the view the caller must attach.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root is not attached and gets no layout
    // params from a parent.
    View root = inflater.inflate(R.layout.popup_generic_rive, null, false);
    // Always holds the id of the latest lookup, so after a break it identifies the view that was
    // absent.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below; only a full set of
    // views reaches the return. For example, if rewardContainer is absent, id equals
    // R.id.rewardContainer at the break and the message names it.
    missingId: {
      // addGoldButton must exist for inflate to succeed, even though it is not among the
      // constructor arguments below. The same holds for contentContainer, userGoldContainer,
      // userGoldImageView and userGoldTextView.
      id = R.id.addGoldButton;
      AlphaImageButton addGoldButton = ViewBindings.findChildViewById(root, id);
      if (addGoldButton == null) {
        break missingId;
      }

      id = R.id.backgroundRiveAnimationView;
      RiveAnimationView backgroundRiveAnimationView = ViewBindings.findChildViewById(root, id);
      if (backgroundRiveAnimationView == null) {
        break missingId;
      }

      id = R.id.bottomBarContainer;
      ConstraintLayout bottomBarContainer = ViewBindings.findChildViewById(root, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AlphaImageButton closeButton = ViewBindings.findChildViewById(root, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(root, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.popupButton1;
      AppCompatButton popupButton1 = ViewBindings.findChildViewById(root, id);
      if (popupButton1 == null) {
        break missingId;
      }

      id = R.id.popupMessageTextView;
      AppCompatTextView popupMessageTextView = ViewBindings.findChildViewById(root, id);
      if (popupMessageTextView == null) {
        break missingId;
      }

      id = R.id.popupTitleTextView;
      OvalGradientTextView popupTitleTextView = ViewBindings.findChildViewById(root, id);
      if (popupTitleTextView == null) {
        break missingId;
      }

      id = R.id.rewardAmountTextView;
      AppCompatTextView rewardAmountTextView = ViewBindings.findChildViewById(root, id);
      if (rewardAmountTextView == null) {
        break missingId;
      }

      id = R.id.rewardContainer;
      ConstraintLayout rewardContainer = ViewBindings.findChildViewById(root, id);
      if (rewardContainer == null) {
        break missingId;
      }

      id = R.id.rewardImageView;
      AppCompatImageView rewardImageView = ViewBindings.findChildViewById(root, id);
      if (rewardImageView == null) {
        break missingId;
      }

      id = R.id.rewardRiveAnimationView;
      RiveAnimationView rewardRiveAnimationView = ViewBindings.findChildViewById(root, id);
      if (rewardRiveAnimationView == null) {
        break missingId;
      }

      id = R.id.userGoldContainer;
      AlphaConstraintLayout userGoldContainer = ViewBindings.findChildViewById(root, id);
      if (userGoldContainer == null) {
        break missingId;
      }

      id = R.id.userGoldImageView;
      AppCompatImageView userGoldImageView = ViewBindings.findChildViewById(root, id);
      if (userGoldImageView == null) {
        break missingId;
      }

      id = R.id.userGoldTextView;
      AppCompatTextView userGoldTextView = ViewBindings.findChildViewById(root, id);
      if (userGoldTextView == null) {
        break missingId;
      }

      // Resolves to the classId 2 constructor by argument types. Here bottomBarContainer becomes
      // userGoldTextView and rewardContainer becomes userGoldImageView, while the views with those
      // ids are not stored.
      return new PopupWelcomeBinding((ConstraintLayout) root, backgroundRiveAnimationView,
          bottomBarContainer, closeButton, popupButton1, popupMessageTextView, popupTitleTextView,
          rewardAmountTextView, rewardContainer, rewardImageView, rewardRiveAnimationView);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the exception
    // message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PopupWelcomeBinding inflateRemoveAds(@NonNull LayoutInflater inflater) {
    // Inflated the same detached way as inflate, from the remove-ads layout.
    View root = inflater.inflate(R.layout.popup_remove_ads, null, false);
    int id;
    // Same labeled-block pattern: the first id in this order that is not found is the one
    // reported.
    missingId: {
      id = R.id.closeButton;
      AlphaImageButton closeButton = ViewBindings.findChildViewById(root, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(root, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The guidelines and spaces are required to be present but are not handed to the
      // constructor.
      id = R.id.leftMarginGuideline;
      Guideline leftMarginGuideline = ViewBindings.findChildViewById(root, id);
      if (leftMarginGuideline == null) {
        break missingId;
      }

      id = R.id.middleSpace;
      Space middleSpace = ViewBindings.findChildViewById(root, id);
      if (middleSpace == null) {
        break missingId;
      }

      id = R.id.popupButton2;
      AppCompatButton popupButton2 = ViewBindings.findChildViewById(root, id);
      if (popupButton2 == null) {
        break missingId;
      }

      id = R.id.popupMessageTextView;
      AppCompatTextView popupMessageTextView = ViewBindings.findChildViewById(root, id);
      if (popupMessageTextView == null) {
        break missingId;
      }

      id = R.id.popupTitleTextView;
      OvalGradientTextView popupTitleTextView = ViewBindings.findChildViewById(root, id);
      if (popupTitleTextView == null) {
        break missingId;
      }

      id = R.id.premiumButton;
      AppCompatButton premiumButton = ViewBindings.findChildViewById(root, id);
      if (premiumButton == null) {
        break missingId;
      }

      id = R.id.removeAdsPack1Container;
      View removeAdsPack1Container = ViewBindings.findChildViewById(root, id);
      if (removeAdsPack1Container == null) {
        break missingId;
      }
      // The container is wrapped only after its own null check passes. Anything
      // ItemRemoveAdsPackBinding.bind throws propagates past the labeled block instead of
      // producing the missing-id message.
      ItemRemoveAdsPackBinding removeAdsPack1Binding = ItemRemoveAdsPackBinding.bind(removeAdsPack1Container);

      id = R.id.removeAdsPack2Container;
      View removeAdsPack2Container = ViewBindings.findChildViewById(root, id);
      if (removeAdsPack2Container == null) {
        break missingId;
      }
      ItemRemoveAdsPackBinding removeAdsPack2Binding = ItemRemoveAdsPackBinding.bind(removeAdsPack2Container);

      id = R.id.removeAdsPack3Container;
      View removeAdsPack3Container = ViewBindings.findChildViewById(root, id);
      if (removeAdsPack3Container == null) {
        break missingId;
      }
      ItemRemoveAdsPackBinding removeAdsPack3Binding = ItemRemoveAdsPackBinding.bind(removeAdsPack3Container);

      id = R.id.removeAdsTimeRemainingContainer;
      ConstraintLayout removeAdsTimeRemainingContainer = ViewBindings.findChildViewById(root, id);
      if (removeAdsTimeRemainingContainer == null) {
        break missingId;
      }

      id = R.id.removeAdsTimeRemainingImageView;
      AppCompatImageView removeAdsTimeRemainingImageView = ViewBindings.findChildViewById(root, id);
      if (removeAdsTimeRemainingImageView == null) {
        break missingId;
      }

      id = R.id.removeAdsTimeRemainingTextView;
      AppCompatTextView removeAdsTimeRemainingTextView = ViewBindings.findChildViewById(root, id);
      if (removeAdsTimeRemainingTextView == null) {
        break missingId;
      }

      id = R.id.rightMarginGuideline;
      Guideline rightMarginGuideline = ViewBindings.findChildViewById(root, id);
      if (rightMarginGuideline == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(root, id);
      if (topSpace == null) {
        break missingId;
      }

      // Matches the classId 5 constructor. popupButton2 fills popupButton1 and premiumButton fills
      // backgroundRiveAnimationView, and the three pack bindings go in order to
      // rewardRiveAnimationView, userGoldTextView and rewardImageView.
      return new PopupWelcomeBinding((ConstraintLayout) root, closeButton, popupButton2,
          popupMessageTextView, popupTitleTextView, premiumButton, removeAdsPack1Binding,
          removeAdsPack2Binding, removeAdsPack3Binding, removeAdsTimeRemainingContainer,
          removeAdsTimeRemainingTextView);
    }
    // Reports the last id tried, built the same way as in inflate.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** Inflates popup_welcome (classId 0). */
  @NonNull
  public static PopupWelcomeBinding inflateWelcome(@NonNull LayoutInflater inflater) {
    // Inflated detached, like the other inflating factories.
    View root = inflater.inflate(R.layout.popup_welcome, null, false);
    // The root cast is evaluated first, then the lookups run as arguments from left to right. So
    // the first missing id in argument order is the one reported, with the same message as the
    // labeled-block factories.
    return new PopupWelcomeBinding((ConstraintLayout) root,
        PopupWelcomeBinding.<RiveAnimationView>required(root, R.id.backgroundRiveAnimationView),
        PopupWelcomeBinding.<AlphaImageButton>required(root, R.id.closeButton),
        PopupWelcomeBinding.<AppCompatButton>required(root, R.id.popupButton1),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.popupMessageTextView),
        PopupWelcomeBinding.<OvalGradientTextView>required(root, R.id.popupTitleTextView),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.rewardAmountTextView),
        PopupWelcomeBinding.<AppCompatImageView>required(root, R.id.rewardImageView),
        PopupWelcomeBinding.<RiveAnimationView>required(root, R.id.rewardRiveAnimationView),
        PopupWelcomeBinding.<AppCompatImageView>required(root, R.id.userGoldImageView),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.userGoldTextView));
  }

  /** Binds popup_store_promo (classId 6): badge, pack amount, timer and user gold go to the fields the dialog reads. */
  @NonNull
  public static PopupWelcomeBinding bind(@NonNull View root) {
    // Binds an existing view tree. The badgeTextView goes to rewardAmountTextView and
    // packAmountTextView to userGoldTextView. timerTextView goes to rewardRiveAnimationView, and
    // the view with id userGoldTextView ends up in userGoldImageView.
    return new PopupWelcomeBinding((ConstraintLayout) root,
        PopupWelcomeBinding.<AlphaImageButton>required(root, R.id.closeButton),
        PopupWelcomeBinding.<AppCompatButton>required(root, R.id.popupButton1),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.popupMessageTextView),
        PopupWelcomeBinding.<OvalGradientTextView>required(root, R.id.popupTitleTextView),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.badgeTextView),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.packAmountTextView),
        PopupWelcomeBinding.<RiveAnimationView>required(root, R.id.backgroundRiveAnimationView),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.timerTextView),
        PopupWelcomeBinding.<AppCompatImageView>required(root, R.id.rewardImageView),
        PopupWelcomeBinding.<AppCompatTextView>required(root, R.id.userGoldTextView));
  }

  /**
   * Returns the descendant with the given id or throws NullPointerException naming it. T is not
   * checked here: a view of another type fails with ClassCastException at the caller, where the
   * result is passed as the explicit type argument.
   */
  static <T extends View> T required(View root, int id) {
    // findChildViewById returns null when no descendant of root carries the id, which the check
    // below turns into the exception.
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }
}
