/*
 * Binds the rewards screen, which has a top bar background view and a FrameLayout under
 * fragmentContainer. inflate builds activity_rewards and can attach it to a parent. bind then
 * resolves both ids through required and casts the root to ConstraintLayout before calling the
 * constructor.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;


public final class ActivityRewardsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View topBarBackground;

  public final FrameLayout fragmentContainer;

  public ActivityRewardsBinding(ConstraintLayout rootView, View topBarBackground, FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.topBarBackground = topBarBackground;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityRewardsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityRewardsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rewards, parent, false);
    // parent must be non-null when attachToParent is true; inflation itself never attaches, so the
    // returned root is always the layout root.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityRewardsBinding bind(View rootView) {
    // If either id is missing, required throws NullPointerException naming it, and no binding is
    // created.
    View topBarBackground = required(rootView, R.id.topBarBackground);
    FrameLayout fragmentContainer = required(rootView, R.id.fragmentContainer);
    return new ActivityRewardsBinding((ConstraintLayout) rootView, topBarBackground, fragmentContainer);
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast is unchecked; the real type check happens where the caller stores the result, for
    // example as a FrameLayout for fragmentContainer.
    return (T) view;
  }

}
