/*
 * Binds a view whose root is the custom WatchVideoView, exposing two text views for a label and an
 * amount. bind finds both below the root through required and casts the root;
 * PopupDailyChallengeLossBinding uses it to wrap its nested watchVideoButton.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.WatchVideoView;


public final class ItemWatchVideoBinding implements ViewBinding {
  public final WatchVideoView rootView;

  public final AppCompatTextView freeGoldTextView;

  public final AppCompatTextView freeGoldAmount;

  public ItemWatchVideoBinding(WatchVideoView rootView, AppCompatTextView freeGoldTextView, AppCompatTextView freeGoldAmount) {
    this.rootView = rootView;
    this.freeGoldTextView = freeGoldTextView;
    this.freeGoldAmount = freeGoldAmount;
  }

  @Override
  public WatchVideoView getRoot() {
    return rootView;
  }

  public static ItemWatchVideoBinding bind(View rootView) {
    AppCompatTextView freeGoldTextView = required(rootView, R.id.freeGoldTextView);
    AppCompatTextView freeGoldAmount = required(rootView, R.id.freeGoldAmount);
    // The root must itself be a WatchVideoView; when called from the popup binding it receives the
    // view with the watchVideoButton id, so that view's type decides whether this cast succeeds.
    return new ItemWatchVideoBinding((WatchVideoView) rootView, freeGoldTextView, freeGoldAmount);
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
