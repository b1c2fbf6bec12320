/*
 * Maps seven layouts onto one binding type. Each constructor fixes classId and spreads that
 * layout's views or nested bindings across the same seven slots besides rootView, with slot names
 * following the store popup. Most slots are typed View or Object because other variants place
 * roots, image views, Lottie views or ItemCollectionBinding objects there. bind reads the category
 * tile ids and builds variant 0, and inflateStore inflates popup_store and builds variant 6.
 * Lookups go through required, which throws on the first missing id.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;

/** One binding type for several layouts (read classId): 0 category tile (item_category_tile, bind), 1 popup_game_mode, 2 popup_ranking_prize, 3 popup_update_complete, 4 popup_level_up, 5 popup_gold_rain_final. */
public final class PopupStoreBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  /**
   * Always the variant's root. In variant 0 it is an AlphaConstraintLayout, which this field can
   * only accept because that type is a ConstraintLayout subclass.
   */
  public final ConstraintLayout rootView;

  /**
   * Typed View because variant 0 stores the tile root itself and variant 3 its popupButton1; the
   * other variants store their close button.
   */
  public final View closeButton;

  /**
   * Holds a RecyclerView only in variant 6. Elsewhere it holds lockedContainer (variant 0), an
   * ItemCollectionBinding (1), a LottieAnimationView (2), rewardImageView (3), popupButton1 (4) or
   * userGoldImageView (5).
   */
  public final Object inAppRecyclerView;

  /**
   * Typed View because variant 0 stores lockedImageView; variants 1 to 6 store an
   * OvalGradientTextView title.
   */
  public final View popupTitleTextView;

  /**
   * Null in variants 0 and 6; variant 1 stores gameRulesTextView here and variant 4
   * avatarUnlockedTextView.
   */
  public final AppCompatTextView popupMessageTextView;

  /**
   * Only variants 5 and 6 store the gold text here. Variant 0 stores categoryNameTextView, variant
   * 1 classicBinding, variant 2 popupButton1, variant 3 rewardAmountTextView and variant 4
   * popupMessageTextView.
   */
  public final Object userGoldTextView;

  public final Object userGoldImageView;

  /**
   * Null in variants 0 and 6. It holds an ItemWatchVideoBinding only in variant 5, and a view or
   * an ItemCollectionBinding in the others.
   */
  public final Object watchVideoButton;

  /**
   * The only five-argument constructor, so the argument count alone selects it; variants 1 to 5
   * take eight arguments and variant 6 takes six.
   */
  public PopupStoreBinding(AlphaConstraintLayout rootView, ConstraintLayout lockedContainer, AppCompatImageView lockedImageView, AppCompatTextView categoryNameTextView, AppCompatImageView categoryImageView) {
    this.classId = 0;
    this.rootView = rootView;
    // The tile root doubles as closeButton, so a listener set through that slot in variant 0
    // applies to the whole tile.
    this.closeButton = rootView;
    this.inAppRecyclerView = lockedContainer;
    this.popupTitleTextView = lockedImageView;
    this.popupMessageTextView = null;
    this.userGoldTextView = categoryNameTextView;
    this.userGoldImageView = categoryImageView;
    this.watchVideoButton = null;
  }

  public PopupStoreBinding(ConstraintLayout rootView, AlphaImageButton closeButton, ItemCollectionBinding categoriesBinding, ItemCollectionBinding classicBinding, ItemCollectionBinding quickBinding, ItemCollectionBinding timeTrialBinding, AppCompatTextView gameRulesTextView, OvalGradientTextView titleTextView) {
    this.classId = 1;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inAppRecyclerView = categoriesBinding;
    this.popupTitleTextView = titleTextView;
    this.popupMessageTextView = gameRulesTextView;
    this.userGoldTextView = classicBinding;
    this.userGoldImageView = quickBinding;
    this.watchVideoButton = timeTrialBinding;
  }

  public PopupStoreBinding(ConstraintLayout rootView, View closeButton, LottieAnimationView finalAnimationView, AppCompatImageView leagueImageView, AppCompatButton popupButton1, View popupButton2, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView) {
    this.classId = 2;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inAppRecyclerView = finalAnimationView;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = popupMessageTextView;
    this.userGoldTextView = popupButton1;
    this.userGoldImageView = leagueImageView;
    this.watchVideoButton = popupButton2;
  }

  public PopupStoreBinding(ConstraintLayout rootView, AppCompatButton popupButton1, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView, AppCompatTextView rewardAmountTextView, AppCompatImageView rewardImageView, AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView) {
    this.classId = 3;
    this.rootView = rootView;
    this.closeButton = popupButton1;
    this.inAppRecyclerView = rewardImageView;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = popupMessageTextView;
    this.userGoldTextView = rewardAmountTextView;
    this.userGoldImageView = userGoldImageView;
    this.watchVideoButton = userGoldTextView;
  }

  public PopupStoreBinding(ConstraintLayout rootView, AppCompatImageView avatarImageView, AppCompatTextView avatarUnlockedTextView, AlphaImageButton closeButton, AppCompatButton popupButton1, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView, ConstraintLayout unlockedAvatarContainer) {
    this.classId = 4;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inAppRecyclerView = popupButton1;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = avatarUnlockedTextView;
    this.userGoldTextView = popupMessageTextView;
    this.userGoldImageView = avatarImageView;
    this.watchVideoButton = unlockedAvatarContainer;
  }

  public PopupStoreBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AppCompatImageView goldWonImageView, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView, AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView, ItemWatchVideoBinding watchVideoButton) {
    this.classId = 5;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inAppRecyclerView = userGoldImageView;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = popupMessageTextView;
    this.userGoldTextView = userGoldTextView;
    this.userGoldImageView = goldWonImageView;
    this.watchVideoButton = watchVideoButton;
  }

  /** classId 6: the gold store popup (popup_store, InAppDialog). */
  public PopupStoreBinding(ConstraintLayout rootView, AlphaImageButton closeButton, RecyclerView inAppRecyclerView, OvalGradientTextView popupTitleTextView, AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView) {
    this.classId = 6;
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.inAppRecyclerView = inAppRecyclerView;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = null;
    this.userGoldTextView = userGoldTextView;
    this.userGoldImageView = userGoldImageView;
    this.watchVideoButton = null;
  }

  /**
   * Builds variant 6 from a detached popup_store layout. Its constructor is the only one with six
   * arguments, so each required call's T is inferred from that constructor's parameter types.
   * Arguments are evaluated left to right, so the lookups run close button, recycler, title, gold
   * image, gold text and stop at the first miss.
   */
  public static PopupStoreBinding inflateStore(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.popup_store, null, false);
    return new PopupStoreBinding((ConstraintLayout) root, required(root, R.id.closeButton), required(root, R.id.inAppRecyclerView),
        required(root, R.id.popupTitleTextView), required(root, R.id.userGoldImageView), required(root, R.id.userGoldTextView));
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds variant 0 from a category tile root, which must be an AlphaConstraintLayout or the
   * final cast throws ClassCastException.
   */
  public static PopupStoreBinding bind(View rootView) {
    ConstraintLayout lockedContainer = required(rootView, R.id.lockedContainer);
    AppCompatImageView lockedImageView = required(rootView, R.id.lockedImageView);
    AppCompatTextView categoryNameTextView = required(rootView, R.id.categoryNameTextView);
    AppCompatImageView categoryImageView = required(rootView, R.id.categoryImageView);
    return new PopupStoreBinding((AlphaConstraintLayout) rootView, lockedContainer, lockedImageView, categoryNameTextView, categoryImageView);
  }

  /**
   * A miss becomes a NullPointerException naming the id via getResourceName. The unchecked cast
   * lets a view of the wrong class through until the caller's typed assignment throws
   * ClassCastException.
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
