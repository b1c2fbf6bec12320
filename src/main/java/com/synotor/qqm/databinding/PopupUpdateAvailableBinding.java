/*
 * Holds typed references to the update popup's title, message, two action buttons and close button
 * so callers need no id lookups. Either inflate method loads the layout, then bind finds each
 * child by id and wraps them with the root. If any child is missing, bind throws
 * NullPointerException naming that id, and no binding is made.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;


public final class PopupUpdateAvailableBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final OvalGradientTextView popupTitleTextView;

  public final AppCompatTextView popupMessageTextView;

  public final AppCompatButton popupButton1;

  public final AppCompatButton popupButton2;

  public final AlphaImageButton closeButton;

  public PopupUpdateAvailableBinding(ConstraintLayout rootView, OvalGradientTextView popupTitleTextView, AppCompatTextView popupMessageTextView, AppCompatButton popupButton1, AppCompatButton popupButton2, AlphaImageButton closeButton) {
    this.rootView = rootView;
    this.popupTitleTextView = popupTitleTextView;
    this.popupMessageTextView = popupMessageTextView;
    this.popupButton1 = popupButton1;
    this.popupButton2 = popupButton2;
    this.closeButton = closeButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PopupUpdateAvailableBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  public static PopupUpdateAvailableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false always returns the layout's own root rather than the parent, and
    // adding it by hand afterwards keeps that root for bind.
    View root = inflater.inflate(R.layout.popup_update_available, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static PopupUpdateAvailableBinding bind(View rootView) {
    OvalGradientTextView popupTitleTextView = required(rootView, R.id.popupTitleTextView);
    AppCompatTextView popupMessageTextView = required(rootView, R.id.popupMessageTextView);
    AppCompatButton popupButton1 = required(rootView, R.id.popupButton1);
    AppCompatButton popupButton2 = required(rootView, R.id.popupButton2);
    AlphaImageButton closeButton = required(rootView, R.id.closeButton);
    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new PopupUpdateAvailableBinding((ConstraintLayout) rootView, popupTitleTextView, popupMessageTextView, popupButton1, popupButton2, closeButton);
  }

  @SuppressWarnings("unchecked")
  static <T extends View> T required(View rootView, int id) {
    // Only the children of rootView are searched, so an id on the root itself is not found and
    // would end in the exception below.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast to T is unchecked here, so a view of the wrong type fails with ClassCastException
    // where bind assigns it to its typed variable.
    return (T) view;
  }

}
