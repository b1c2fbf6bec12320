/*
 * Resolves the views of the daily scratch screen layout once, by id, into public final fields so
 * callers reach them without repeated lookups. inflate builds the view tree and hands its root to
 * bind, which looks up each child through required and passes the results to the constructor,
 * which only stores them. The screen holds nine scratch cards, each bound as a ScratchCardLayout
 * container with an image and a glow image, plus close and help buttons, a gold counter and a
 * nested watch-video binding. A view missing from the layout makes bind throw, so a binding built
 * by bind has no null field.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import com.synotor.scratchcardlayout.ui.ScratchCardLayout;
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;


public final class ActivityDailyScratchBinding implements ViewBinding {
  /**
   * This is the layout's root. bind casts the view it receives, so a layout whose root is not a
   * ConstraintLayout fails there with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final AlphaImageButton closeButton;

  public final AlphaImageButton helpButton;

  public final OvalGradientTextView dailyScratchTitleTextView;

  /**
   * The gold counter is bound as three views: the container, its icon and its text.
   */
  public final AlphaConstraintLayout userGoldContainer;

  public final AppCompatImageView userGoldImageView;

  public final AppCompatTextView userGoldTextView;

  /**
   * Cards 1 to 9 each repeat the same three fields: a container, the card's image and its glow
   * image. Each field name matches the layout id that bind reads it from.
   */
  public final ScratchCardLayout dailyScratch1Container;

  public final AppCompatImageView dailyScratch1ImageView;

  public final AppCompatImageView dailyScratch1GlowImageView;

  public final ScratchCardLayout dailyScratch2Container;

  public final AppCompatImageView dailyScratch2ImageView;

  public final AppCompatImageView dailyScratch2GlowImageView;

  public final ScratchCardLayout dailyScratch3Container;

  public final AppCompatImageView dailyScratch3ImageView;

  public final AppCompatImageView dailyScratch3GlowImageView;

  public final ScratchCardLayout dailyScratch4Container;

  public final AppCompatImageView dailyScratch4ImageView;

  public final AppCompatImageView dailyScratch4GlowImageView;

  public final ScratchCardLayout dailyScratch5Container;

  public final AppCompatImageView dailyScratch5ImageView;

  public final AppCompatImageView dailyScratch5GlowImageView;

  public final ScratchCardLayout dailyScratch6Container;

  public final AppCompatImageView dailyScratch6ImageView;

  public final AppCompatImageView dailyScratch6GlowImageView;

  public final ScratchCardLayout dailyScratch7Container;

  public final AppCompatImageView dailyScratch7ImageView;

  public final AppCompatImageView dailyScratch7GlowImageView;

  public final ScratchCardLayout dailyScratch8Container;

  public final AppCompatImageView dailyScratch8ImageView;

  public final AppCompatImageView dailyScratch8GlowImageView;

  public final ScratchCardLayout dailyScratch9Container;

  public final AppCompatImageView dailyScratch9ImageView;

  public final AppCompatImageView dailyScratch9GlowImageView;

  /**
   * This field is a nested binding, not a view. ItemWatchVideoBinding.bind resolves its own views
   * from the view with id watchVideoButton.
   */
  public final ItemWatchVideoBinding watchVideoButton;

  /**
   * Stores its arguments without any checks. Many parameters share the type AppCompatImageView, so
   * the argument order in bind must match this list exactly; swapping two card images would still
   * compile and wire the wrong view into a field.
   */
  public ActivityDailyScratchBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AlphaImageButton helpButton, OvalGradientTextView dailyScratchTitleTextView, AlphaConstraintLayout userGoldContainer, AppCompatImageView userGoldImageView, AppCompatTextView userGoldTextView, ScratchCardLayout dailyScratch1Container, AppCompatImageView dailyScratch1ImageView, AppCompatImageView dailyScratch1GlowImageView, ScratchCardLayout dailyScratch2Container, AppCompatImageView dailyScratch2ImageView, AppCompatImageView dailyScratch2GlowImageView, ScratchCardLayout dailyScratch3Container, AppCompatImageView dailyScratch3ImageView, AppCompatImageView dailyScratch3GlowImageView, ScratchCardLayout dailyScratch4Container, AppCompatImageView dailyScratch4ImageView, AppCompatImageView dailyScratch4GlowImageView, ScratchCardLayout dailyScratch5Container, AppCompatImageView dailyScratch5ImageView, AppCompatImageView dailyScratch5GlowImageView, ScratchCardLayout dailyScratch6Container, AppCompatImageView dailyScratch6ImageView, AppCompatImageView dailyScratch6GlowImageView, ScratchCardLayout dailyScratch7Container, AppCompatImageView dailyScratch7ImageView, AppCompatImageView dailyScratch7GlowImageView, ScratchCardLayout dailyScratch8Container, AppCompatImageView dailyScratch8ImageView, AppCompatImageView dailyScratch8GlowImageView, ScratchCardLayout dailyScratch9Container, AppCompatImageView dailyScratch9ImageView, AppCompatImageView dailyScratch9GlowImageView, ItemWatchVideoBinding watchVideoButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.helpButton = helpButton;
    this.dailyScratchTitleTextView = dailyScratchTitleTextView;
    this.userGoldContainer = userGoldContainer;
    this.userGoldImageView = userGoldImageView;
    this.userGoldTextView = userGoldTextView;
    this.dailyScratch1Container = dailyScratch1Container;
    this.dailyScratch1ImageView = dailyScratch1ImageView;
    this.dailyScratch1GlowImageView = dailyScratch1GlowImageView;
    this.dailyScratch2Container = dailyScratch2Container;
    this.dailyScratch2ImageView = dailyScratch2ImageView;
    this.dailyScratch2GlowImageView = dailyScratch2GlowImageView;
    this.dailyScratch3Container = dailyScratch3Container;
    this.dailyScratch3ImageView = dailyScratch3ImageView;
    this.dailyScratch3GlowImageView = dailyScratch3GlowImageView;
    this.dailyScratch4Container = dailyScratch4Container;
    this.dailyScratch4ImageView = dailyScratch4ImageView;
    this.dailyScratch4GlowImageView = dailyScratch4GlowImageView;
    this.dailyScratch5Container = dailyScratch5Container;
    this.dailyScratch5ImageView = dailyScratch5ImageView;
    this.dailyScratch5GlowImageView = dailyScratch5GlowImageView;
    this.dailyScratch6Container = dailyScratch6Container;
    this.dailyScratch6ImageView = dailyScratch6ImageView;
    this.dailyScratch6GlowImageView = dailyScratch6GlowImageView;
    this.dailyScratch7Container = dailyScratch7Container;
    this.dailyScratch7ImageView = dailyScratch7ImageView;
    this.dailyScratch7GlowImageView = dailyScratch7GlowImageView;
    this.dailyScratch8Container = dailyScratch8Container;
    this.dailyScratch8ImageView = dailyScratch8ImageView;
    this.dailyScratch8GlowImageView = dailyScratch8GlowImageView;
    this.dailyScratch9Container = dailyScratch9Container;
    this.dailyScratch9ImageView = dailyScratch9ImageView;
    this.dailyScratch9GlowImageView = dailyScratch9GlowImageView;
    this.watchVideoButton = watchVideoButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, typed as ConstraintLayout, which narrows the View
    // return type declared by ViewBinding.
    return rootView;
  }

  public static ActivityDailyScratchBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's own layout parameters have no container to be resolved against,
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  public static ActivityDailyScratchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters generated for it. Attaching is
    // done by hand below because inflate with attachToRoot true returns the parent rather than
    // this layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_daily_scratch, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Lookups run top to bottom, so the first missing id stops binding and its resource name appears
   * in the message. A view whose class differs from its local variable's type throws
   * ClassCastException at that assignment, because required's cast is only checked where its
   * result is stored.
   */
  public static ActivityDailyScratchBinding bind(View rootView) {
    AlphaImageButton closeButton = required(rootView, R.id.closeButton);
    AlphaImageButton helpButton = required(rootView, R.id.helpButton);
    OvalGradientTextView dailyScratchTitleTextView = required(rootView, R.id.dailyScratchTitleTextView);
    AlphaConstraintLayout userGoldContainer = required(rootView, R.id.userGoldContainer);
    AppCompatImageView userGoldImageView = required(rootView, R.id.userGoldImageView);
    AppCompatTextView userGoldTextView = required(rootView, R.id.userGoldTextView);
    ScratchCardLayout dailyScratch1Container = required(rootView, R.id.dailyScratch1Container);
    AppCompatImageView dailyScratch1ImageView = required(rootView, R.id.dailyScratch1ImageView);
    AppCompatImageView dailyScratch1GlowImageView = required(rootView, R.id.dailyScratch1GlowImageView);
    ScratchCardLayout dailyScratch2Container = required(rootView, R.id.dailyScratch2Container);
    AppCompatImageView dailyScratch2ImageView = required(rootView, R.id.dailyScratch2ImageView);
    AppCompatImageView dailyScratch2GlowImageView = required(rootView, R.id.dailyScratch2GlowImageView);
    ScratchCardLayout dailyScratch3Container = required(rootView, R.id.dailyScratch3Container);
    AppCompatImageView dailyScratch3ImageView = required(rootView, R.id.dailyScratch3ImageView);
    AppCompatImageView dailyScratch3GlowImageView = required(rootView, R.id.dailyScratch3GlowImageView);
    ScratchCardLayout dailyScratch4Container = required(rootView, R.id.dailyScratch4Container);
    AppCompatImageView dailyScratch4ImageView = required(rootView, R.id.dailyScratch4ImageView);
    AppCompatImageView dailyScratch4GlowImageView = required(rootView, R.id.dailyScratch4GlowImageView);
    ScratchCardLayout dailyScratch5Container = required(rootView, R.id.dailyScratch5Container);
    AppCompatImageView dailyScratch5ImageView = required(rootView, R.id.dailyScratch5ImageView);
    AppCompatImageView dailyScratch5GlowImageView = required(rootView, R.id.dailyScratch5GlowImageView);
    ScratchCardLayout dailyScratch6Container = required(rootView, R.id.dailyScratch6Container);
    AppCompatImageView dailyScratch6ImageView = required(rootView, R.id.dailyScratch6ImageView);
    AppCompatImageView dailyScratch6GlowImageView = required(rootView, R.id.dailyScratch6GlowImageView);
    ScratchCardLayout dailyScratch7Container = required(rootView, R.id.dailyScratch7Container);
    AppCompatImageView dailyScratch7ImageView = required(rootView, R.id.dailyScratch7ImageView);
    AppCompatImageView dailyScratch7GlowImageView = required(rootView, R.id.dailyScratch7GlowImageView);
    ScratchCardLayout dailyScratch8Container = required(rootView, R.id.dailyScratch8Container);
    AppCompatImageView dailyScratch8ImageView = required(rootView, R.id.dailyScratch8ImageView);
    AppCompatImageView dailyScratch8GlowImageView = required(rootView, R.id.dailyScratch8GlowImageView);
    ScratchCardLayout dailyScratch9Container = required(rootView, R.id.dailyScratch9Container);
    AppCompatImageView dailyScratch9ImageView = required(rootView, R.id.dailyScratch9ImageView);
    AppCompatImageView dailyScratch9GlowImageView = required(rootView, R.id.dailyScratch9GlowImageView);
    // The watch-video include is first required as a plain view and then bound as its own binding,
    // so a missing include fails here like any other view.
    ItemWatchVideoBinding watchVideoButton = ItemWatchVideoBinding.bind(required(rootView, R.id.watchVideoButton));
    // The arguments mirror the constructor's parameter order. rootView is cast here without a
    // prior check.
    return new ActivityDailyScratchBinding((ConstraintLayout) rootView, closeButton, helpButton, dailyScratchTitleTextView, userGoldContainer, userGoldImageView, userGoldTextView, dailyScratch1Container, dailyScratch1ImageView, dailyScratch1GlowImageView, dailyScratch2Container, dailyScratch2ImageView, dailyScratch2GlowImageView, dailyScratch3Container, dailyScratch3ImageView, dailyScratch3GlowImageView, dailyScratch4Container, dailyScratch4ImageView, dailyScratch4GlowImageView, dailyScratch5Container, dailyScratch5ImageView, dailyScratch5GlowImageView, dailyScratch6Container, dailyScratch6ImageView, dailyScratch6GlowImageView, dailyScratch7Container, dailyScratch7ImageView, dailyScratch7GlowImageView, dailyScratch8Container, dailyScratch8ImageView, dailyScratch8GlowImageView, dailyScratch9Container, dailyScratch9ImageView, dailyScratch9GlowImageView, watchVideoButton);
  }

  /**
   * The cast is unchecked because T is erased at runtime. The real type check happens in the
   * caller, when the returned value is assigned to a typed variable or parameter.
   */
  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    // Searches the views below rootView for the id; a null result means the layout has no such
    // view.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the numeric id into its resource name, so the message names the
      // missing view.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }

}
