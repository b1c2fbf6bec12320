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

/** popup_whats_new (classId 10) and popup_gold_rain_rules (classId 8). */
public final class PopupWhatsNewBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  public final ConstraintLayout rootView;

  public final View metadata;

  public final View rpc;

  public final TextView userAgentPublisher;

  public final AppCompatTextView heartbeatInfo;

  public final AppCompatTextView firebaseInstallations;

  public PopupWhatsNewBinding(ConstraintLayout rootView, ConstraintLayout bottomBarContainer, AlphaImageButton closeButton, AppCompatButton popupButton1, OvalGradientTextView popupTitleTextView, AppCompatTextView whatsNewTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.metadata = bottomBarContainer;
    this.rpc = closeButton;
    this.userAgentPublisher = popupButton1;
    this.heartbeatInfo = popupTitleTextView;
    this.firebaseInstallations = whatsNewTextView;
  }

  public PopupWhatsNewBinding(ConstraintLayout rootView, AlphaImageButton closeButton, AppCompatButton popupButton1, AppCompatTextView popupMessage2TextView, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.metadata = closeButton;
    this.rpc = popupButton1;
    this.userAgentPublisher = popupMessage2TextView;
    this.heartbeatInfo = popupMessageTextView;
    this.firebaseInstallations = popupTitleTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
