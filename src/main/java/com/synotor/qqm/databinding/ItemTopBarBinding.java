/*
 * One binding type covers several small layouts that share three slots, primaryView, textView and
 * secondaryView, plus the ConstraintLayout root. Each static bind method looks up its own set of
 * ids below the root, casts the root and calls the matching constructor, which maps the views onto
 * the slots and records a classId: 3 for bindTopBar, 4 for bindUserBox, 0 for bind, and a
 * caller-chosen value for the popup constructor. Callers read classId to learn which concrete
 * types the View slots hold before casting them.
 */
package com.synotor.qqm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.creactive.qqm.pl.R;
import com.google.android.material.slider.Slider;
import com.synotor.qqm.ui.views.GradientStrokeTextView;
import com.synotor.qqm.ui.views.OvalGradientTextView;
import pt.synotor.walkmebase.views.extended.AlphaImageButton;
import pt.synotor.walkmebase.views.extended.LetterImageView;

/** Top bar (bindTopBar: primaryView back button, secondaryView title), multiplayer user box (bindUserBox: textView name, primaryView avatar, secondaryView VIP badge), favourite category row (bind: secondaryView slider, primaryView icon, textView name) and the convert-account popup (classId 25: primaryView button, textView message, secondaryView title). */
public final class ItemTopBarBinding implements ViewBinding {
  // Which layout variant this binding was built for; set by each constructor.
  public final int classId;

  public final ConstraintLayout rootView;

  /**
   * Declared as View because its concrete type depends on the constructor used: AlphaImageButton,
   * LetterImageView, AppCompatImageView or AppCompatButton.
   */
  public final View primaryView;

  /**
   * Left null by the back-button constructor, so code handling classId 3 must not dereference it.
   */
  public final AppCompatTextView textView;

  /**
   * Holds a title text view, a VIP image, a Slider or an OvalGradientTextView depending on
   * classId; cast only after checking it.
   */
  public final View secondaryView;

  /**
   * The only constructor with no text view; the title goes into secondaryView instead.
   */
  public ItemTopBarBinding(ConstraintLayout rootView, AlphaImageButton backButton, AppCompatTextView titleTextView) {
    this.classId = 3;
    this.rootView = rootView;
    this.primaryView = backButton;
    this.textView = null;
    this.secondaryView = titleTextView;
  }

  public ItemTopBarBinding(ConstraintLayout rootView, GradientStrokeTextView userNameTextView, LetterImageView userImageView, AppCompatImageView userVipImageView) {
    this.classId = 4;
    this.rootView = rootView;
    this.primaryView = userImageView;
    this.textView = userNameTextView;
    this.secondaryView = userVipImageView;
  }

  public ItemTopBarBinding(ConstraintLayout rootView, Slider categorySlider, AppCompatImageView categoryImageView, AppCompatTextView categoryNameTextView) {
    this.classId = 0;
    this.rootView = rootView;
    this.primaryView = categoryImageView;
    this.textView = categoryNameTextView;
    this.secondaryView = categorySlider;
  }

  /**
   * The only constructor that takes classId as an argument, so the stored value is whatever the
   * caller passes and is not tied to any bind method here.
   */
  public ItemTopBarBinding(ConstraintLayout rootView, AppCompatButton popupButton1, AppCompatTextView popupMessageTextView, OvalGradientTextView popupTitleTextView, int classId) {
    this.classId = classId;
    this.rootView = rootView;
    this.primaryView = popupButton1;
    this.textView = popupMessageTextView;
    this.secondaryView = popupTitleTextView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemTopBarBinding bindTopBar(View rootView) {
    AlphaImageButton backButton = required(rootView, R.id.backButton);
    AppCompatTextView titleTextView = required(rootView, R.id.titleTextView);
    return new ItemTopBarBinding((ConstraintLayout) rootView, backButton, titleTextView);
  }

  public static ItemTopBarBinding bindUserBox(View rootView) {
    GradientStrokeTextView userNameTextView = required(rootView, R.id.userNameTextView);
    LetterImageView userImageView = required(rootView, R.id.userImageView);
    AppCompatImageView userVipImageView = required(rootView, R.id.userVipImageView);
    return new ItemTopBarBinding((ConstraintLayout) rootView, userNameTextView, userImageView, userVipImageView);
  }

  /**
   * Builds the classId 0 variant from categorySlider, categoryImageView and categoryNameTextView;
   * a root that holds only the top-bar or user-box ids throws here.
   */
  public static ItemTopBarBinding bind(View rootView) {
    Slider categorySlider = required(rootView, R.id.categorySlider);
    AppCompatImageView categoryImageView = required(rootView, R.id.categoryImageView);
    AppCompatTextView categoryNameTextView = required(rootView, R.id.categoryNameTextView);
    return new ItemTopBarBinding((ConstraintLayout) rootView, categorySlider, categoryImageView, categoryNameTextView);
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
