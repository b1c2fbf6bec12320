/*
 * Wraps the popup_lifeline_pack view tree in typed final fields: a title, three message texts, two
 * buttons, a close button, four pack containers and four animation texts. Both inflate overloads
 * create the views and pass the root to bind. bind resolves every id through required and hands
 * each pack container view to ItemLifelinePackBinding.bind to get a nested binding. A binding made
 * by bind has every field set, because the first id that cannot be found aborts it with a
 * NullPointerException.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;


public final class PopupLifelinePackBinding implements ViewBinding {
  /**
   * When the binding is built by bind, every other view field is a descendant found under this
   * root.
   */
  public final ConstraintLayout rootView;

  public final OvalGradientTextView popupTitleTextView;

  public final AppCompatTextView popupTopMessageTextView;

  public final AppCompatTextView popupMessageTextView;

  public final AppCompatTextView popupBottomMessageTextView;

  public final AppCompatButton popupButton1;

  public final AppCompatButton popupButton2;

  public final AlphaImageButton closeButton;

  /**
   * The four pack fields hold nested bindings rather than views; each wraps the view found under
   * the matching lifelinePackNContainer id on this popup.
   */
  public final ItemLifelinePackBinding lifelinePack1Container;

  public final ItemLifelinePackBinding lifelinePack2Container;

  public final ItemLifelinePackBinding lifelinePack3Container;

  public final ItemLifelinePackBinding lifelinePack4Container;

  public final AppCompatTextView pack1AnimationText;

  public final AppCompatTextView pack2AnimationText;

  public final AppCompatTextView pack3AnimationText;

  public final AppCompatTextView pack4AnimationText;

  /**
   * Stores the references as given, with no null or type checks; only bind guarantees that every
   * field is non-null.
   */
  public PopupLifelinePackBinding(ConstraintLayout rootView, OvalGradientTextView popupTitleTextView, AppCompatTextView popupTopMessageTextView, AppCompatTextView popupMessageTextView, AppCompatTextView popupBottomMessageTextView, AppCompatButton popupButton1, AppCompatButton popupButton2, AlphaImageButton closeButton, ItemLifelinePackBinding lifelinePack1Container, ItemLifelinePackBinding lifelinePack2Container, ItemLifelinePackBinding lifelinePack3Container, ItemLifelinePackBinding lifelinePack4Container, AppCompatTextView pack1AnimationText, AppCompatTextView pack2AnimationText, AppCompatTextView pack3AnimationText, AppCompatTextView pack4AnimationText) {
    this.rootView = rootView;
    this.popupTitleTextView = popupTitleTextView;
    this.popupTopMessageTextView = popupTopMessageTextView;
    this.popupMessageTextView = popupMessageTextView;
    this.popupBottomMessageTextView = popupBottomMessageTextView;
    this.popupButton1 = popupButton1;
    this.popupButton2 = popupButton2;
    this.closeButton = closeButton;
    this.lifelinePack1Container = lifelinePack1Container;
    this.lifelinePack2Container = lifelinePack2Container;
    this.lifelinePack3Container = lifelinePack3Container;
    this.lifelinePack4Container = lifelinePack4Container;
    this.pack1AnimationText = pack1AnimationText;
    this.pack2AnimationText = pack2AnimationText;
    this.pack3AnimationText = pack3AnimationText;
    this.pack4AnimationText = pack4AnimationText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a detached popup with no parent, so the root gets no layout params from its XML
   * attributes and is attached nowhere.
   */
  public static PopupLifelinePackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that a given parent only supplies layout params, then adds
   * the root by hand when asked. parent must be non-null whenever attachToParent is true, because
   * addView is called on it.
   */
  public static PopupLifelinePackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_lifeline_pack, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Resolves ids in field order and throws on the first miss, so a layout lacking both
   * popupButton2 and closeButton reports popupButton2. The root must itself be a ConstraintLayout,
   * or the final cast throws ClassCastException after all lookups have succeeded.
   */
  public static PopupLifelinePackBinding bind(View rootView) {
    OvalGradientTextView popupTitleTextView = required(rootView, R.id.popupTitleTextView);
    AppCompatTextView popupTopMessageTextView = required(rootView, R.id.popupTopMessageTextView);
    AppCompatTextView popupMessageTextView = required(rootView, R.id.popupMessageTextView);
    AppCompatTextView popupBottomMessageTextView = required(rootView, R.id.popupBottomMessageTextView);
    AppCompatButton popupButton1 = required(rootView, R.id.popupButton1);
    AppCompatButton popupButton2 = required(rootView, R.id.popupButton2);
    AlphaImageButton closeButton = required(rootView, R.id.closeButton);
    ItemLifelinePackBinding lifelinePack1Container = ItemLifelinePackBinding.bind(required(rootView, R.id.lifelinePack1Container));
    ItemLifelinePackBinding lifelinePack2Container = ItemLifelinePackBinding.bind(required(rootView, R.id.lifelinePack2Container));
    ItemLifelinePackBinding lifelinePack3Container = ItemLifelinePackBinding.bind(required(rootView, R.id.lifelinePack3Container));
    ItemLifelinePackBinding lifelinePack4Container = ItemLifelinePackBinding.bind(required(rootView, R.id.lifelinePack4Container));
    AppCompatTextView pack1AnimationText = required(rootView, R.id.pack1AnimationText);
    AppCompatTextView pack2AnimationText = required(rootView, R.id.pack2AnimationText);
    AppCompatTextView pack3AnimationText = required(rootView, R.id.pack3AnimationText);
    AppCompatTextView pack4AnimationText = required(rootView, R.id.pack4AnimationText);
    return new PopupLifelinePackBinding((ConstraintLayout) rootView, popupTitleTextView, popupTopMessageTextView, popupMessageTextView, popupBottomMessageTextView, popupButton1, popupButton2, closeButton, lifelinePack1Container, lifelinePack2Container, lifelinePack3Container, lifelinePack4Container, pack1AnimationText, pack2AnimationText, pack3AnimationText, pack4AnimationText);
  }

  /**
   * A miss from ViewBindings.findChildViewById becomes a NullPointerException whose message names
   * the id through getResourceName. The cast to T is unchecked, so a view of the wrong class gets
   * past this helper. It then fails with ClassCastException at the caller's typed assignment, for
   * example an AppCompatTextView found under closeButton being stored into the AlphaImageButton
   * local.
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
