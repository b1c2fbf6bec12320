/*
 * Binds a lifeline item made of an outer container, an image, a coin container and two text views
 * for a price and a gem value, all under a ConstraintLayout root. bind resolves the five children
 * in a fixed order through required and only then casts the root, so the first absent id in that
 * order is the one named in the exception. The constructor keeps the references as given, leaving
 * all content and visibility to the caller.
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


public final class ItemLifelineBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout lifelineContainer;

  public final AppCompatImageView lifelineImage;

  public final ConstraintLayout lifelineCoinContainer;

  public final AppCompatTextView lifelinePrice;

  public final AppCompatTextView lifelineGem;

  public ItemLifelineBinding(ConstraintLayout rootView, ConstraintLayout lifelineContainer, AppCompatImageView lifelineImage, ConstraintLayout lifelineCoinContainer, AppCompatTextView lifelinePrice, AppCompatTextView lifelineGem) {
    this.rootView = rootView;
    this.lifelineContainer = lifelineContainer;
    this.lifelineImage = lifelineImage;
    this.lifelineCoinContainer = lifelineCoinContainer;
    this.lifelinePrice = lifelinePrice;
    this.lifelineGem = lifelineGem;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemLifelineBinding bind(View rootView) {
    // lifelineContainer and lifelineCoinContainer are distinct children searched below the root,
    // so the root itself cannot serve as lifelineContainer even if it carries that id.
    ConstraintLayout lifelineContainer = required(rootView, R.id.lifelineContainer);
    AppCompatImageView lifelineImage = required(rootView, R.id.lifelineImage);
    ConstraintLayout lifelineCoinContainer = required(rootView, R.id.lifelineCoinContainer);
    AppCompatTextView lifelinePrice = required(rootView, R.id.lifelinePrice);
    AppCompatTextView lifelineGem = required(rootView, R.id.lifelineGem);
    return new ItemLifelineBinding((ConstraintLayout) rootView, lifelineContainer, lifelineImage, lifelineCoinContainer, lifelinePrice, lifelineGem);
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
