/*
 * Wraps the root and five child views of either of two popup layouts, and classId records which
 * constructor built it. The fields use broad view types (View, TextView, AppCompatTextView), so
 * the views of both layouts fit the same slots. There is no inflate or bind here; callers build
 * the views and pass them to the constructor that matches the layout.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;

/** popup_whats_new (classId 10) and popup_gold_rain_rules (classId 8), named after the first one's view ids. */
public final class PopupWhatsNewBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  public final ConstraintLayout rootView;

  public final View bottomBarContainer;

  public final View closeButton;

  public final TextView popupButton1;

  public final AppCompatTextView popupTitleTextView;

  public final AppCompatTextView whatsNewTextView;

  /**
   * Each parameter goes to the field of the same name.
   */
  public PopupWhatsNewBinding(ConstraintLayout rootView, ConstraintLayout bottomBarContainer, AlphaImageButton closeButton, AppCompatButton popupButton1, OvalGradientTextView popupTitleTextView, AppCompatTextView whatsNewTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.bottomBarContainer = bottomBarContainer;
    this.closeButton = closeButton;
    this.popupButton1 = popupButton1;
    this.popupTitleTextView = popupTitleTextView;
    this.whatsNewTextView = whatsNewTextView;
  }

  /**
   * Fields are filled by position, not by name: closeButton goes to bottomBarContainer,
   * popupButton1 to closeButton, popupMessage2TextView to popupButton1, popupMessageTextView to
   * popupTitleTextView and popupTitleTextView to whatsNewTextView.
   */
  public PopupWhatsNewBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AppCompatButton popupButton1, AppCompatTextView popupMessage2TextView, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.bottomBarContainer = closeButton;
    this.closeButton = popupButton1;
    this.popupButton1 = popupMessage2TextView;
    this.popupTitleTextView = popupMessageTextView;
    this.whatsNewTextView = popupTitleTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
