/*
 * Wraps the views of a collection item: an image plus name and progress text views inside a
 * ConstraintLayout. bind must receive the item's root view itself, since required searches only
 * its descendants and the root is cast to ConstraintLayout. The constructor stores the four
 * references without checks, so code that calls it directly can pass nulls.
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


public final class ItemCollectionBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView collectionImageView;

  public final AppCompatTextView collectionNameTextView;

  public final AppCompatTextView collectionProgressTextView;

  public ItemCollectionBinding(ConstraintLayout rootView, AppCompatImageView collectionImageView, AppCompatTextView collectionNameTextView, AppCompatTextView collectionProgressTextView) {
    this.rootView = rootView;
    this.collectionImageView = collectionImageView;
    this.collectionNameTextView = collectionNameTextView;
    this.collectionProgressTextView = collectionProgressTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCollectionBinding bind(View rootView) {
    AppCompatImageView collectionImageView = required(rootView, R.id.collectionImageView);
    AppCompatTextView collectionNameTextView = required(rootView, R.id.collectionNameTextView);
    AppCompatTextView collectionProgressTextView = required(rootView, R.id.collectionProgressTextView);
    return new ItemCollectionBinding((ConstraintLayout) rootView, collectionImageView, collectionNameTextView, collectionProgressTextView);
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
