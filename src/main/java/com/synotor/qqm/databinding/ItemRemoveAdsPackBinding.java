/*
 * Binds a purchase row built from a text view, a price button, a Rive animation view and a
 * best-value image under a ConstraintLayout root. Any layout whose root is a ConstraintLayout and
 * whose descendants carry these four ids can be bound, because bind checks nothing else. bind
 * resolves the views in order through required, casts the root and stores them; the constructor
 * does no checks.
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
import app.rive.runtime.kotlin.RiveAnimationView;
import com.creactive.qqm.pl.R;

/** Row of a remove-ads pack or a gold store item (item_remove_ads_pack, item_gold_store). */
public final class ItemRemoveAdsPackBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView daysTextView;

  public final AppCompatButton priceButton;

  public final RiveAnimationView riveAnimationView;

  public final AppCompatImageView bestValueImageView;

  public ItemRemoveAdsPackBinding(ConstraintLayout rootView, AppCompatTextView daysTextView, AppCompatButton priceButton, RiveAnimationView riveAnimationView, AppCompatImageView bestValueImageView) {
    this.rootView = rootView;
    this.daysTextView = daysTextView;
    this.priceButton = priceButton;
    this.riveAnimationView = riveAnimationView;
    this.bestValueImageView = bestValueImageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemRemoveAdsPackBinding bind(View rootView) {
    AppCompatTextView daysTextView = required(rootView, R.id.daysTextView);
    AppCompatButton priceButton = required(rootView, R.id.priceButton);
    // The Rive view is looked up like a plain view, so the layout must declare a RiveAnimationView
    // or subclass under this id, otherwise the assignment throws ClassCastException.
    RiveAnimationView riveAnimationView = required(rootView, R.id.riveAnimationView);
    AppCompatImageView bestValueImageView = required(rootView, R.id.bestValueImageView);
    return new ItemRemoveAdsPackBinding((ConstraintLayout) rootView, daysTextView, priceButton, riveAnimationView, bestValueImageView);
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }

}
