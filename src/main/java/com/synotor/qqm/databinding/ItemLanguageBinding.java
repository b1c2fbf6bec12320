/*
 * Binds a language item that holds one image view under a ConstraintLayout root; bind finds
 * languageImageView below the root, throwing if it is absent, and casts the root before storing
 * both.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;


public final class ItemLanguageBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView languageImageView;

  public ItemLanguageBinding(ConstraintLayout rootView, AppCompatImageView languageImageView) {
    this.rootView = rootView;
    this.languageImageView = languageImageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemLanguageBinding bind(View rootView) {
    AppCompatImageView languageImageView = required(rootView, R.id.languageImageView);
    // The cast runs after the child lookup, so a root of the wrong type fails with
    // ClassCastException only once the image has been found.
    return new ItemLanguageBinding((ConstraintLayout) rootView, languageImageView);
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
