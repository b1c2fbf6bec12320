/*
 * Binds a lifeline pack row: a nested ConstraintLayout with the id rootLayout, an image and a
 * label, all under an outer ConstraintLayout root. bind looks the three children up through
 * required in that order, casts the outer view, and the constructor stores the references without
 * further checks.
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


public final class ItemLifelinePackBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Found by id below rootView, so it is a different object from rootView even though both are
   * ConstraintLayouts; getRoot returns the outer one, not this.
   */
  public final ConstraintLayout rootLayout;

  public final AppCompatImageView lifelineImageView;

  public final AppCompatTextView lifelineTextView;

  public ItemLifelinePackBinding(ConstraintLayout rootView, ConstraintLayout rootLayout, AppCompatImageView lifelineImageView, AppCompatTextView lifelineTextView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.lifelineImageView = lifelineImageView;
    this.lifelineTextView = lifelineTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemLifelinePackBinding bind(View rootView) {
    // Looked up first, so a view lacking all three ids reports rootLayout in the exception.
    ConstraintLayout rootLayout = required(rootView, R.id.rootLayout);
    AppCompatImageView lifelineImageView = required(rootView, R.id.lifelineImageView);
    AppCompatTextView lifelineTextView = required(rootView, R.id.lifelineTextView);
    return new ItemLifelinePackBinding((ConstraintLayout) rootView, rootLayout, lifelineImageView, lifelineTextView);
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
