/*
 * Binds a settings row with an image, an info text view and a SwitchCompat toggle under a
 * ConstraintLayout root. bind finds the three children through required in that order, so the
 * first missing id is the one reported, then casts the root. The constructor stores references
 * only; listeners and checked state are left to whoever holds the binding.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;


public final class ItemSettingsRowBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView sourceImageView;

  public final AppCompatTextView infoTextView;

  public final SwitchCompat settingSwitchView;

  public ItemSettingsRowBinding(ConstraintLayout rootView, AppCompatImageView sourceImageView, AppCompatTextView infoTextView, SwitchCompat settingSwitchView) {
    this.rootView = rootView;
    this.sourceImageView = sourceImageView;
    this.infoTextView = infoTextView;
    this.settingSwitchView = settingSwitchView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSettingsRowBinding bind(View rootView) {
    AppCompatImageView sourceImageView = required(rootView, R.id.sourceImageView);
    AppCompatTextView infoTextView = required(rootView, R.id.infoTextView);
    // Requires a SwitchCompat or subclass under settingSwitchView; a plain android.widget.Switch
    // there would pass the lookup and fail the assignment with ClassCastException.
    SwitchCompat settingSwitchView = required(rootView, R.id.settingSwitchView);
    return new ItemSettingsRowBinding((ConstraintLayout) rootView, sourceImageView, infoTextView, settingSwitchView);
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
