/*
 * Binds a button made of an inner container, an icon, a label and a badge text view under a
 * ConstraintLayout root. bind fetches all four children below the root through required, each
 * failure throwing a NullPointerException with the id's resource name, then casts the root and
 * stores everything.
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


public final class ItemMainButtonBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Found below the root by id, so it is always a different view from rootView, which getRoot
   * returns.
   */
  public final ConstraintLayout container;

  public final AppCompatImageView icon;

  public final AppCompatTextView label;

  public final AppCompatTextView badge;

  public ItemMainButtonBinding(ConstraintLayout rootView, ConstraintLayout container, AppCompatImageView icon, AppCompatTextView label, AppCompatTextView badge) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.label = label;
    this.badge = badge;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemMainButtonBinding bind(View rootView) {
    ConstraintLayout container = required(rootView, R.id.container);
    AppCompatImageView icon = required(rootView, R.id.icon);
    AppCompatTextView label = required(rootView, R.id.label);
    // The badge is required like the other views, so a layout without a badge view cannot be bound
    // here.
    AppCompatTextView badge = required(rootView, R.id.badge);
    return new ItemMainButtonBinding((ConstraintLayout) rootView, container, icon, label, badge);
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
